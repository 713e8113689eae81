/*
 * A plain mutable holder with getters and setters only. Fields start at 0 or null, and every
 * setter stores its argument without checks.
 */
package com.miririx;

/**
 * One payment: what the game asks for, then the order the pay server built for it.
 */
public class NKPayInfo {
    /**
     * Request side, set by the game before paying. Only amount, extra and the product fields can
     * be read back in this class.
     */
    private int amount;
    private int exchangeRatio;
    private String moneyName;
    private String extra;
    private String productId;
    private String productName;

    /**
     * Order side: orderID has a getter, while prepayid, time and sign have only setters here.
     */
    private String orderID;
    private String prepayid;
    private String time;
    private String sign;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExchangeRatio(int exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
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

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
