// Stand-in for the charge SDK's order parameters (outside billing code, not in this project): it
// only carries what the caller sets.
package com.snail.pay.sdk;

public class ChargeParams {

	private String account;
	private int leastCharge;
	private int orientation;
	private String extend;
	private boolean showPacks;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getLeastCharge() {
		return leastCharge;
	}

	public void setLeastCharge(int leastCharge) {
		this.leastCharge = leastCharge;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setShowPacks(boolean showPacks) {
		this.showPacks = showPacks;
	}
}
