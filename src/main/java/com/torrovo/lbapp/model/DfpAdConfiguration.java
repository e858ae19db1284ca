/*
 * Holds the ad settings and the arithmetic that places ad cards in a list. Ads fall at positions
 * adStartsAfter, adStartsAfter + adRepeats, adStartsAfter + 2 * adRepeats, and so on.
 * getAdCardIndex maps a position to a 1-based ad number, and getAdPosition maps it back to confirm
 * the slot.
 */
package com.torrovo.lbapp.model;

public class DfpAdConfiguration {

    public static final String DFP_AD_TYPE_FLOWER_OF_GIRL_PRODUCTS = "flower of girl dress";
    public static final String DFP_AD_TYPE_MOTHER_OF_BRIDE_PRODUCTS = "mother of bride dress";
    public static final String DFP_AD_TYPE_WEDDING_PRODUCTS = "wedding dress";
    public static final String DFP_AD_TYPE_BRIDESMAID_PRODUCTS = "bridesmaid dress";
    public static final String DFP_AD_TYPE_ACCESSORIES = "accessories";
    public static final String DFP_AD_TYPE_TUXEDOS = "tuxedos";
    public static final String DFP_AD_TYPE_ENGAGEMENT_RING = "engagement ring";
    public static final String DFP_AD_TYPE_WEDDING_RING = "wedding ring";

    private boolean advertisingOn;
    private int adStartsAfter;
    private int adRepeats;
    private String adUnitIdRetina;
    private String adUnitIdNonRetina;
    private int numberOfCards;

    public boolean isAdvertisingOn() {
        return advertisingOn;
    }

    public void setAdvertisingOn(
            boolean advertisingOn) {
        this.advertisingOn = advertisingOn;
    }

    public int getAdStartsAfter() {
        return adStartsAfter;
    }

    public void setAdStartsAfter(int adStartsAfter) {
        this.adStartsAfter = adStartsAfter;
    }

    public int getAdRepeats() {
        return adRepeats;
    }

    public void setAdRepeats(int adRepeats) {
        this.adRepeats = adRepeats;
    }

    public String getAdUnitIdRetina() {
        return adUnitIdRetina;
    }

    public void setAdUnitIdRetina(String adUnitIdRetina) {
        this.adUnitIdRetina = adUnitIdRetina;
    }

    public String getAdUnitIdNonRetina() {
        return adUnitIdNonRetina;
    }

    public void setAdUnitIdNonRetina(
            String adUnitIdNonRetina) {
        this.adUnitIdNonRetina = adUnitIdNonRetina;
    }

    public int getNumberOfCards() {
        return numberOfCards;
    }

    public void setNumberOfCards(int numberOfCards) {
        this.numberOfCards = numberOfCards;
    }

    /**
     * No separator is placed between a value and the next label, so the output runs together, as
     * in "advertisingOn:trueadStartsAfter:3".
     */
    @Override
    public String toString() {
        return "advertisingOn:" + advertisingOn +
                "adStartsAfter:" + adStartsAfter +
                "adRepeats:" + adRepeats +
                "adUnitIdRetina:" + adUnitIdRetina +
                "adUnitIdNonRetina:" + adUnitIdNonRetina +
                "numberOfCards:" + numberOfCards;
    }

    /**
     * Returns -1 when ads are off, when adRepeats is 0 (which also avoids dividing by zero), or
     * when the position is off the grid. With adStartsAfter 3 and adRepeats 5, position 8 gives
     * (8-3)/5+1 = 2 and position 9 gives -1. On-grid positions before the start give 0 or less:
     * with a start of 10, position 5 gives 0.
     */
    public int getAdCardIndex(int position){
        int index = -1;
        if(isAdvertisingOn()){
            int adStartsAfter = getAdStartsAfter();
            int adRepeats = getAdRepeats();
            if(adRepeats!=0 && (position-adStartsAfter)%adRepeats==0){
                index = (position-adStartsAfter)/adRepeats+1;
            }
        }
        return index;
    }

    /**
     * Returns the position itself when it is an ad slot, otherwise -1. The index > 0 test rejects
     * on-grid positions before the start. Example: start 3, repeats 5, position 8 gives index 2,
     * then 3 + 1*5 = 8, which is returned.
     */
    public int getAdPosition(int position){
        int pos = -1;
        if(isAdvertisingOn()){
            int index = getAdCardIndex(position);
            if(index>0){
                int adStartsAfter = getAdStartsAfter();
                int adRepeats = getAdRepeats();
                pos = adStartsAfter+(index-1)*adRepeats;
                pos = pos==position?pos:-1 ;
            }
        }
        return pos;
    }
}
