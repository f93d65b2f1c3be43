/*
 * A card top-up request that can travel between components as a Parcelable. Area and role are
 * fixed at construction, while card number, password and captcha are filled in later through
 * setters. writeToParcel and the private Parcel constructor must use the same field order.
 */
package com.tortetro.mobilesdk.cardpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一卡通充值信息：充值的区和角色由调用方给出，卡号、密码和验证码由充值界面填入
 */
public final class TorteTroCardPay implements Parcelable {

	private final String areaId;
	private final String roleId;
	private String cardNo;
	private String cardPassword;
	private String captcha;

	public TorteTroCardPay(String areaId, String roleId) {
		this.areaId = areaId;
		this.roleId = roleId;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: area, role, card number, password, captcha.
	 * Changing one side without the other shifts every later field.
	 */
	private TorteTroCardPay(Parcel in) {
		areaId = in.readString();
		roleId = in.readString();
		cardNo = in.readString();
		cardPassword = in.readString();
		captcha = in.readString();
	}

	public String getAreaId() {
		return areaId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardPassword() {
		return cardPassword;
	}

	public void setCardPassword(String cardPassword) {
		this.cardPassword = cardPassword;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	@Override
	public int describeContents() {
		// The parcel holds only strings and no file descriptors, so there are no special contents
		// to flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(areaId);
		dest.writeString(roleId);
		dest.writeString(cardNo);
		dest.writeString(cardPassword);
		dest.writeString(captcha);
	}

	/**
	 * The Creator that Android's Parcelable mechanism looks up by the name CREATOR in order to
	 * rebuild instances.
	 */
	public static final Parcelable.Creator<TorteTroCardPay> CREATOR = new Parcelable.Creator<TorteTroCardPay>() {
		@Override
		public TorteTroCardPay createFromParcel(Parcel in) {
			return new TorteTroCardPay(in);
		}

		@Override
		public TorteTroCardPay[] newArray(int size) {
			return new TorteTroCardPay[size];
		}
	};
}
