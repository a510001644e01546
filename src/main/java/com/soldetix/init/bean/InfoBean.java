/*
 * Holds the SDK server base URL that HttpHelper puts before each action name.
 */
package com.soldetix.init.bean;

/**
 * SDK配置信息
 */
public class InfoBean {
    /** SDK服务器地址，以/结尾 */
    private String sdkUrl;

    public String getSdkUrl() {
        return sdkUrl;
    }

    public void setSdkUrl(String sdkUrl) {
        this.sdkUrl = sdkUrl;
    }
}
