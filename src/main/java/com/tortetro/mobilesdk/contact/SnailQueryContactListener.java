package com.tortetro.mobilesdk.contact;

/**
 * 联系人查询完成的回调监听器
 * 
 */
public interface SnailQueryContactListener {

	/**
	 * 查询的结果
	 * 
	 * @param isSuccess
	 *            返回true时，才可以调用ContactCache的getContacts()获得查询到得所有联系人，
	 *            返回false表示没有读取到联系人
	 */
	public void result(boolean isSuccess);

}
