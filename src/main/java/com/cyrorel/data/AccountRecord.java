/*
 * Holds one saved account (name, password, type and extra id) and converts it to and from the JSON
 * text kept in the account list. Fields start as empty strings. The string constructor fills only
 * the keys present in the JSON, and malformed input is logged and leaves the defaults in place.
 * toString writes the keys pwd and aid, which the constructor reads back, so a record round-trips.
 */
package com.cyrorel.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountRecord {
	private static String TYPE_COMMON = "type.common";
	private static String TYPE_RANDOM = "type.random";
	private static String TYPE_MOBILE = "type.mobile";
	
	private static String TYPE_FACEBOOK = "type.facebook";
	private static String TYPE_GOOGLE = "type.google";
	private static String TYPE_AMAZON = "type.amazon";
	private static String TYPE_VK = "type.vk";
	
	private static String TYPE_RANDOM_OLD = "type.random.old";
	private static String TYPE_THIRD = "type.third";

	private String account;
	private String password;
	private String type;
	private String extraId;
	
	public AccountRecord() {
		account="";
		password="";
		type="";
		extraId="";
	}
	
	public AccountRecord(String accountText) {
		this();
		
		try {
			JSONObject json = new JSONObject(accountText);
			if (json.has("account")) {
				account = json.getString("account");
			}
			if (json.has("pwd")) {
				password = json.getString("pwd");
			}
			if (json.has("type")) {
				type = json.getString("type");
			}
			if (json.has("aid")) {
				extraId = json.getString("aid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final String getAccount() {
		return account;
	}
	private void setAccount(String account) {
		this.account = account;
	}

	public final String getPassword() {
		return password;
	}
	private void setPassword(String password) {
		this.password = password;
	}
	
	public final String getType() {
		return type;
	}
	public final void setType(String type) {
		this.type = type;
	}
	
	private String getExtraId() {
		return extraId;
	}
	private void setExtraId(String extraId) {
		this.extraId = extraId;
	}

	@Override
	public final String toString() {
		List<String> values = new ArrayList<String>();
		values.add("account");
		values.add(account);
		values.add("pwd");
		values.add(password);
		values.add("type");
		values.add(type);
		values.add("aid");
		values.add(extraId);
		return toJsonString(values);
	}
	
	// 键值交替排列的列表拼成JSON对象文本
	private static String toJsonString(List<String> values) {
		// A null or empty list yields an empty string, not "{}".
		if (values == null || values.size() == 0) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Steps two at a time, so the list must have even length; for example
		// ["account","a","pwd","p"] yields {"account":"a","pwd":"p"}.
		for (int i = 0; i < values.size(); i = i + 2) {
			String key = values.get(i);
			String value = values.get(i + 1);
			if (i != 0) {
				sb.append(",");
			}
			sb.append("\"").append(key).append("\":\"").append(value).append("\"");
		}
		sb.append("}");
		return sb.toString();
	}
	
}
