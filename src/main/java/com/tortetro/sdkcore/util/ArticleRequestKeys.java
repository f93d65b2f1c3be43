/*
 * Holds constant request parameter names and one endpoint address, shared as interface constants
 * by code building article requests.
 */
package com.tortetro.sdkcore.util;

public interface ArticleRequestKeys {

    String IMEI_KEY = "imei";
    String USER_ID_KEY = "nUserId";
    String APP_ID = "nAppId";
    String SID_KEY = "iSId";
    String IDENTITY = "cIdentity";
    String SOURCE_KEY = "source";

    String URL = "https://api.store.example/store/platform/article/user/spree";

}
