/*
 * Process-wide singleton whose public fields carry billing session data between pages, such as
 * purchase parameters and the payment order response. getInstance creates the instance lazily on
 * its first call, with no synchronization.
 */
package com.cyrorel.data;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;

import java.util.Locale;

public class DataCache {

	private static DataCache instance;

	public final static DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}
	
	private DataCache() {
	}
	
	public HostParams hostParams;
	public BillingVersion billingVersion = BillingVersion.SNAIL; // 计费版本
	public BillingLoginCallbackType billingLoginCallbackType = BillingLoginCallbackType.NORMAL; // 登录回调方式
	public ImportParams importParams; // 充值参数
	public ImportParams userCenterParams; // 用户中心参数
	public String areaId; //区id
	public String serverId; //服id
	
	public String gameId; //游戏id
	public String gameName = ""; //游戏名
	public String serverName = ""; //服务器名
	public String gameRoleName = ""; //角色名
		
	public boolean isSandbox;
	public Locale locale;
	
	public BlackDialogAccount blackDialogAccount;
	
	public PaymentParams paymentParams;
	
}
