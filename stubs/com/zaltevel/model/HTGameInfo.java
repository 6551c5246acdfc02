/*
 * Stand-in for the SDK's game description: name, short code and screen direction.
 */
package com.zaltevel.model;

public class HTGameInfo
{
	public enum HTDirection { Landscape }

	public final String name;
	public final String shortName;
	public final HTDirection direction;

	public HTGameInfo(String name, String shortName, HTDirection direction) {
		this.name = name;
		this.shortName = shortName;
		this.direction = direction;
	}
}
