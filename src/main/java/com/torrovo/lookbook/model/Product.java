/*
 * Holds one item's attributes, converts it to and from a pipe-separated line, and drives sharing
 * and saving of its image. toDelimitedFormat writes 27 columns at fixed indices, with null and
 * empty values encoded by toDelimitedValue. fromDelimitedFormat reverses this and rebuilds both
 * the raw type string and the ProductType object from one column. Category, type code, links and
 * share text all come from the ProductType set through setProductTypes: the getters return null
 * without it, and the share-text builders call it without a null check. Image work goes through
 * CustomizedImageLoader: canShare checks its cache, shareToFacebook fetches a bitmap and opens an
 * editable dialog, and saveToCamera writes the image to external storage and asks the media
 * scanner to index it.
 */
package com.torrovo.lookbook.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.provider.EmailShareProvider;
import com.torrovo.lookbook.provider.MessageShareProvider;
import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.sharing.ShareProvider;
import com.torrovo.sharing.facebook.CustomFacebookShareProvider;

import java.io.File;
import java.io.Serializable;

/**
 * Java serialization carries every field except the transient terms map. The delimited format
 * carries only the 27 indexed columns, so attributes such as designer id, buy URL, price point,
 * event-track type and the ad indices are lost in a round trip through it.
 */
public class Product implements SearchableItem, Serializable {
    /**
     * Each index fixes where its attribute sits in the delimited line. The indices run 0 to 26
     * with no gaps, which is what lets toDelimitedFormat fill a COLUMN_COUNT array completely.
     * Text written under one layout parses correctly only under the same layout.
     */
    private static final int COLUMN_INDEX_ID = 0;
    private static final int COLUMN_INDEX_NAME = 1;
    private static final int COLUMN_INDEX_DESCRIPTION = 2;
    private static final int COLUMN_INDEX_PATH = 3;
    private static final int COLUMN_INDEX_FULL_PATH = 4;
    private static final int COLUMN_INDEX_STYLE = 5;
    private static final int COLUMN_INDEX_SILHOUETTE = 6;
    private static final int COLUMN_INDEX_IMAGE_URL = 7;
    private static final int COLUMN_INDEX_SIZE = 8;
    private static final int COLUMN_INDEX_PRICE = 9;
    private static final int COLUMN_INDEX_FABRIC = 10;
    private static final int COLUMN_INDEX_EMBELLISHMENTS = 11;
    private static final int COLUMN_INDEX_NECKLINE = 12;
    private static final int COLUMN_INDEX_TRAIN_STYLE = 13;
    private static final int COLUMN_INDEX_TRAIN_LENGTH = 14;
    private static final int COLUMN_INDEX_GOWN_LENGTH = 15;
    private static final int COLUMN_INDEX_COLOR = 16;
    private static final int COLUMN_INDEX_DESIGNER_NAME = 17;
    private static final int COLUMN_INDEX_PRODUCT_TYPE = 18;
    private static final int COLUMN_INDEX_METAL = 19;
    private static final int COLUMN_INDEX_STONE = 20;
    private static final int COLUMN_INDEX_GENDER = 21;
    private static final int COLUMN_INDEX_ANIMATEDIMAGEURL = 22;

    private static final int COLUMN_INDEX_CONTRACT_ID = 23;
    private static final int COLUMN_INDEX_LINEITEM_ID = 24;

    private static final int COLUMN_INDEX_SOURCE_ID = 25;

    private static final int COLUMN_INDEX_PRODUCT_POSITION = 26;

    /**
     * Must stay one more than the highest index, because fromDelimitedFormat accepts a line only
     * when the split yields exactly this many items.
     */
    private static final int COLUMN_COUNT = 27;

