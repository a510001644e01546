/*
 * Plain holder of four string fields for an order, with getters and setters named after the
 * underscored fields; nothing here checks or fills them, so each stays null until set.
 */
package com.soldetix.unionsdk.bean;

/**
 * 激励视频广告订单
 */
public class OrderBean {
    private String cp_order_id;
    private String notify_url;
    private String player_id;
    private String server_id;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }
}
