package com.torrovo.lookbook.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.torrovo.lookbook.provider.AbstractShareProvider;
import com.torrovo.lookbook.provider.EmailShareProvider;
import com.torrovo.lookbook.provider.MessageShareProvider;
import com.torrovo.sharing.ShareProvider;

import java.io.Serializable;

/**
 * A shop (vendor): name, address, contact details, position, star rating, counts of portfolio
 * pictures and reviews, vendor type and image. It is read from the vendor JSON of the lookbook
 * service, travels Serializable in fragment arguments, and is kept in the local favorites cache
 * as one "|"-separated text line (toDelimitedFormat / fromDelimtedFormat, the same scheme as
 * Product). A shop reached from a product also carries that product.
 */
public class ShopProfile implements SearchableItem, Serializable {

    /**
     * What getType answers and what the favorites cache stores as the entity type of a shop.
     */
    private static final String TYPE_VENDOR = "vendor";

    private static final int COLUMN_INDEX_ID = 0;
    private static final int COLUMN_INDEX_NAME = 1;
    private static final int COLUMN_INDEX_PATH = 2;
    private static final int COLUMN_INDEX_FULL_PATH = 3;
    private static final int COLUMN_INDEX_ADDRESS = 4;
    private static final int COLUMN_INDEX_ADDRESS2 = 5;
    private static final int COLUMN_INDEX_CITY = 6;
    private static final int COLUMN_INDEX_STATE = 7;
    private static final int COLUMN_INDEX_ZIP = 8;
    private static final int COLUMN_INDEX_PHONE = 9;
    private static final int COLUMN_INDEX_PHONE_FORMATTED = 10;
    private static final int COLUMN_INDEX_EMAIL = 11;
    private static final int COLUMN_INDEX_WEBSITE_URL = 12;
    private static final int COLUMN_INDEX_LATITUDE = 13;
    private static final int COLUMN_INDEX_LONGITUDE = 14;
    private static final int COLUMN_INDEX_RATING = 15;
    private static final int COLUMN_INDEX_PORTFOLIOS_COUNT = 16;
    private static final int COLUMN_INDEX_REVIEWS_COUNT = 17;
    private static final int COLUMN_INDEX_VENDOR_TYPE = 18;
    private static final int COLUMN_INDEX_IMAGE_URL = 19;
    private static final int COLUMN_INDEX_CATEGORY = 20;

    /**
     * The number of COLUMN_INDEX_* constants; a stored line must have exactly this many columns.
     */
    private static final int COLUMN_COUNT = 21;

    private String id;
    private String name;
    private String path;
    private String fullPath;
    private String address;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String phone;
    private String phoneFormatted;
    private String email;
    private String websiteUrl;
    private double latitude;
    private double longitude;
    private int rating;
    private int portfoliosCount;
    private int reviewsCount;
    private String vendorType;
    private String description;
    private String imageUrl;
    private String category;
    private Product product;

