/*
 * Stand-in for the SDK's error: what went wrong, in words.
 */
package com.zaltevel.model;

public class HTError
{
	public final String message;

	public HTError(String message) {
		this.message = message;
	}
}
