package com.torrovo.lookbook.model;

/**
 * A shop as the taxonomy service knows it: its storefront id, the code of its first category and
 * its market code. NewSendEmailProvider puts all three into the inquiry it sends to the shop.
 */
public class VendorProfile {

    private String id;
    private String categoryCode;
    private String marketCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }
}
