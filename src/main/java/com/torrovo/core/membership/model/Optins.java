/*
 * Holds twelve boolean opt-in flags, grouped by the Tk, Tn and Tb prefixes, and moves them between
 * fields and org.json objects. loadJSON writes all twelve flags into a new object, and getOptins
 * builds a fresh instance from a received object. A new instance starts with every flag false, and
 * neither method depends on anything but the fields and its argument.
 */
package com.torrovo.core.membership.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Optins {
    /**
     * Each flag defaults to false, which is also the value getOptins stores when a key is absent.
     */
    private boolean tkKnotNews;
    private boolean tkThirdPartyInfo;
    private boolean tkStagesNews;
    private boolean tkNewsflashNews;
    private boolean tkKnotShopNews;
    private boolean tnMonthlyNewsletter;
    private boolean tnNewlyWedOffer;
    private boolean tnRecipes;
    private boolean tbNewsletter;
    private boolean tbOffers;
    private boolean tbNewsflash;
    private boolean tbStages;

    public boolean isTkKnotNews() {
        return tkKnotNews;
    }

    public void setTkKnotNews(boolean tkKnotNews) {
        this.tkKnotNews = tkKnotNews;
    }

    public boolean isTkThirdPartyInfo() {
        return tkThirdPartyInfo;
    }

    public void setTkThirdPartyInfo(boolean tkThirdPartyInfo) {
        this.tkThirdPartyInfo = tkThirdPartyInfo;
    }

    public boolean isTkStagesNews() {
        return tkStagesNews;
    }

    public void setTkStagesNews(boolean tkStagesNews) {
        this.tkStagesNews = tkStagesNews;
    }

    public boolean isTkNewsflashNews() {
        return tkNewsflashNews;
    }

    public void setTkNewsflashNews(boolean tkNewsflashNews) {
        this.tkNewsflashNews = tkNewsflashNews;
    }

    public boolean isTkKnotShopNews() {
        return tkKnotShopNews;
    }

    public void setTkKnotShopNews(boolean tkKnotShopNews) {
        this.tkKnotShopNews = tkKnotShopNews;
    }

    public boolean isTnMonthlyNewsletter() {
        return tnMonthlyNewsletter;
    }

    public void setTnMonthlyNewsletter(boolean tnMonthlyNewsletter) {
        this.tnMonthlyNewsletter = tnMonthlyNewsletter;
    }

    public boolean isTnNewlyWedOffer() {
        return tnNewlyWedOffer;
    }

    public void setTnNewlyWedOffer(boolean tnNewlyWedOffer) {
        this.tnNewlyWedOffer = tnNewlyWedOffer;
    }

    public boolean isTnRecipes() {
        return tnRecipes;
    }

    public void setTnRecipes(boolean tnRecipes) {
        this.tnRecipes = tnRecipes;
    }

    public boolean isTbNewsletter() {
        return tbNewsletter;
    }

    public void setTbNewsletter(boolean tbNewsletter) {
        this.tbNewsletter = tbNewsletter;
    }

    public boolean isTbOffers() {
        return tbOffers;
    }

    public void setTbOffers(boolean tbOffers) {
        this.tbOffers = tbOffers;
    }

    public boolean isTbNewsflash() {
        return tbNewsflash;
    }

    public void setTbNewsflash(boolean tbNewsflash) {
        this.tbNewsflash = tbNewsflash;
    }

    public boolean isTbStages() {
        return tbStages;
    }

    public void setTbStages(boolean tbStages) {
        this.tbStages = tbStages;
    }

    /**
     * Every flag is written unconditionally, so false values appear explicitly in the output
     * rather than being omitted; the keys use an upper-case two-letter prefix such as
     * "TKKnotNews".
     */
    public JSONObject loadJSON() {
        JSONObject optins = new JSONObject();
        // put with a boolean throws only for a null key, and every key here is a literal, so the
        // catch exists to satisfy the checked JSONException; if it ever fired, the keys after the
        // failing one would be missing.
        try {
            optins.put("TKKnotNews", isTkKnotNews());
            optins.put("TKThirdPartyInfo", isTkThirdPartyInfo());
            optins.put("TKStagesNews", isTkStagesNews());
            optins.put("TKNewsflashNews", isTkNewsflashNews());
            optins.put("TKKnotShopNews", isTkKnotShopNews());
            optins.put("TNMonthlyNewsletter", isTnMonthlyNewsletter());
            optins.put("TNNewlyWedOffer", isTnNewlyWedOffer());
            optins.put("TBNewsletter", isTbNewsletter());
            optins.put("TBOffers", isTbOffers());
            optins.put("TBNewsflash", isTbNewsflash());
            optins.put("TBStages", isTbStages());
            optins.put("TNRecipes", isTnRecipes());
        } catch (JSONException ex) {
            // ignored
        }
        return optins;
    }

    /**
     * Reads each flag with optBoolean, which gives false for a missing key or for a value that is
     * neither a boolean nor the text "true" or "false", so partial input does not cause an
     * exception.
     */
    public static Optins getOptins(JSONObject jsonObject) {
        Optins optins = new Optins();
        // These keys use a capital T followed by a lower-case letter, as in "TkKnotNews"; JSON key
        // lookup is case-sensitive, so only that exact spelling is matched here.
        optins.setTbNewsflash(jsonObject.optBoolean("TbNewsflash"));
        optins.setTbNewsletter(jsonObject.optBoolean("TbNewsletter"));
        optins.setTbOffers(jsonObject.optBoolean("TbOffers"));
        optins.setTbStages(jsonObject.optBoolean("TbStages"));
        optins.setTkKnotNews(jsonObject.optBoolean("TkKnotNews"));
        optins.setTkKnotShopNews(jsonObject.optBoolean("TkKnotShopNews"));
        optins.setTkNewsflashNews(jsonObject.optBoolean("TkNewsflashNews"));
        optins.setTkStagesNews(jsonObject.optBoolean("TkStagesNews"));
        optins.setTkThirdPartyInfo(jsonObject.optBoolean("TkThirdPartyInfo"));
        optins.setTnMonthlyNewsletter(jsonObject.optBoolean("TnMonthlyNewsletter"));
        optins.setTnNewlyWedOffer(jsonObject.optBoolean("TnNewlyWedOffer"));
        optins.setTnRecipes(jsonObject.optBoolean("TnRecipes"));
        return optins;
    }
}