    /**
     * One line of COLUMN_COUNT "|"-separated columns in COLUMN_INDEX_* order, ending with "|".
     * Null is written as "<none>" and "" as "<empty>". The description and the product are not
     * kept.
     */
    @Override
    public String toDelimitedFormat() {
        String[] items = new String[COLUMN_COUNT];
        items[COLUMN_INDEX_ID] = Product.toDelimitedValue(id);
        items[COLUMN_INDEX_NAME] = Product.toDelimitedValue(name);
        items[COLUMN_INDEX_PATH] = Product.toDelimitedValue(path);
        items[COLUMN_INDEX_FULL_PATH] = Product.toDelimitedValue(fullPath);
        items[COLUMN_INDEX_ADDRESS] = Product.toDelimitedValue(address);
        items[COLUMN_INDEX_ADDRESS2] = Product.toDelimitedValue(address2);
        items[COLUMN_INDEX_CITY] = Product.toDelimitedValue(city);
        items[COLUMN_INDEX_STATE] = Product.toDelimitedValue(state);
        items[COLUMN_INDEX_ZIP] = Product.toDelimitedValue(zip);
        items[COLUMN_INDEX_PHONE] = Product.toDelimitedValue(phone);
        items[COLUMN_INDEX_PHONE_FORMATTED] = Product.toDelimitedValue(phoneFormatted);
        items[COLUMN_INDEX_EMAIL] = Product.toDelimitedValue(email);
        items[COLUMN_INDEX_WEBSITE_URL] = Product.toDelimitedValue(websiteUrl);
        items[COLUMN_INDEX_LATITUDE] = String.valueOf(latitude);
        items[COLUMN_INDEX_LONGITUDE] = String.valueOf(longitude);
        items[COLUMN_INDEX_RATING] = String.valueOf(rating);
        items[COLUMN_INDEX_PORTFOLIOS_COUNT] = String.valueOf(portfoliosCount);
        items[COLUMN_INDEX_REVIEWS_COUNT] = String.valueOf(reviewsCount);
        items[COLUMN_INDEX_VENDOR_TYPE] = Product.toDelimitedValue(vendorType);
        items[COLUMN_INDEX_IMAGE_URL] = Product.toDelimitedValue(imageUrl);
        items[COLUMN_INDEX_CATEGORY] = Product.toDelimitedValue(category);
        return String.format("%s|", TextUtils.join("|", items));
    }

