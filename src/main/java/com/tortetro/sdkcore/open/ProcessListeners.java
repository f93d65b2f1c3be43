/*
 * Holds one static login listener and one static pay listener; each finish method forwards its
 * code to the matching listener when one is set and otherwise does nothing. A later setter call
 * replaces the earlier listener, and passing null stops forwarding.
 */
package com.tortetro.sdkcore.open;

public final class ProcessListeners {
	
    /**
     * 登录回调的监听
     */
    private static LoginProcessListener loginListener;
    
    /**
     * 计费流程回调监听
     */
    private static PayProcessListener payListener;
    
    
    /**
     * 设置登录流程的监听
     */
    public static void setLoginProcessListener(LoginProcessListener l) {
    	loginListener = l;
    }
    
    /**
     * 结束登录流程回调
     * @param code
     */
    public static void finishLoginProcess(int code) {
    	if (loginListener != null) {
    		loginListener.finishLoginProcess(code);
    	}
    }
    
    
    /**
     * 设置计费流程的监听
     */
    public static void setPayProcessListener(PayProcessListener l) {
    	payListener = l;
    }
    
    /**
     * 结束计费流程回调
     * @param code
     */
    public static void finishPayProcess(int code) {
    	if (payListener != null) {
    		payListener.finishPayProcess(code);
    	}
    }

}
