/*
 * Describes one purchase. snailUniPay copies serial, product id, name, price and description into
 * an OrderInfo, and nothing here validates them.
 */
package com.tortetro.mobilesdk.entry;

/**
 * 充值商品信息
 */
public class SnailBuyInfo {

    private String serial;

    private String productId;

    private String productName;

    /**
     * Passed through unchanged to OrderInfo.setProductPrice; an unset price stays 0.
     */
    private float productPrice;

    private String payDescription;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public String getPayDescription() {
        return payDescription;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }
}