    /**
     * Rebuilds a shop from a line made by toDelimitedFormat. A line with another number of
     * columns throws IllegalArgumentException.
     */
    public static ShopProfile fromDelimtedFormat(String text) {
        String[] items = text.split("\\|");
        if (items.length != COLUMN_COUNT) {
            throw new IllegalArgumentException(String.format(
                    "Invalid text value to convert to shop. Expect %d columns but found %d", COLUMN_COUNT, items.length));
        }
        ShopProfile shopProfile = new ShopProfile();
        shopProfile.setId(Product.fromDelimitedValue(items[COLUMN_INDEX_ID]));
        shopProfile.setName(Product.fromDelimitedValue(items[COLUMN_INDEX_NAME]));
        shopProfile.setPath(Product.fromDelimitedValue(items[COLUMN_INDEX_PATH]));
        shopProfile.setFullPath(Product.fromDelimitedValue(items[COLUMN_INDEX_FULL_PATH]));
        shopProfile.setAddress(Product.fromDelimitedValue(items[COLUMN_INDEX_ADDRESS]));
        shopProfile.setAddress2(Product.fromDelimitedValue(items[COLUMN_INDEX_ADDRESS2]));
        shopProfile.setCity(Product.fromDelimitedValue(items[COLUMN_INDEX_CITY]));
        shopProfile.setState(Product.fromDelimitedValue(items[COLUMN_INDEX_STATE]));
        shopProfile.setZip(Product.fromDelimitedValue(items[COLUMN_INDEX_ZIP]));
        shopProfile.setPhone(Product.fromDelimitedValue(items[COLUMN_INDEX_PHONE]));
        shopProfile.setPhoneFormatted(Product.fromDelimitedValue(items[COLUMN_INDEX_PHONE_FORMATTED]));
        shopProfile.setEmail(Product.fromDelimitedValue(items[COLUMN_INDEX_EMAIL]));
        shopProfile.setWebsiteUrl(Product.fromDelimitedValue(items[COLUMN_INDEX_WEBSITE_URL]));
        shopProfile.setLatitude(Double.parseDouble(items[COLUMN_INDEX_LATITUDE]));
        shopProfile.setLongitude(Double.parseDouble(items[COLUMN_INDEX_LONGITUDE]));
        shopProfile.setRating(Integer.parseInt(items[COLUMN_INDEX_RATING]));
        shopProfile.setPortfoliosCount(Integer.parseInt(items[COLUMN_INDEX_PORTFOLIOS_COUNT]));
        shopProfile.setReviewsCount(Integer.parseInt(items[COLUMN_INDEX_REVIEWS_COUNT]));
        shopProfile.setVendorType(Product.fromDelimitedValue(items[COLUMN_INDEX_VENDOR_TYPE]));
        shopProfile.setImageUrl(Product.fromDelimitedValue(items[COLUMN_INDEX_IMAGE_URL]));
        shopProfile.setCategory(Product.fromDelimitedValue(items[COLUMN_INDEX_CATEGORY]));
        return shopProfile;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * The address as the shop page shows it: the street line (address, then ", address2" when
     * there is one) above "city, state zip", leaving out empty parts. For example "120 W 20th St,
     * Floor 3" and "New York, NY 10011" on two lines.
     */
    public String getFullAddress() {
        StringBuilder street = new StringBuilder();
        appendWithSeparator(street, ", ", address);
        appendWithSeparator(street, ", ", address2);

        StringBuilder place = new StringBuilder();
        appendWithSeparator(place, ", ", city);
        appendWithSeparator(place, ", ", state);
        appendWithSeparator(place, " ", zip);

        StringBuilder fullAddress = new StringBuilder();
        appendWithSeparator(fullAddress, "\n", street.toString());
        appendWithSeparator(fullAddress, "\n", place.toString());
        return fullAddress.toString();
    }

    private static void appendWithSeparator(StringBuilder sb, String separator, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneFormatted() {
        return phoneFormatted;
    }

    public void setPhoneFormatted(String phoneFormatted) {
        this.phoneFormatted = phoneFormatted;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The star rating, 0 when the shop has none.
     */
    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getPortfoliosCount() {
        return portfoliosCount;
    }

    public void setPortfoliosCount(int portfoliosCount) {
        this.portfoliosCount = portfoliosCount;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    /**
     * The kind of shop as the service names it, for example "Bridal Fashions" or "Wedding Rings and Fine Jewelry".
     */
    public String getVendorType() {
        return vendorType;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The vendor category code, for example "PHO", when the source gives one.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The product the shop was found for, or null.
     */
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public String getType() {
        return TYPE_VENDOR;
    }

    /**
     * The shop's category as the favorites API files it: the category code when one was set,
     * otherwise the vendor type written as a slug, so "Bridal Fashions" gives "bridal-fashions" (the server
     * files a shop under its own category). Never null.
     */
    @Override
    public String getCategoryId() {
        if (!TextUtils.isEmpty(category)) {
            return category;
        }
        return vendorType == null ? "" : vendorType.trim().toLowerCase().replace(' ', '-');
    }

    /**
     * Shops have no category landing page of their own.
     */
    @Override
    public String getDefaultLink() {
        return null;
    }

    /**
     * The shop's page on the site.
     */
    @Override
    public String getSourceUrl() {
        return fullPath;
    }

    @Override
    public void getViewHeight(int consumedHeight) {

    }

    /**
     * Shops offer no save-to-gallery entry in their share menu, so there is nothing to save.
     */
    @Override
    public void saveToCamera(Context context) {

    }

    /**
     * A shop is shared as text and a link, which needs no loaded image.
     */
    @Override
    public boolean canShare(Context context) {
        return true;
    }

    @Override
    public String getShareBodyForTwitter(Context context) {
        return new AbstractShareProvider(context).getVendorShopShareBodyViaTwitter(this);
    }

    /**
     * Opens the Facebook share dialog with the shop's share text, which the user may edit. OK
     * shares a link to the shop page with the edited text and the shop's image; cancel or back
     * closes the dialog. The provider is returned so activity results can be passed to it.
     */
    @Override
    public ShareProvider shareToFacebook(Fragment fragment, boolean isShowAnimatorImage) {
        String content = new AbstractShareProvider(fragment.getActivity()).getVendorShopShareBody(this);
        return Product.openFacebookShareDialog(fragment, content, null, getFullPath(), getImageUrl());
    }

    @Override
    public void shareToEmail(EmailShareProvider emailShareProvider, Intent intent) {
        emailShareProvider.shareVendorShopByEmail(intent, this);
    }

    @Override
    public void shareToMessage(MessageShareProvider messageShareProvider, Intent intent) {
        messageShareProvider.shareVendorShopByMessage(intent, this);
    }
}
