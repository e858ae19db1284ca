/*
 * Holds two fixed, case-sensitive lookup tables between favorite category labels and hyphenated
 * category slugs. Both are filled once in a static block and only read afterward.
 */
package com.torrovo.lookbook.utils;

import java.util.HashMap;
import java.util.Map;

public class CategoryNameMappingUtils {
    /**
     * Maps display labels to slugs, for example "Wedding Gowns" to "wedding-dresses".
     */
    private static Map<String, String> sNewFavoriteAPICategoryNameMap = new HashMap<>();
    /**
     * Maps slugs, alternate spellings and short codes to labels. The methods below only test its
     * keys, never its values.
     */
    private static Map<String, String> sNewFavoriteCategoryMap = new HashMap<>();

    static {
        sNewFavoriteAPICategoryNameMap.put("Wedding Gowns", "wedding-dresses");
        sNewFavoriteAPICategoryNameMap.put("Mom of Bride/Groom", "mother-of-the-bride-dresses");
        sNewFavoriteAPICategoryNameMap.put("Bridesmaids", "bridesmaid-dresses");
        sNewFavoriteAPICategoryNameMap.put("accessories", "accessories");
        sNewFavoriteAPICategoryNameMap.put("Flower Girls", "flower-girl-dresses");
        sNewFavoriteAPICategoryNameMap.put("WeddingRing", "wedding-rings");
        sNewFavoriteAPICategoryNameMap.put("EngagementRing", "engagement-rings");

        sNewFavoriteCategoryMap.put("wedding dresses", "Wedding Gowns");
        sNewFavoriteCategoryMap.put("wedding-dresses", "Wedding Gowns");
        sNewFavoriteCategoryMap.put("mother-of-the-bride-dresses", "Mom of Bride/Groom");
        sNewFavoriteCategoryMap.put("bridesmaid-dresses", "Bridesmaids");
        sNewFavoriteCategoryMap.put("accessories", "accessories");
        sNewFavoriteCategoryMap.put("flower-girl-dresses", "Flower Girls");
        sNewFavoriteCategoryMap.put("wedding-rings", "WeddingRing");
        sNewFavoriteCategoryMap.put("engagement-rings", "EngagementRing");
        sNewFavoriteCategoryMap.put("rings", "EngagementRing");
        sNewFavoriteCategoryMap.put("bwp", "Bridal Salons");
        sNewFavoriteCategoryMap.put("bridal-salons", "Bridal Salons");
        sNewFavoriteCategoryMap.put("jwl", "Jewelers");
        sNewFavoriteCategoryMap.put("jewelers", "Jewelers");
    }

    /**
     * Returns null for any label not in the table, including "Bridal Salons" and "Jewelers", which
     * appear only as values in the other map.
     */
    public static String getNewFavoriteAPICategoryName(String category) {
        return sNewFavoriteAPICategoryNameMap.get(category);
    }

    /**
     * Keys are slugs and codes, not labels. So "rings" and "bwp" give true, while "Wedding Gowns"
     * gives false.
     */
    public static boolean hasLookbookFavoriteCategory(String category) {
        return sNewFavoriteCategoryMap.containsKey(category);
    }

}
