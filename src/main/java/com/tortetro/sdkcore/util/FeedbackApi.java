/*
 * Parameter names and the endpoint for uploading user feedback, with a contact field, the message
 * text and an extension field.
 */
package com.tortetro.sdkcore.util;

/**
 * 上传反馈接口封装
 * 
 */
public interface FeedbackApi {
	public static final String IDENTITY = "cIdentity";
	public static final String userId = "nUserId";
	public static final String appId = "nAppId";
	public static final String feedbackAppId = "nFeedbackAppId";
	public static final String contact = "sContact";
	public static final String context = "sContext";
	public static final String extend = "cExtend";
	/**
	 * Endpoint that these feedback parameters are sent to.
	 */
	public static final String URL = "http://api.platform.example/store/platform/center/user/feedback";

}