    private String id;
    private String name;
    private String description;
    private String path;
    private String fullPath;
    private String style;
    private String silhouette;
    /**
     * The primary image comes first, since getImageUrl returns element 0. The delimited format
     * stores the array joined with '!', so a URL containing '!' would split back into more
     * elements than were written.
     */
    private String[] imageUrls;
    private String price;
    private String size;
    /**
     * Raw product-type string, written to its own column; mProductType holds the object that
     * fromDelimitedFormat derives from that same string.
     */
    private String dressType;
    private String eventTrackDressType;
    private String fabric;
    private String embellishments;
    private String neckline;
    private String trainStyle;
    private String trainLength;
    private String gownLength;
    private String color;
    /**
     * Written as the last column through String.valueOf, so that column is always numeric on
     * output and is parsed back with Integer.valueOf.
     */
    private int position;
    private String designerName;
    private String designerId;
    private String designerWebsite;
    private String gender;
    private String animatedImageUrl;
    private String mContractId;
    private String mLineItemId;
    private ProductType mProductType;
    private boolean misVisible;
    private String metal;
    private String stoneshape;
    private String mBuyUrl;
    private String mPricePoint;
    private String mAccessoriesType;
    private String mHairAccessory;
    private String mAccessoryColor;
    private String mVendorCount;

    private String mTimeDelta;

    private String mSlug;

    private String mAlgorithm;

    /**
     * Transient, so Java serialization skips it: a deserialized Product has null here until
     * setTerms is called again.
     */
    private transient ArrayMap<String, String> mTerms;

    private String mNumberOfButton;
    private String mMenswearType;
    private String mLapelStyle;
    private String mTuxedoTail;

    private String mDistanceFromFavorite;

    private String mType;

    private String mSourceId;

    private String mProductPostion;

    public String getTimeDelta() {
        return mTimeDelta;
    }

    public void setTimeDelta(String timeDelta) {
        mTimeDelta = timeDelta;
    }

    public String getAlgorithm() {
        return mAlgorithm;
    }

    public void setAlgorithm(String algorithm) {
        mAlgorithm = algorithm;
    }

    public String getDistanceFromFavorite() {
        return mDistanceFromFavorite;
    }

    public void setDistanceFromFavorite(String distanceFromFavorite) {
        mDistanceFromFavorite = distanceFromFavorite;
    }

    /**
     * Returns mType, a separate string from the ProductType code returned by getType.
     */
    public String getTypes() {
        return mType;
    }

    public void setTypes(String type) {
        mType = type;
    }

    /**
     * Both ad fields start at -1 and keep that value until their setters are called.
     */
    private int dfpAdPosition = -1;
    private int dfpAdIndex = -1;
    private boolean topPick = false;

    /**
     * Reset to 0 by fromDelimitedFormat; setDefaultImageIndex caps it against the length of
     * imageUrls.
     */
    private int defaultImageIndex;

    static String toDelimitedValue(String value) {
        if (value == null) {
            value = "<none>";
        } else if (value.length() == 0) {
            value = "<empty>";
        }

        return value;
    }

