package com.tortetro.sdk;

/**
 * 各渠道平台需要实现的相关接口
 * 
 */
public interface IPlatformSupport {

	/**
	 * 初始化SDK
	 * @param pParams 初始化SDK需要的参数列表,包括
	 * 1.(Activity)activity 主Activity
	 * 2.(int)partenerId 渠道号
	 * 3.(String)partnerKey 渠道的key值
	 * 4.(int)gameOrientation 游戏方向
	 * 5.(boolean)LogDebugMode 游戏的debug端的开关，控制控制台信息输出
	 * 6.(SnailAnySDKListener)anySDKListener 
	 */
	void init(Object[] pParams);
	
	/**
	 * 创建订单号
	 * @param pParams 创建订单号所需要的参数列表,包括
	 * 1.(Activity)activity 主Activity
	 * 2.(String)gameCode 游戏编码
	 * 3.(String)ServerId 服务器ID
	 * 4.(String)RoleId 角色ID
	 * 5.(String)RoleConfig 角色的充值配置
	 */
	void createOrderNo(Object[] pParams);
	
	/**
	 * 渠道登录
	 * @param pParams 渠道登录所需要的参数列表，包括
	 * 1.(Activity)activity 主Activity
	 */
	void login(Object[] pParams);
	
	/**
	 * 渠道注销
	 * @param pParams 渠道注销所需要的参数列表，包括
	 * 1.(Activity)activiy 主Activity
	 */
	void logout(Object[] pParams);
	
	/**
	 * 充值商品
	 * @param pParams 充值商品所需要的参数列表，包括
	 * 1.(Activity)activity 主Activity
	 * 2.(String)serial 调用创建订单号接口返回的订单号
	 * 3.(String)productId 商品id号
	 * 4.(int)amount 商品数量
	 * 5.(int)price 商品价格
	 * 6.(String)productName 商品名称
	 * 7.(String)desc 商品描述
	 * 8.(String)userId 用户id
	 * 9.(String)backURL 充值结果的回调url
	 */
	void payProduct(Object[] pParams);

	/**
	 * 提交角色信息
	 * @param pParams 提交角色信息所需要的参数列表，包括
	 * 1.(Activity)activity 主Activity
	 * 2.(int)RoleLevel 角色等级
	 * 3.(String)serverName 区名
	 * 4.(String)ServerId 区号
	 */
	void roleLevelUp(Object[] pParams);
	
	/**
	 * 角色任务上传
	 * @param pParams
	 */
	void roleSubmitTask(Object[] pParams);
	
	/**
	 * 货币上传
	 * @param pParams
	 */
	void costSubmit(Object[] pParams);
	
	/**
	 * Submits the player's rank. pParams holds activity, rank as an integer, server id and server
	 * name.
	 */
	void refreshRank(Object[] pParams);
	
	/**
	 * Submits the player's friend count. pParams holds activity, count as an integer, server id
	 * and server name; the implementation sends nothing when the server id is not an integer.
	 */
	void friendNum(Object[] pParams);
	
	/**
	 * 创建角色
	 * @param pParams
	 */
	void createRole(Object[] pParams);
	
	/**
	 * 当前界面获取到焦点
	 */
	void onResume();

	/**
	 * 当前界面失去焦点
	 */
	void onPause();
	
	/**
	 * 界面即将显示
	 */
	void onStart();
	
	/**
	 * 界面即将重新显示
	 */
	void onRestart();
	
	/**
	 * 界面不再显示
	 */
	void onStop();
	
	/**
	 * 活动销毁时调用 
	 */
	void onDestroy();
	
	/**
	 * 退出游戏
	 */
	void exitGame(Object[] pParams);
	
	void onActivityResult (Object[] pParams);
	
	/**
	 * 切换账号(内部使用)
	 */
	void switchAccount();
	
	/**
	 * Whether the channel handles account switching itself; the implementation here always returns
	 * false.
	 */
	boolean channelhasSwitchAccount();
	
	/**
	 * 程序生命周期回调，应用创建
	 * @param pParams
	 */
	void appOnCreate(Object[] pParams);
	
	/**
	 * 程序生命周期回调，应用终止
	 * @param pParams
	 */
	void appOnTerminate(Object[] pParams);
	
	
	void appAttachBaseContext (Object[] pParams);
	
	/**
	 * 生命周期回调函数，当activity的launchMode设置成singleTask时，当前activity会调到这个函数
	 * @param pParams
	 */
	void onNewIntent(Object[] pParams);
	
	/**
	 * 进入论坛
	 * @param pParams
	 */
	void enterBBS(Object[] pParams);
	/**
	 * 进入用户中心
	 * @param pParams
	 */
	void enterUserCenter(Object[] pParams);
	/**
	 * 从渠道登录游戏成功之后，应该把用户的角色，服务器信息提交给我们
	 * @param pParams 参数列表，包括
	 * 1.(int)level 角色等级
	 * 2.(String)roleName 角色名字
	 * 3.(String)roleName2 目前没用，必须提交非空的值
	 * 4.(String)serverId 服务器区号
	 * 5.(String)serverName 服务器名字
	 */
	void submitLogin(Object[] pParams);
}
