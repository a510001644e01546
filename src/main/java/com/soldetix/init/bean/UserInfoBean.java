/*
 * User confirmed by the SDK server; GdInit replaces the whole object per successful check, and uid
 * stays 0 until then.
 */
package com.soldetix.init.bean;

/**
 * SDK服务器确认的登录用户
 */
public class UserInfoBean {
    private int uid;
    private String uname;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
