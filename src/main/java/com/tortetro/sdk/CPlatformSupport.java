/*
 * Connects the game's generic platform calls to the SnailCommplatform SDK and to BillingService,
 * unpacking each positional Object[] and forwarding the values. init must run first: it stores the
 * owner activity and the SnailAnySDKListener in static fields that the SDK callbacks later use to
 * report init, login, logout, order and payment results. Payment takes two steps: createOrderNo
 * gets an order number from BillingService and records the server id, then payProduct fills the
 * shared buyInfo and starts payment once the real-name dialog answers. Most state is static, so
 * every instance shares it, while getInstance hands out one lazily created instance.
 */
package com.tortetro.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.snail.billing.BillingService;
import com.snail.billing.PaymentOrderCallback;
import com.cyrorel.data.DataCache;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.mobilesdk.OnCommitCallback;
import com.tortetro.mobilesdk.OnInitCompleteListener;
import com.tortetro.mobilesdk.OnLoginProcessListener;
import com.tortetro.mobilesdk.OnLogoutListener;
import com.tortetro.mobilesdk.OnPayProcessListener;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.entry.SnailAppInfo;
import com.tortetro.mobilesdk.entry.SnailBuyInfo;
import com.tortetro.mobilesdk.open.OnRealNameListener;

/**
 * 渠道平台接入实现
 * 
 */
public class CPlatformSupport implements IPlatformSupport {
   
    private static final String TAG = "appstore";
    /**
     * Created by the first getInstance call. The public constructor still allows other instances,
     * and they share all static state with this one.
     */
    private static CPlatformSupport staInst = null;
    

    /**
     * Set by init and again by each login. The login float view, the real-name failure toast,
     * switchAccount and onDestroy all use it, so they rely on init or login having run first.
     */
    private static Activity mOwnnerActivity;
    /**
     * True only when the orientation passed to init is 0. Any other value, such as 1, leaves it
     * false.
     */
    private static boolean mIsLandScape = false;
    private static boolean mIsBgTransparent = true;
    protected static boolean isAccessTokenValid = true;
    /**
     * Copy of the debug flag given to init. When true, createOrderNo switches DataCache to sandbox
     * before it requests an order.
     */
    private static boolean mDebugMode = false;
    private static String mAccessToken = null;
    /**
     * Becomes true once a successful login has created the SDK float view.
     */
    static boolean smIsCreatedFloatView = false;

    public CPlatformSupport () {
    }

