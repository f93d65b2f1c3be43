/*
 * Platform account and store calls from the native game. They cover init, login against a server
 * and game id, and role creation. They also cover account switch, logout, order creation and
 * payment, Facebook invite, praise and share, achievements and account activation. All values
 * arrive as strings or ints.
 */
package com.sdk.modules;

/**
 * Platform SDK calls the native game makes (init, login, pay, ...).
 */
public interface IPlatForm {

	void onEnterPlatFormUserCenter();

	void onPlatFormInit();

	void onLoginPlatForm(String strAccount, String serverIP, String serverID, String gameID);

	void onCreateRole(String roleId, String roleName, String servrId, String servrName);

	void onSwitchAccount();

	void onLogoutPlatForm();

	void onCreateOrderWithPlatForm(String strGameID, String strServerID, String strAccount, String strProductId,
			String strProuctName);

	/**
	 * Payment passes twelve positional arguments, so implementers must keep this exact order.
	 */
	void onPayWithPlatForm(String serial, String productId, int amount, int price, String productName, String desc,
			String strAccount, String fontURL, String backURL, String token, String channelOrder, String signature);

	void onInviteByFB(String imgLink, String imgURL);

	void onPraiseByFB(String url);

	void onShareByFB(String title, String content, String imgURL, String contentLink);

	void onShowAchievement();

	void OnSetAccountActiveId(int accoutActiveID, String account);
}