    /**
     * Inverse of toDelimitedValue; any other text comes back unchanged. Needs a non-null argument,
     * which is always true for elements produced by split.
     */
    static String fromDelimitedValue(String value) {
        if (value.equals("<none>")) {
            value = null;
        } else if (value.equals("<empty>")) {
            value = "";
        }

        return value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public static String toDelimitedFormat(Product product) {
        String[] items = new String[COLUMN_COUNT];
        items[COLUMN_INDEX_ID] = toDelimitedValue(product.getId());
        items[COLUMN_INDEX_NAME] = toDelimitedValue(product.getName());
        items[COLUMN_INDEX_DESCRIPTION] = toDelimitedValue(product.getDescription());
        items[COLUMN_INDEX_PATH] = toDelimitedValue(product.getPath());
        items[COLUMN_INDEX_FULL_PATH] = toDelimitedValue(product.getFullPath());
        items[COLUMN_INDEX_STYLE] = toDelimitedValue(product.getStyle());
        items[COLUMN_INDEX_METAL] = toDelimitedValue(product.getMetal());
        items[COLUMN_INDEX_STONE] = toDelimitedValue(product.getStoneshape());
        items[COLUMN_INDEX_SILHOUETTE] = toDelimitedValue(product.getSilhouette());
        items[COLUMN_INDEX_IMAGE_URL] = toDelimitedValue(product.getImageUrls() == null ? null : TextUtils.join("!", product.getImageUrls()));
        items[COLUMN_INDEX_SIZE] = toDelimitedValue(product.getSize());
        items[COLUMN_INDEX_PRICE] = toDelimitedValue(product.getPrice());
        items[COLUMN_INDEX_FABRIC] = toDelimitedValue(product.getFabric());
        items[COLUMN_INDEX_EMBELLISHMENTS] = toDelimitedValue(product.getEmbellishments());
        items[COLUMN_INDEX_NECKLINE] = toDelimitedValue(product.getNeckline());
        items[COLUMN_INDEX_TRAIN_STYLE] = toDelimitedValue(product.getTrainStyle());
        items[COLUMN_INDEX_TRAIN_LENGTH] = toDelimitedValue(product.getTrainLength());
        items[COLUMN_INDEX_GOWN_LENGTH] = toDelimitedValue(product.getGownLength());
        items[COLUMN_INDEX_COLOR] = toDelimitedValue(product.getColor());
        items[COLUMN_INDEX_DESIGNER_NAME] = toDelimitedValue(product.getDesignerName());
        // Writes the raw type string, not the ProductType object; parsing rebuilds the object from
        // this same column.
        items[COLUMN_INDEX_PRODUCT_TYPE] = toDelimitedValue(product.getProductType());
        items[COLUMN_INDEX_GENDER] = toDelimitedValue(product.getGender());
        items[COLUMN_INDEX_ANIMATEDIMAGEURL] = toDelimitedValue(product.getAnimatedImageUrl());
        items[COLUMN_INDEX_CONTRACT_ID] = toDelimitedValue(product.getContractId());
        items[COLUMN_INDEX_LINEITEM_ID] = toDelimitedValue(product.getLineItemId());
        items[COLUMN_INDEX_SOURCE_ID] = toDelimitedValue(product.getSourceId());
        items[COLUMN_INDEX_PRODUCT_POSITION] = toDelimitedValue(String.valueOf(product.getPosition()));
        return String.format("%s|", TextUtils.join("|", items));
    }

    /**
     * Splits on a literal pipe; the regex escape is needed because a bare '|' means alternation.
     * The trailing pipe added by toDelimitedFormat yields one trailing empty string, which split
     * discards, so a well-formed line gives exactly COLUMN_COUNT items.
     */
    public static Product fromDelimitedFormat(String text) {
        final String splitter = "\\|";
        String[] items = text.split(splitter);
        if(null != items  && items.length == COLUMN_COUNT) {
            Product product = new Product();
            // The ProductType is set first from the type column, so type-dependent getters work on
            // the returned object; the same column is also stored as the raw string further down.
            product.setProductTypes(ProductType.getProductType(fromDelimitedValue(items[COLUMN_INDEX_PRODUCT_TYPE])));
            product.setId(fromDelimitedValue(items[COLUMN_INDEX_ID]));
            product.setName(fromDelimitedValue(items[COLUMN_INDEX_NAME]));
            product.setDescription(fromDelimitedValue(items[COLUMN_INDEX_DESCRIPTION]));
            product.setPath(fromDelimitedValue(items[COLUMN_INDEX_PATH]));
            product.setFullPath(fromDelimitedValue(items[COLUMN_INDEX_FULL_PATH]));
            product.setStyle(fromDelimitedValue(items[COLUMN_INDEX_STYLE]));
            product.setSilhouette(fromDelimitedValue(items[COLUMN_INDEX_SILHOUETTE]));

            String imageUrlValue = fromDelimitedValue(items[COLUMN_INDEX_IMAGE_URL]);
            if(null != imageUrlValue) {
                product.setImageUrls(imageUrlValue.split("!"));
            } else {
                product.setImageUrls(null);
            }

            product.setSize(fromDelimitedValue(items[COLUMN_INDEX_SIZE]));
            product.setPrice(fromDelimitedValue(items[COLUMN_INDEX_PRICE]));
            product.setGender(fromDelimitedValue(items[COLUMN_INDEX_GENDER]));
            product.setFabric(fromDelimitedValue(items[COLUMN_INDEX_FABRIC]));
            product.setEmbellishments(fromDelimitedValue(items[COLUMN_INDEX_EMBELLISHMENTS]));
            product.setNeckline(fromDelimitedValue(items[COLUMN_INDEX_NECKLINE]));
            product.setTrainStyle(fromDelimitedValue(items[COLUMN_INDEX_TRAIN_STYLE]));
            product.setTrainLength(fromDelimitedValue(items[COLUMN_INDEX_TRAIN_LENGTH]));
            product.setGownLength(fromDelimitedValue(items[COLUMN_INDEX_GOWN_LENGTH]));
            product.setColor(fromDelimitedValue(items[COLUMN_INDEX_COLOR]));
            product.setDesignerName(fromDelimitedValue(items[COLUMN_INDEX_DESIGNER_NAME]));
            product.setProductType(fromDelimitedValue(items[COLUMN_INDEX_PRODUCT_TYPE]));
            product.setAnimatedImageUrl(fromDelimitedValue(items[COLUMN_INDEX_ANIMATEDIMAGEURL]));
            product.setContractId(fromDelimitedValue(items[COLUMN_INDEX_CONTRACT_ID]));
            product.setLineItemId(fromDelimitedValue(items[COLUMN_INDEX_LINEITEM_ID]));
            product.setMetal(fromDelimitedValue(items[COLUMN_INDEX_METAL]));
            product.setStoneshape(fromDelimitedValue(items[COLUMN_INDEX_STONE]));
            product.setSourceId(fromDelimitedValue(items[COLUMN_INDEX_SOURCE_ID]));
            product.setPosition(Integer.valueOf(fromDelimitedValue(items[COLUMN_INDEX_PRODUCT_POSITION])));
            // This index is not stored in the line, so every parsed product starts on its first
            // image.
            product.defaultImageIndex = 0;

            return product;
        }

        // Every column is logged before the exception is thrown, so a malformed line can be
        // inspected in the debug log.
        if(null != items) {
            for(int i = 0; i < items.length; ++i) {
                Log.d("Dress.fromDelimitedFormat(String)", String.format("Index: %d; Value: %s", i, items[i]));
            }
        }

        // The reported count is 0 only if items is null. A text with no pipe at all, including an
        // empty string, gives one item.
        throw new IllegalArgumentException(String.format("Invalid text value to convert to dress. Expect %d columns but found %d", COLUMN_COUNT, (null != items ? items.length : 0)));
    }

    public String getRequestUrl(String host, String apiKey, String type, int offset, int limit) {
        return "";
    }

    public String getBaseRequestUrl() {
        return "";
    }

    public String[] getPriceArray(Context context) {
        return null;
    }

    public String getStoneshape() {
        return stoneshape;
    }

    public void setStoneshape(String stoneshape) {
        this.stoneshape = stoneshape;
    }

    public String getMetal() {
        return metal;
    }

    public void setMetal(String metal) {
        this.metal = metal;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSilhouette() {
        return silhouette;
    }

    public void setSilhouette(String silhouette) {
        this.silhouette = silhouette;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getCategoryId() {
        // Null when no ProductType is set; otherwise the category id comes from the ProductType.
        return getProductTypes() == null ? null : getProductTypes().getCategoriesId();
    }

    public String getAnimatedImageUrl() {
        return animatedImageUrl;
    }

    public void setAnimatedImageUrl(String animatedImageUrl) {
        this.animatedImageUrl = animatedImageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String getImageUrl() {
        String imageUrl = null;

        // Returns null both for a null array and for an empty one.
        if(null != imageUrls && imageUrls.length > 0) {
            imageUrl = imageUrls[0];
        }

        return imageUrl;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGender() { return gender; }

    public void setGender(String gender) { this.gender = gender; }

    public String getFabric() {
        return fabric;
    }

    public void setFabric(String fabric) {
        this.fabric = fabric;
    }

    public String getEmbellishments() {
        return embellishments;
    }

    public void setEmbellishments(String embellishments) {
        this.embellishments = embellishments;
    }

    public String getNeckline() {
        return neckline;
    }

    public void setNeckline(String neckline) {
        this.neckline = neckline;
    }

    public String getTrainStyle() {
        return trainStyle;
    }

    public void setTrainStyle(String trainStyle) {
        this.trainStyle = trainStyle;
    }

    public String getTrainLength() {
        return trainLength;
    }

    public void setTrainLength(String trainLength) {
        this.trainLength = trainLength;
    }

    public String getGownLength() {
        return gownLength;
    }

    public void setGownLength(String gownLength) {
        this.gownLength = gownLength;
    }

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    public int getDefaultImageIndex() {
        return defaultImageIndex;
    }

    /**
     * With an empty array the stored value becomes -1. A negative request is stored as given,
     * because only the upper bound is capped.
     */
    public void setDefaultImageIndex(int defaultImageIndex) {
        // imageUrls must be set first. The index is capped at the last URL index: with 3 URLs, a
        // request of 5 stores 2.
        this.defaultImageIndex = Math.min(imageUrls.length - 1, defaultImageIndex);
    }

    /**
     * Returns the raw type string; getProductTypes returns the ProductType object.
     */
    public String getProductType() {
        return dressType;
    }

    /**
     * Not written to the delimited format, so it is null on a product built by
     * fromDelimitedFormat.
     */
    public void setEventTrackDressType(String eventTrackDressType) { this.eventTrackDressType = eventTrackDressType;}

    public String getEventTrackDressType() {return  eventTrackDressType;}

    public void setProductType(String dressType) {
        this.dressType = dressType;
    }

    @Override
    public String toDelimitedFormat() {
        return toDelimitedFormat(this);
    }

    @Override
    public void shareToEmail(EmailShareProvider shareProvider, Intent intent) {
        shareProvider.shareDressByEmail(intent, this);
    }

    /**
     * True only when id is non-null and non-empty.
     */
    public boolean isDetailsAvailable() {
        return !TextUtils.isEmpty(id);
    }

    /**
     * Calls getProductTypes() without a null check, so a ProductType must be set. The result is
     * the share_body template filled with the type's share name, then a newline, then fullPath.
     */
    private String getProductShareBody(Context context) {
        return String.format(context.getString(R.string.share_body), getProductTypes().getShareName()) + "\n"
                + getFullPath();
    }

    @Override
    public ShareProvider shareToFacebook(Fragment fragment, boolean isShowAnimatorImage) {
        // Picks the animated URL when the animated image is requested, else the first static URL;
        // the bitmap is requested for the same choice, so the URL and the preview match.
        final String imageUrl = isShowAnimatorImage ? getAnimatedImageUrl() : getImageUrl();
        Bitmap bitmap = CustomizedImageLoader.getInstance().getProductImageForShare(this, isShowAnimatorImage);
        Activity activity = fragment.getActivity();
        CustomFacebookShareProvider facebookShareProvider = null;
        // The dialog opens, and the share event is tracked, only when the URL is non-empty and a
        // bitmap was obtained. Otherwise null is returned and nothing is shown, so callers must
        // handle a null provider.
        if (!TextUtils.isEmpty(imageUrl) && bitmap != null) {
            facebookShareProvider = openFacebookShareDialog(fragment, getProductShareBody(activity), bitmap, getFullPath(), imageUrl);
            LookBookEvent.getFaceabookShareEvent(false, this).track();
        }
        return facebookShareProvider;
    }

    /**
     * Opens the Facebook share dialog with the share text, which the user may edit, and the image
     * when one is given (without one the image view is hidden). OK shares a link to contentUrl with
     * the edited text and imageUrl; cancel or back closes the dialog. The provider is returned so
     * activity results can be passed to it.
     */
    static CustomFacebookShareProvider openFacebookShareDialog(Fragment fragment, String content, Bitmap bitmap,
            final String contentUrl, final String imageUrl) {
        final CustomFacebookShareProvider.LinkBuilder linkBuilder = new CustomFacebookShareProvider.LinkBuilder(fragment);
        final CustomFacebookShareProvider facebookShareProvider = linkBuilder.build();
        final Dialog shareDialog = new Dialog(fragment.getActivity(), R.style.MyDialog);
        // Not cancelable, so back does not close the dialog on its own; the key listener below
        // handles the back key explicitly.
        shareDialog.setCancelable(false);
        shareDialog.setContentView(R.layout.facebook_dialog);
        shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Hides the soft keyboard before dismissing, so it does not stay on screen
                    // once the dialog is gone.
                    LookBookApplication.setInputMethodHide(shareDialog);
                    dialog.dismiss();
                }
                // Returns false even after dismissing, so the key event is not reported as
                // consumed.
                return false;
            }
        });

        final EditText edittext = (EditText) shareDialog.findViewById(R.id.fb_share_text);
        // The share text is prefilled here; whatever the user has typed is read only when OK is
        // pressed.
        edittext.setText(content);

        final ImageView imageView = (ImageView) shareDialog.findViewById(R.id.fb_share_image);
        // A null bitmap hides the image view instead of leaving an empty slot in the layout.
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setVisibility(View.GONE);
        }

        ImageView buttonView = (ImageView) shareDialog.findViewById(R.id.dialog_button_ok);
        buttonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LookBookApplication.setInputMethodHide(shareDialog);
                shareDialog.dismiss();
                // The builder receives the current edited text and the captured URLs before
                // share() is called, so the values in effect at the time of the click are the ones
                // shared.
                linkBuilder.setContentDescription(edittext.getText().toString());
                linkBuilder.setContentUrl(contentUrl);
                linkBuilder.setImageUrl(imageUrl);
                facebookShareProvider.share();
            }
        });

        buttonView = (ImageView) shareDialog.findViewById(R.id.dialog_button_cancel);
        buttonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LookBookApplication.setInputMethodHide(shareDialog);
                shareDialog.dismiss();
            }
        });

        // Called only after all listeners are attached, handing the finished dialog to the
        // provider.
        facebookShareProvider.openShareSession(shareDialog);
        return facebookShareProvider;
    }

    @Override
    public void saveToCamera(Context context) {
        // Folder name under external storage; saved images go into its FavoriteDresses subfolder.
        String FOLDER = "The Knot";
        // Uses the static image, not the animated one; when no bitmap is available, the method
        // does nothing.
        Bitmap bitmap = CustomizedImageLoader.getInstance().getProductImageForShare(this, false);
        if(bitmap != null) {
            final String path = String.format("%s/%s/FavoriteDresses/", Environment.getExternalStorageDirectory(), FOLDER);
            // Passes the product id as the file name argument, so saving the same product again
            // targets the same name.
            final File file = CustomizedImageLoader.saveBitmapAsFile(bitmap, path, getId());
            // Broadcasts a media scanner request for the new file, so gallery apps can list it
            // without waiting for a full rescan.
            final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            scanIntent.setData(contentUri);
            context.sendBroadcast(scanIntent);
        }
    }

    @Override
    public void shareToMessage(MessageShareProvider shareProvider, Intent intent) {
        shareProvider.shareDressByMessage(intent, this);
    }

    @Override
    public boolean canShare(Context context) {
        boolean canShare = true;
        // Shareable only when the first static image is in the loader's cache. Otherwise a long
        // toast explains why and false is returned.
        Bitmap bitmap = CustomizedImageLoader.getInstance().getBitmapFromCache(getImageUrl());
        if (bitmap == null) {
            canShare = false;
            LookBookApplication.getInstance().showToast(Toast.makeText(context,
                    context.getResources().getString(R.string.share_image_not_show_up_tip),
                    Toast.LENGTH_LONG));
        }
        return canShare;
    }

    @Override
    public void getViewHeight(int measureWidth) {

    }

    public int getDfpAdPosition() {
        return dfpAdPosition;
    }

    public void setDfpAdPosition(int dfpAdPosition) {
        this.dfpAdPosition = dfpAdPosition;
    }

    public int getDfpAdIndex() {
        return dfpAdIndex;
    }

    public void setDfpAdIndex(int dfpAdIndex) {
        this.dfpAdIndex = dfpAdIndex;
    }

    public String getDesignerWebsite() {
        return designerWebsite;
    }

    public void setDesignerWebsite(String designerWebsite) {
        this.designerWebsite = designerWebsite;
    }

    public String getDesignerId() {
        return designerId;
    }

    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    public boolean isTopPick() {
        return topPick;
    }

    public void setTopPick(boolean topPick) {
        this.topPick = topPick;
    }

    public ProductType getProductTypes() {
        return mProductType;
    }

    public void setProductTypes(ProductType productType) {
        mProductType = productType;
    }

    @Override
    public String getType() {
        // The type code from the ProductType, or null when none is set. This differs from
        // getProductType, which returns the raw string.
        return mProductType != null ? mProductType.getCode() : null;
    }

    @Override
    public String getDefaultLink() {
        return getProductTypes() != null ? getProductTypes().getDefaultLink() : null;
    }

    @Override
    public String getSourceUrl() {
        return getProductTypes() != null ? getProductTypes().getSourceUrl() : null;
    }
    /**
     * The buy URL is not part of the delimited format.
     */
    public String getBuyUrl() {
        return mBuyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        mBuyUrl = buyUrl;
    }

    /**
     * True when the buy URL is non-null and non-empty.
     */
    public boolean IsBuyIt() {
        return !TextUtils.isEmpty(mBuyUrl);
    }

    public String getAccessoriesType() {
        return mAccessoriesType;
    }

    public void setAccessoriesType(String accessoriesType) {
        mAccessoriesType = accessoriesType;
    }

    public void setHairAccessory(String hairAccessory) {
        mHairAccessory = hairAccessory;
    }

    public String getHairAccessory() {
        return mHairAccessory;
    }

    /**
     * True for any non-null accessories type, including an empty string.
     */
    public boolean isAccessoriesType() {
        return mAccessoriesType != null;
    }

    public void setPricePoint(String pricePoint) {
        mPricePoint = pricePoint;
    }

    public String getPricePoint() {
        return mPricePoint;
    }

    public String getContractId() { return mContractId; }

    public void setAccessoryColor(String accessoryColor) {
        mAccessoryColor = accessoryColor;
    }

    public String getAccessoryColor() {
        return mAccessoryColor;
    }

    public void setContractId(String mcontractId) { this.mContractId = mcontractId; }

    public String getLineItemId() { return mLineItemId; }

    public void setLineItemId(String mlineItemId) { this.mLineItemId = mlineItemId; }

    public void setLapelStyle(String lapelStyle) {
        mLapelStyle = lapelStyle;
    }

    public String getLapelStyle() {
        return mLapelStyle;
    }

    public void setMenswearType(String menswearType) {
        mMenswearType = menswearType;
    }

    public String getMenswearType() {
        return mMenswearType;
    }

    public void setNumberOfButton(String numberOfButton) {
        mNumberOfButton = numberOfButton;
    }

    public String getNumberOfButton() {
        return mNumberOfButton;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSourceId(String SourceId) {
        mSourceId = SourceId;
    }

    public String getSourceId() { return mSourceId; }

    public void setTuxedoTail(String tuxedoTail) {
        mTuxedoTail = tuxedoTail;
    }

    public String getTuxedoTail() {
        return mTuxedoTail;
    }

    public void setVendorCount(String vendorCount) { mVendorCount = vendorCount; }

    public String getVendorCount() { return mVendorCount; }

    public void setIsVisible(boolean isVisible) { misVisible = isVisible;}

    public boolean getIsVisible() { return misVisible; }

    /**
     * The map is kept out of Java serialization by the transient field and is not part of the
     * delimited format either.
     */
    public void setTerms(ArrayMap<String, String> terms) {mTerms = terms;}

    public ArrayMap<String, String> getTerms() { return mTerms;}

    @Override
    public String getShareBodyForTwitter(Context context) {
        // Same shape as the share body but uses the Twitter template; it also needs a ProductType
        // to be set.
        return String.format(context.getString(R.string.share_body_twitter), getProductTypes().getShareName()) + "\n"
                + getFullPath();
    }
}
