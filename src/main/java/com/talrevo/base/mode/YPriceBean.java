package com.talrevo.base.mode;

/**
 * A price the served config offers: its title, the price and the price before the discount, as
 * display strings.
 */
public class YPriceBean {
    private String title;
    private String price;
    private String originalPrice;

    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public String getOriginalPrice() { return originalPrice; }
}
