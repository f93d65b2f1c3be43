/*
 * Broadcast action, intent extra keys and the send timeout in milliseconds that SmsTeamSender uses
 * for SMS sent-status results.
 */
package com.tortetro.mobilesdk.contact;

/**
 * 本模块的一些常量
 * 
 */
final class ContactConstants {
	/** 注册短信发送接收参数 key：号码 */
	static final String KEY_REG_NUM = "key_num";

	/** 注册短信发送接收参数 key：姓名 */
	static final String KEY_REG_NAME = "key_name";

	/** 注册时获取短信发送Action */
	static final String SMS_SEND_ACTION_REG = "com.snail.mobile.SEND_REG_SMS";
	
	static final int SMS_SEND_TIMEOUT = 15000;
}
