/*
 * Lists the distribution channels the SDK can run under.
 */
package com.tortetro.sdkcore.open;

/**
 * SDK支持的SDK渠道。
 */
public enum ChannelType {
	DEFAULT,  //默认模式
	GAME,     //闪联游戏
	STORE,    //应用商店
	HAND,     //手柄
	OBOX,     //电视盒
	O2O,      //应用仓
	FUN;      //游趣惠
}
