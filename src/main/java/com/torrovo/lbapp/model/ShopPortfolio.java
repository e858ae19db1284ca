package com.torrovo.lbapp.model;

/**
 * The portfolio of one shop: the vendor id and the thumbnail URLs of its pictures, as read from
 * the portfolio response by ShopProfileProvider.
 */
public class ShopPortfolio {

    private String vendorId;
    private String[] imageUrls;

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }
}
