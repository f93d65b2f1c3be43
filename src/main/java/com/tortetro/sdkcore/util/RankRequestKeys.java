/*
 * Holds request parameter names, including a signature key and server id and name fields, plus one
 * endpoint address for rank requests.
 */
package com.tortetro.sdkcore.util;

public interface RankRequestKeys {

    String SIGN_KEY = "sign";
    String USER_ID_KEY = "nUserId";
    String APP_ID = "nAppId";
    String IDENTITY = "cIdentity";
    String RANK_KEY = "iRank";
    String SERVER_ID_KEY = "iServerId";
    String SERVER_NAME_KEY = "sServerName";

    String URL = "http://api.store.example/store/platform/sdk/extend/user/rank";

}
