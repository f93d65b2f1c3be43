package com.tortetro.sdkcore.model;

/**
 * 响应数据信息。
 */
public final class ResponseData {
    /**
     * 状态码。
     */
    public String code;

    /**
     * 返回的提示信息。
     */
    public String title;

    /**
     * 是否可用。
     */
    public boolean enabled;
}
