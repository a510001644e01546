/*
 * Stand-in for the third-party channel SDK (sign-in and billing), which no package registry
 * serves. Only the members that the project calls; see README.
 */
package cn.gundam.sdk.shell.open;

/**
 * An order that pay made.
 */
public class OrderInfo {
    private final String orderId;
    private final String cpOrderId;
    private final String orderAmount;

    public OrderInfo(String orderId, String cpOrderId, String orderAmount) {
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
        this.orderAmount = orderAmount;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", cpOrderId=" + cpOrderId + ", orderAmount=" + orderAmount + "}";
    }
}
