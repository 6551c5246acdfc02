/*
 * Stand-in for the SDK's signed-in account.
 */
package com.zaltevel.model;

public class HTUser
{
	public final String platformId;
	public final String platformUserId;
	public final String token;
	public final String userId;

	public HTUser(String platformId, String platformUserId, String token, String userId) {
		this.platformId = platformId;
		this.platformUserId = platformUserId;
		this.token = token;
		this.userId = userId;
	}
}
