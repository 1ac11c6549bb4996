/*
 * Plain holder without Gson annotations, filled field by field. Both values stay strings, so the
 * date must be parsed as a long before it is compared with the clock.
 */
package com.garvotra.connect.model;

/**
 * One row of CouponTable: the coupon number and, as epoch milliseconds in text, the time until
 * which it counts as used.
 */
public class CouponInfo {
    private String couponId;
    private String date;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
