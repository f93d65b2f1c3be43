/*
 * Plain holder for one order's serial, product ID and name, price and description; every field
 * except count has a setter.
 */
package com.tortetro.sdkcore.entry;

/**
 * 计费订单信息：订单号、商品和价格，由SnailBuyInfo填入
 */
public class OrderInfo {

    /** 订单号 */
    private String serial;

    /** 商品ID */
    private String productId;

    /** 商品名称 */
    private String productName;

    /** 商品数量 */
    private int count = 1;

    /** 商品价格 */
    private float productPrice;

    /** 订单描述 */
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

    /**
     * Always 1, since no setter is shown for count.
     */
    public int getCount() {
        return count;
    }

    public float getProductPrice() {
        return productPrice;
    }

    /**
     * Stored as a float, so decimal amounts are held only approximately.
     */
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
