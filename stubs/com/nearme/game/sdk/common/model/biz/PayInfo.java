// Stand-in for the OPPO game-centre SDK (sign-in and billing, not rebuilt here): only what the
// project calls.
package com.nearme.game.sdk.common.model.biz;

/**
 * One order; price in the SDK's unit.
 */
public class PayInfo {

    public final String orderId;
    public final String productId;
    public final int price;
    public String productDesc;
    public String productName;
    public String callbackUrl;

    public PayInfo(String orderId, String productId, int price) {
        this.orderId = orderId;
        this.productId = productId;
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
