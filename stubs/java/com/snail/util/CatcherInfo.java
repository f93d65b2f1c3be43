// Stand-in for the crash catcher's settings of an outside SDK (outside code, not in this project):
// a singleton that keeps what it is given.
package com.snail.util;

public class CatcherInfo {

	private static final CatcherInfo INSTANCE = new CatcherInfo();

	private String roleName;
	private String account;
	private String errorUrl;
	private String uploadFileUrl;
	private String nativeErrorUrl;
	private String channelName;
	private String channelID;
	private String gameId;

	public static CatcherInfo getInstance() {
		return INSTANCE;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	public void setUploadFileUrl(String uploadFileUrl) {
		this.uploadFileUrl = uploadFileUrl;
	}

	public void setNativeErrorUrl(String nativeErrorUrl) {
		this.nativeErrorUrl = nativeErrorUrl;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	@Override
	public String toString() {
		return "CatcherInfo{game=" + gameId + ", channel=" + channelName + "/" + channelID + ", account=" + account
				+ ", role=" + roleName + ", errorUrl=" + errorUrl + ", uploadFileUrl=" + uploadFileUrl
				+ ", nativeErrorUrl=" + nativeErrorUrl + "}";
	}
}
