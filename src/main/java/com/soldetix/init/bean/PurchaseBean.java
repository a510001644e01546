/*
 * Payment a game passes to Init.gamePurchase; PurchaseTest expects amount 6 to be signed as "6.0"
 * and callback to reach the channel unchanged as callbackInfo.
 */
package com.soldetix.init.bean;

/**
 * 游戏支付信息
 */
public class PurchaseBean {
    /** 金额（元） */
    private double amount;
    /** 透传参数 */
    private String callback;
    /** 游戏订单号 */
    private String orderId;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
