/*
 * Immutable record of which of three pay methods a game offers. PayTypeProcess builds it from the
 * server's flags, and toString prints it for logs.
 */
package com.weldatra.paysdk.entity;

// 游戏可用的支付方式
public class GamePayTypeEntity {
	private final boolean haveGooglePay;
	private final boolean haveMiPay;
	private final boolean haveOneStore;

	public GamePayTypeEntity(boolean haveGooglePay, boolean haveMiPay, boolean haveOneStore) {
		this.haveGooglePay = haveGooglePay;
		this.haveMiPay = haveMiPay;
		this.haveOneStore = haveOneStore;
	}

	public boolean isHaveGooglePay() {
		return haveGooglePay;
	}

	public boolean isHaveMiPay() {
		return haveMiPay;
	}

	public boolean isHaveOneStore() {
		return haveOneStore;
	}

	@Override
	public String toString() {
		return "GamePayTypeEntity{google=" + haveGooglePay + ", mi=" + haveMiPay + ", onestore=" + haveOneStore + "}";
	}

}