    /**
     * The first call creates the instance and later calls return that same one.
     */
    public static CPlatformSupport getInstance () {
        if (staInst == null) {
            staInst = new CPlatformSupport();
        }
        return staInst;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#init(java.lang.Object[])
     */
    @Override
    public void init (Object[] pParams) {
        // Positions follow the init contract: 0 activity, 1 partner id, 2 partner key, 3
        // orientation, 4 debug flag, 5 listener. Numbers are parsed from toString, so a
        // non-numeric id or orientation throws NumberFormatException. Boolean.valueOf gives false
        // for anything but "true" in any letter case.
        Activity pActivity = (Activity) pParams[0];
        int nPartnerId = Integer.valueOf(pParams[1].toString());
        String pPartnerKey = pParams[2].toString();
        int nGameOrientation = Integer.valueOf(pParams[3].toString());
        boolean isLogDebugMode = Boolean.valueOf(pParams[4]
                .toString());
        // Stored in the static field before initSDK starts the SDK, so the static callbacks have a
        // listener to report to when they fire.
        snailAnySDKListener = (SnailAnySDKListener) pParams[5];
        initSDK(pActivity, nPartnerId, pPartnerKey, nGameOrientation,
        		isLogDebugMode, snailAnySDKListener);
    }

    /**
     * 初始化SDK
     * 
     * @param pActivity
     *            主Activity
     * @param nPartnerId
     *            渠道id号
     * @param pPartnerKey
     *            渠道秘钥
     * @param nGameOrientation
     *            游戏的方向，0为横屏，1为竖屏
     * @param isDebugMode
     *            是否为调试模式，调试模式下使用沙盒支付
     * @param pAnySDKListener
     *            注销结果的回调对象
     */
    private void initSDK (final Activity pActivity, int nPartnerId,
            String pPartnerKey, int nGameOrientation,
            boolean isDebugMode,SnailAnySDKListener pAnySDKListener) {
        mOwnnerActivity = pActivity;
        mDebugMode = isDebugMode;
        mIsLandScape = (0 == nGameOrientation ? true : false);
        // 从Manifest.xml的meta-data中读取APPID和APPKEY
        try {
    		     // APPID and APPKEY come from the manifest meta-data. Any failure, including a
    		     // null metaData Bundle, is caught and printed. snailAppId and snailAppKey then
    		     // keep their earlier values, which start as 0 and "".
    		     ApplicationInfo appInfo = pActivity.getPackageManager().getApplicationInfo(pActivity.getPackageName(), PackageManager.GET_META_DATA); 
    		     snailAppId=appInfo.metaData.getInt("APPID");
    		     snailAppKey = appInfo.metaData.getString("APPKEY");
    		 } catch (Exception e) { 
    			 e.printStackTrace();
    		 }
        Log.w(TAG, "Init appid="+nPartnerId);
        SnailAppInfo appInfo = new SnailAppInfo();
        appInfo.setAppId(snailAppId);
        appInfo.setAppKey(snailAppKey);
        // The init result arrives later at smOninitComplateListener, not as a return value.
        SnailCommplatform.getInstance().snailInit(mOwnnerActivity, appInfo, smOninitComplateListener);
	       // Every SDK logout reports code 0 with an empty message to the listener passed to this
	       // init call, which is held by the anonymous class.
	       SnailCommplatform.getInstance().snailSetLogoutListener(new OnLogoutListener(){

				@Override
				public void result() {
					pAnySDKListener.onLogoutFinished(0, "");
					Log.d(TAG, "snailSetLogoutListener==");	
				}
		           
		       }  );  		
        return ;
    
}
    
    private static int snailAppId = 0;
    private static String snailAppKey = "";
    /**
     * Maps the SDK init code onto the game's code: 0 stays 0, and any other code gives 1. For
     * example, both 1 and -3 become 1. The result goes to the static listener, so init must have
     * stored one.
     */
    private static final OnInitCompleteListener smOninitComplateListener = new OnInitCompleteListener() {			
		@Override
		public void onComplete(int code) {	
			int ret = 1;
			if(code==0){
				ret = 0;
			}else if(1==code){
				ret = 1;
			}
			Log.w(TAG, "snailInit callback code="+code);
			snailAnySDKListener.onInitFinished(ret);     
		}
	};
	
	private static SnailAnySDKListener snailAnySDKListener;
	
	
	/**
	 * On code 0 it reads uin and session id, creates the float view on the owner activity and
	 * reports result 2. logindata is a fixed prefix, then the session, a comma and the uin. For
	 * example, session "s1" and uin "42" give "#cjg_gmids1,42". Non-zero codes are only logged and
	 * the game is not called back.
	 */
	private static final OnLoginProcessListener smloginProcessListener = new OnLoginProcessListener() {
		@Override
		public void finishLoginProcess(int code) {
			String uin = "";
			String sessionid = "";
			if(code==0){
				uin = SnailCommplatform.getInstance().getLoginUin();
				sessionid = SnailCommplatform.getInstance().getSessionId();	
				int ret = 2;
				String logindata = "#cjg_gmid"+sessionid+","+uin;
				SnailCommplatform.getInstance().createFloatView(mOwnnerActivity,true);
				smIsCreatedFloatView = true; 
				snailAnySDKListener.onLoginFinished(ret, uin, sessionid, logindata);
			}
			Log.w(TAG, "snailLogin callback code="+code+",uin="+uin);
		}
	};
	/**
	 * 支付完成的Listener
	 */
	private static OnPayProcessListener smOnPayProcessListn = new OnPayProcessListener() {
		
		// 0 is reported as 1000, -2005 as 1001 and -2002 as 1002. Any other code produces no
		// callback at all.
		@Override
		public void finishPayProcess(int code) {
			  switch (code) {
	              case 0:
	            	  snailAnySDKListener.onPayCallback(1000, "");
				      break;
	              case -2005:
				      Log.w(TAG, "snailUniPay callback and code = "+"SNAIL_COM_PLATFORM_ERROR_PAY_FAILURE");
				      snailAnySDKListener.onPayCallback(1001, "");
				      break;
	              case -2002:
				      Log.w(TAG, "snailUniPay callback and code = "+"SNAIL_COM_PLATFORM_ERROR_PAY_CANCEL");
				      snailAnySDKListener.onPayCallback(1002, "");
				      break;
			   }
				
		}
	};

	/**
	 * Recorded by createOrderNo and used as the pay description in payForProduct. createOrderNo
	 * must therefore run before payProduct on the same instance, or the description stays "".
	 */
	private String serverId = "";
	int payError = 0;
	/**
	 * One object reused for every payment. payForProduct overwrites its fields each time before
	 * startUniPay hands it to the SDK.
	 */
	SnailBuyInfo buyInfo = new SnailBuyInfo();  // 声明一个充值商品信息的对象

	/**
	 * A non-zero return from snailUniPay means the payment did not start, so a toast is shown at
	 * once. Otherwise the outcome arrives later at smOnPayProcessListn.
	 */
	private void startUniPay(Activity pActivity) {
		payError = SnailCommplatform.getInstance().
				snailUniPay(buyInfo, pActivity,smOnPayProcessListn);
		if(payError!= 0){
			Toast.makeText(pActivity, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
	private void payForProduct(Activity pActivity, String pServerItemID, final String pOrderID,
	int nAmount, int nChannelConfigType, int nScreenOrientation,
	String pExtend, String pDescription, String pAmount, String pUid) {		 
   
		
                    // The serial is the order number from createOrderNo. The product name comes
                    // from pExtend, the price from nChannelConfigType and the description from the
                    // recorded server id.
                    buyInfo.setSerial(pOrderID);
                    buyInfo.setProductId(pServerItemID);
                    buyInfo.setProductName(pExtend);
                    buyInfo.setProductPrice(nChannelConfigType);
                    buyInfo.setPayDescription(serverId);//区号
                    Log.w(TAG, "serial="+ buyInfo.getSerial()+" productId="+buyInfo.getProductId()+ " productName="+buyInfo.getProductName()
                    		+" price="+buyInfo.getProductPrice()+" desc="+buyInfo.getPayDescription());
                	// 实名认证后进行充值
                    SnailCommplatform.getInstance().showRealName(pActivity, false ,new OnRealNameListener(){

						@Override
						public void onSuccess() {
							            startUniPay(pActivity);
						}

						@Override
						public void onAuthentication() {
							 startUniPay(pActivity);
						}

						@Override
						public void onClose() {
							 startUniPay(pActivity);
						}

						@Override
						public void onFailure(int code) {
							Toast.makeText(mOwnnerActivity, "实名认证失败！",
									 Toast.LENGTH_LONG).show();
							
						}
                    	
                    });	
                    
                   
                    
                
					  
	}
	 /**
	  * This and the other OnCommitCallback fields only log success when iCode is 0 and failure
	  * otherwise. Nothing is passed back to the game.
	  */
	 private static OnCommitCallback smOnLevelUploadListn = new OnCommitCallback() {//请求提交等级的回调

			@Override
			public void result(int iCode) {
				if(iCode == 0){
					Log.w(TAG, "snailLevelUpload succ");
				}else{
					Log.w(TAG, "snailLevelUpload failed");
				}
			}
		};
		
		/**
		 * Always false, and returned by channelhasSwitchAccount.
		 */
		private final boolean mChannelhasSwitchAccount = false;
		private static  OnCommitCallback smOnSubmitTask = new OnCommitCallback() {//请求提交任务的回调

			@Override
			public void result(int iCode) {
				if(iCode == 0){
					Log.w(TAG, "snailSubmitTask succ");
				}else{
					Log.w(TAG, "snailSubmitTask failed");
				}
			}
		};
		
		private static OnCommitCallback smOnSubmitCost = new OnCommitCallback() {//请求提交货币的回调

			@Override
			public void result(int iCode) {
				if(iCode == 0){
					Log.w(TAG, "snailCost succ");
				}else{
					Log.w(TAG, "snailCost failed");
				}
			}
			
		};

	/**
	 * Fixed partner id passed to BillingService.createOrderNo, separate from the partner id given
	 * to init.
	 */
	private final String	PARTNERID	= "630";             
	
	private static OnCommitCallback smOnRank = new OnCommitCallback() {//请求提交排名的回调

		@Override
		public void result(int iCode) {
			if(iCode == 0){
				Log.w(TAG, "snailRank succ");
			}else{
				Log.w(TAG, "snailRank failed");
			}
		}
	};
	private static OnCommitCallback smOnFriendNum = new OnCommitCallback() {//请求提交好友数量的回调

		@Override
		public void result(int iCode) {
			if(iCode == 0){
				Log.w(TAG, "snailFriendNum succ");
			}else{
				Log.w(TAG, "snailFriendNum failed");
			}
		}
	};

	
	
    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#createOrderNo(java.lang.Object[])
     */
    @Override
    public void createOrderNo (final Object[] pParams) {
        // Positions: 0 activity, 1 game code, 2 server id, 3 role id, 4 role recharge config.
        Activity pActivity = (Activity) pParams[0];
        String pGameCode = pParams[1].toString();
        String pServerID = pParams[2].toString();
        String pRoleID = pParams[3].toString();
        String pRoleConfig = pParams[4].toString();
        serverId = pServerID;   // 记录区号
        
        // Sandbox is only switched on here, never back off, so it stays set for later orders in
        // the process.
        if (mDebugMode) {

            DataCache.getInstance().isSandbox = true;
        }
        
        
        // Passes the order number from BillingService straight to the game listener, which then
        // calls payProduct with it.
        PaymentOrderCallback sm_PaymentOrderCallback = new PaymentOrderCallback() {/* 支付接口 */

            @Override
            public void onPaymentOrderCallback (String pPaymentNoOrder) {

                snailAnySDKListener.onPaymentCreateNoOrderCallback(pPaymentNoOrder);
            }

        };
        
        BillingService.createOrderNo(pActivity, PARTNERID, pGameCode, pServerID, pRoleID,
                pRoleConfig, sm_PaymentOrderCallback);//获取订单
    }

   
   

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#login(java.lang.Object[])
     */
    @Override
    public void login (Object[] pParams) {
        Activity pActivity = (Activity) pParams[0];
        mOwnnerActivity = pActivity;
        // Auto real-name and screen orientation are set before snailLogin so they apply to this
        // login. The result arrives at smloginProcessListener.
        SnailCommplatform.getInstance().setAutoRealName(false);
        SnailCommplatform.getInstance().snailSetScreenOrientation(6);
        SnailCommplatform.getInstance().snailLogin(pActivity,smloginProcessListener);
        Log.w(TAG, "SnailCommplatform.snailLogin");
       
        
        return;
    }


    /**
     * 渠道登录成功后提交服务器登录事件
     * 
     * @see com.tortetro.sdk.IPlatformSupport#submitLogin(java.lang.Object[])
     */
    @Override
    public void submitLogin (Object[] pParams) {

    // Positions: 0 level, 1 role id, 2 level config, 3 server id, 4 server name. A non-numeric
    // level throws before any SDK call.
    int nLevel = Integer.valueOf(pParams[0].toString());   //获取玩家角色等级
    String pRoleID = pParams[1].toString();
    String pLevelConfig = pParams[2].toString();
    String pServerId = pParams[3].toString();  //游戏的区号
    String pServerName = pParams[4].toString(); //游戏的区名
    // Any level other than 1 opens the real-name dialog. Only its failure callback does anything,
    // a toast, and the server info below is set either way.
    if(nLevel!=1){
    	SnailCommplatform.getInstance().showRealName(mOwnnerActivity, false, new OnRealNameListener(){

    		@Override
    		public void onSuccess() {
    		}

    		@Override
    		public void onAuthentication() {
    		}

    		@Override
    		public void onClose() {
    		}

    		@Override
    		public void onFailure(int code) {
    			Toast.makeText(mOwnnerActivity, "实名认证失败！",
    					 Toast.LENGTH_LONG).show();
    			
    		}
        	
        });	 
    }
    
    SnailCommplatform.getInstance().snailSetGameServerInfo(pServerId,pServerName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#logout(java.lang.Object[])
     */
    @Override
    public void logout (Object[] pParams) {

      
       Activity pActivity = (Activity) pParams[0];
       // The logout result reaches the game through the logout listener registered in initSDK.
       SnailCommplatform.getInstance().snailLogout(pActivity);
       Log.w(TAG, "Logout");
       return;
    }

    

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#payProduct(java.lang.Object[])
     */
    @Override
    public void payProduct (Object[] pParams) {

      // Positions: 0 activity, 1 order number, 2 item id, 3 amount, then indexes 4 to 8 for the
      // remaining values. Numeric parses throw on non-numeric text.
      Activity pActivity = (Activity) pParams[0];
      String pOrderID = pParams[1].toString();
      String pServerItemID = pParams[2].toString();                        
      int nAmount = Integer.valueOf(pParams[3].toString());
      int nChannelConfigType = Integer.valueOf(pParams[4].toString());
      int nScreenOrientation = Integer.valueOf(pParams[4].toString());
      String pExtend = pParams[5].toString();
      String pDescription = pParams[6].toString();
      String pAmount = pParams[7].toString();
      String pUid = pParams[8].toString();
      payForProduct(pActivity, pServerItemID, pOrderID, nAmount, nChannelConfigType,
          nScreenOrientation, pExtend, pDescription, pAmount, pUid);  
    }

	/**
	 * Set by createRole and read by roleLevelUp. If roleLevelUp runs before any createRole, a null
	 * name is uploaded.
	 */
	private static String strRoleName;//玩家角色名称
	
    @Override
    public void roleLevelUp(Object[] pParams) {
    	  Activity pActivity = (Activity) pParams[0];
        int nRoleLevel = Integer.valueOf(pParams[1].toString());    //玩家等级
        String strServrName = pParams[2].toString();    //区名
        String strServrID = pParams[3].toString();   //区号
        Log.w(TAG, "roleLevelUp  strServrID="+strServrID+"|"+"strServrName="+strServrName+"|"+"strRoleName="+strRoleName);

        // Sends the new level with the role name stored by the last createRole.
        SnailCommplatform.getInstance().snailLevelUpload(nRoleLevel,strRoleName, smOnLevelUploadListn);  //上传等级
        
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
    public void roleSubmitTask(Object[] pParams) {
        Activity pActivity = (Activity) pParams[0];
        int iTaskID = Integer.valueOf(pParams[1].toString());         //获取任务的标识
        String strTaskName = pParams[2].toString();       		      //获取任务名字
        String strServrID = pParams[3].toString();      			 //获取区的标识
        String strServrName = pParams[4].toString();	            //获取区的名字
        if(strServrID.isEmpty()){
                	
        }
        // Only the task id and name reach the SDK. A non-numeric id throws before this call.
        SnailCommplatform.getInstance().snailSubmitTask(iTaskID, strTaskName, smOnSubmitTask);
    }
    
    

    @Override
    public void costSubmit(Object[] pParams) {
    	Activity pActivity = (Activity) pParams[0];
        
        int iCost = Integer.valueOf(pParams[1].toString());     //货币值
        String strServrID = pParams[2].toString();    //区号
        String strServrName = pParams[3].toString();
        
        if(strServrID.isEmpty()){
        	
        }
        // Only the currency value reaches the SDK.
        SnailCommplatform.getInstance().snailCost(iCost, smOnSubmitCost);
    }
    
    @Override
    public void refreshRank(Object[] pParams) {
    	// Index 0 is not read here, and the rank starts at index 1.
    	int iRank = Integer.valueOf(pParams[1].toString());  //获取排名
    	String strServrID = pParams[2].toString();         //区号
    	String strServrName = pParams[3].toString();       //区名
    	SnailCommplatform.getInstance().snailRank(iRank, smOnRank);
    }
    
    @Override
    public void friendNum(Object[] pParams) {
    	Activity pActivity = (Activity) pParams[0];
    	int iFriends = Integer.valueOf(pParams[1].toString());  //获取玩家好友的数量
    	String strServrID = pParams[2].toString();  // 区号          必须为数字
    	String strServrName = pParams[3].toString();   // 区名

    	// The server id must parse as an integer. "12" lets the friend count go through, while
    	// "s12" is caught, logged, and nothing is submitted.
    	try{    
    	    int nServerId=Integer.valueOf(strServrID);    

    	  SnailCommplatform.getInstance().snailFriendNum(iFriends, smOnFriendNum);
    	  }catch(NumberFormatException ex){    
    	   Log.e(TAG, ex.getMessage());    
    	  }
    	
    	
    }
    
    @Override
	public void createRole(Object[] pParams) {
    	Activity pActivity = (Activity) pParams[0];
    	// Positions: 1 role name, 3 server name, 4 server id. A new role is always uploaded with
    	// level 1, and its name is kept for later level-ups.
    	strRoleName = pParams[1].toString(); //角色名字
        int rolelevel = 1;    //玩家等级
        String strServrName =pParams[3].toString();    //区名
        String strServrID =pParams[4].toString();   //区号
        Log.w(TAG, "createRole  strServrID="+strServrID+"|"+"strServrName="+strServrName+"|"+"strRoleName="+strRoleName);
        SnailCommplatform.getInstance().snailLevelUpload(rolelevel,strRoleName, smOnLevelUploadListn);  //上传等级 
      
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#onPause()
     */
    @Override
    public void onPause () {
        
    	  SnailCommplatform.getInstance().snailOnPause();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#onResume()
     */
    @Override
    public void onResume () {
    	  SnailCommplatform.getInstance().snailOnResume();
    }

    public void onStop () {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#onDestroy()
     */
    @Override
    public void onDestroy() {

    	 // The float view is removed from the owner activity before the SDK itself is destroyed.
    	 SnailCommplatform.getInstance().destoryFloatView(mOwnnerActivity);
		   SnailCommplatform.getInstance().snailOnDestroy();
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#exitGame(java.lang.Object[])
     */
    @Override
    public void exitGame (Object[] pParams) {
        final Activity activity = (Activity) pParams[0];
        String exitMSG = "确定退出游戏";
        String btnOK = "确定";
        String btnCancle = "取消";
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it. OK finishes
        // the activity and Cancel only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(exitMSG).setCancelable(false)
                .setPositiveButton(btnOK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick (final DialogInterface dialog,
                                    final int id) {
                                activity.finish();
                            }
                        })
                .setNegativeButton(btnCancle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick (final DialogInterface dialog,
                                    final int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return;
    }
 
    @Override
    public void onActivityResult (Object[] pParams) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#switchAccount()
     */
    @Override
    public void switchAccount () {
        // Logs out, then logs in again with the same login listener, so the new account is
        // reported like any login. Nothing happens before init or login has set an activity.
        if (null != mOwnnerActivity) {
        	  SnailCommplatform.getInstance().snailLogout(mOwnnerActivity);
        	  SnailCommplatform.getInstance().snailLogin(mOwnnerActivity, smloginProcessListener);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortetro.sdk.IPlatformSupport#channelhasSwitchAccount()
     */
    @Override
    public boolean channelhasSwitchAccount () {
        return mChannelhasSwitchAccount;
    }


    /**
     * These application and activity hooks do nothing for this platform.
     */
    @Override
    public void appOnCreate (Object[] pParams) {
        return;
    }

    @Override
    public void appOnTerminate (Object[] pParams) {
        return;
    }
    
    @Override
    public void appAttachBaseContext (Object[] pParams) {
        return;
    }

    @Override
    public void onNewIntent (Object[] pParams) {
        return;
    }

    @Override
    public void enterUserCenter (Object[] pParams) {
        return;
    }

    @Override
    public void enterBBS (Object[] pParams) {
        return;
    }

	@Override
	public void onStart() {
		
	}

	@Override
	public void onRestart() {
		
	}
}
