/*
 * Stand-in for the SDK's order: the twelve values of one purchase, in the order the game gives them.
 */
package com.zaltevel.model;

public class HTPayInfo
{
	public final int price;
	public final int rate;
	public final int count;
	public final int buyNum;
	public final String coinName;
	public final String productId;
	public final String serverId;
	public final String productName;
	public final String productUrl;
	public final String productDes;
	public final String extend;
	public final String cpCustom;

	public HTPayInfo(int price, int rate, int count, int buyNum, String coinName, String productId, String serverId,
					 String productName, String productUrl, String productDes, String extend, String cpCustom) {
		this.price = price;
		this.rate = rate;
		this.count = count;
		this.buyNum = buyNum;
		this.coinName = coinName;
		this.productId = productId;
		this.serverId = serverId;
		this.productName = productName;
		this.productUrl = productUrl;
		this.productDes = productDes;
		this.extend = extend;
		this.cpCustom = cpCustom;
	}
}
