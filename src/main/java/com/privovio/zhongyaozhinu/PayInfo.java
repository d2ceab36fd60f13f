/*
 * Data holder for one purchase order: product identity, description, quantity, amount and the
 * buying player.
 */
package com.privovio.zhongyaozhinu;

public class PayInfo {

	public String orderID = null;
	public String productID = null;
	public String productName = null;
	public String productDesc = null;
	public int productAmount = 0;
	public int productNum = 0;

	public playerInfo player = null;

	/**
	 * The parameter order puts productNum before productDesc and productAmount, unlike the field
	 * order.
	 */
	public PayInfo(String orderID, String productID, String productName,
			int productNum, String productDesc, int productAmount,
			playerInfo player) {
		this.orderID = orderID;

		this.productID = productID;
		this.productName = productName;
		this.productNum = productNum;
		this.productDesc = productDesc;
		this.productAmount = productAmount;

		// A new playerInfo is built from the argument instead of keeping the caller's reference.
		this.player = new playerInfo(player);
	}

};// 支付单元
