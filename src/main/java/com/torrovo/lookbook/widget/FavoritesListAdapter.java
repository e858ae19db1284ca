/*
 * Backs a list of saved favorites. Each row shows an image, an optional vendor caption, and header
 * views on positions 0 and 1. Tapping an image opens the item. If the favorite already wraps a
 * SearchableItem, the adapter hands it straight to the click listener. Otherwise it fetches the
 * item by id through the product or vendor provider. Those replies come back through
 * mOnHttpResponseListener, which parses the JSON into a ShopProfile or Product and then calls
 * navigateToShopPage. The request-task listener gets onPreExecute before a fetch and onPostExecute
 * on success or failure.
 */
package com.torrovo.lookbook.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;
import com.torrovo.core.product.provider.XOProductProvider;
import com.torrovo.core.vendor.provider.XOVendorProvider;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.AccessoriesProductType;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserFavorite;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.provider.HairstylesProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesListAdapter extends LookBookBaseAdapter {

    /**
     * getAItem matches these substrings against the lower-cased category in the order dress, ring,
     * access. A category matching none of them is fetched as a vendor.
     */
    public static final String FV_CATEGORY_TYPE_DRESS = "dress";

    public static final String FV_CATEGORY_TYPE_RING = "ring";

    public static final String FV_CATEGORY_TYPE_ACCESS = "access";

    protected List<ResponseFavorite> mResponseFavoriteList;
    protected OnSearchableItemClickListener mOnSearchableItemClickListener;
    protected AbstractHttpRequestTask.OnHttpRequestTaskListener mOnHttpRequestTaskListener;
    protected XOProductProvider mXOProductProvider;
    protected XOVendorProvider mXOVendorProvider;
    /**
     * The second header view is shown only when this equals "findshop_page" and mPageType equals
     * "search_page".
     */
    protected String pageTypeFrom;
    protected String mPageType;

    /**
     * The activity must implement OnHttpRequestListener, or the casts throw ClassCastException.
     * mOnHttpResponseListener is a field initializer, so it is already set when the constructor
     * body passes it to both providers.
     */
    public FavoritesListAdapter(Activity activity, AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener) {
        super(activity);
        mOnHttpRequestTaskListener = onHttpRequestTaskListener;
        mXOProductProvider = new XOProductProvider((OnHttpRequestListener) activity, mOnHttpResponseListener);
        mXOVendorProvider = new XOVendorProvider((OnHttpRequestListener) activity, mOnHttpResponseListener);
    }

    public int getCount() {
        return mResponseFavoriteList == null ? 0 : mResponseFavoriteList.size();
    }

    /**
     * A position past the end is clamped to the last entry. For example, with 3 favorites,
     * position 5 returns index 2.
     */
    public Object getItem(int position) {
        position = mResponseFavoriteList.size() <= position ? mResponseFavoriteList.size() - 1 : position;
        return mResponseFavoriteList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setResponseFavoriteList(List<ResponseFavorite> responseFavoriteList) {
        mResponseFavoriteList = responseFavoriteList;
    }

    public List<ResponseFavorite> getResponseFavoriteList() {
        return mResponseFavoriteList;
    }

    public void setOnSearchableItemClickListener(OnSearchableItemClickListener onSearchableItemClickListener) {
        mOnSearchableItemClickListener = onSearchableItemClickListener;
    }

    /**
     * Only records the page type that decides header visibility in getView.
     */
    public void setSearchableItems(String pageType) {
        mPageType = pageType;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        ResponseFavorite responseFavorite = null;
        SearchableItem searchableItem = null;
        // responseFavorite stays null when the list is null or empty. In that case the row is
        // returned without any binding.
        if (null != mResponseFavoriteList && mResponseFavoriteList.size() > 0) {
            responseFavorite = mResponseFavoriteList.get(position);
        }
        if (mResponseFavoriteList != null &&
                mResponseFavoriteList.size() > 0 &&
                mResponseFavoriteList.get(position) != null) {
            // Assumes each favorite's item is a UserFavorite. searchableItem may still be null,
            // and then a tap takes the fetch-by-id path.
            searchableItem = ((UserFavorite)mResponseFavoriteList.get(position).getItem()).getItem();
        }

        // The default scale type and background are captured once at inflation. A recycled row
        // that showed a ring or accessory can then be put back to how it was inflated.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.item_list_item_searchable_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (FixedSizeImageView)view.findViewById(R.id.img_searchable_item);
            viewHolder.mDefaultScaleType = viewHolder.mImageView.getScaleType();
            viewHolder.mDefaultBackground = viewHolder.mImageView.getBackground();
            viewHolder.mGifView = (GifView)view.findViewById(R.id.img_searchable_animateditem);
            viewHolder.mTextView = (TextView)view.findViewById(R.id.searchable_item_name);
            viewHolder.mHeader = view.findViewById(R.id.img_searchable_item_header);
            viewHolder.mHeaderBelow = view.findViewById(R.id.img_searchable_item_header_below);
            viewHolder.mTextView.setTypeface(getCaptionTypeface());
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        // Ring and accessory images are given a white background and FIT_CENTER scaling. Other
        // categories get back the settings the row had when it was inflated.
        if (mResponseFavoriteList!=null &&
                responseFavorite != null &&
                !TextUtils.isEmpty(responseFavorite.getCategory()) &&
                (responseFavorite.getCategory().toLowerCase().contains("ring") || responseFavorite.getCategory().toLowerCase().contains("accessories"))) {
            viewHolder.mImageView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            viewHolder.mImageView.setBackgroundDrawable(viewHolder.mDefaultBackground);
            viewHolder.mImageView.setScaleType(viewHolder.mDefaultScaleType);
        }
        if (responseFavorite != null) {
            viewHolder.mGifView.setVisibility(View.GONE);
            viewHolder.mImageView.setVisibility(View.VISIBLE);

            try{
                // Tags the image view with the URL being requested for this position.
                viewHolder.mImageView.setTag(responseFavorite.getImageUrl());
                CustomizedImageLoader.getInstance().displayImage(responseFavorite.getImageUrl(), viewHolder.mImageView, "");

                if (null != mOnSearchableItemClickListener) {
                    // The anonymous listener needs final copies of this position's item and
                    // favorite.
                    final SearchableItem item = searchableItem;
                    final ResponseFavorite favorite = responseFavorite;
                    viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A wrapped item navigates at once. Otherwise the product id and
                            // lower-cased category are passed to getAItem, which may start a
                            // network request.
                            if (item != null) {
                                navigateToShopPage(item);
                            } else {
                                String id = ((UserFavorite)favorite.getItem()).getProductId();
                                String type = ((UserFavorite)favorite.getItem()).getCategory().toLowerCase();
                                getAItem(type, id);
                            }
                        }
                    });
                } else {
                    viewHolder.mImageView.setOnClickListener(null);
                }
                if (searchableItem != null) {
                    // With a wrapped item, a caption shows only for a ShopProfile whose category
                    // is empty or contains "bridal" or "jewelry". All other wrapped items hide it.
                    if (searchableItem instanceof ShopProfile && (TextUtils.isEmpty(responseFavorite.getCategory()) || responseFavorite.getCategory().toLowerCase().contains("bridal") || responseFavorite.getCategory().toLowerCase().contains("jewelry"))) {
                        viewHolder.mTextView.setVisibility(View.VISIBLE);
                        viewHolder.mTextView.setText(searchableItem != null ? searchableItem.getName() : "Vendor");
                    } else {
                        viewHolder.mTextView.setVisibility(View.GONE);
                    }
                }
                else {
                    // Without a wrapped item, the caption shows only when the content type is
                    // "vendor". It uses the favorite's name, or "Vendor" when that name is empty.
                    if (!((UserFavorite)responseFavorite.getItem()).getContentType().equals("vendor")) {
                        viewHolder.mTextView.setVisibility(View.GONE);
                    } else {
                        viewHolder.mTextView.setVisibility(View.VISIBLE);
                        viewHolder.mTextView.setText(!TextUtils.isEmpty(((UserFavorite)responseFavorite.getItem()).getName()) ?
                                ((UserFavorite)responseFavorite.getItem()).getName() : "Vendor");
                    }
                }

                // Positions 0 and 1 always show the header. The header below is turned on only for
                // the findshop_page/search_page pairing, and both are hidden on all later
                // positions.
                if (position == 0 || position == 1) {
                    viewHolder.mHeader.setVisibility(View.VISIBLE);

                    if (getPageTypeFrom() != null && getPageTypeFrom().equals("findshop_page")
                            && mPageType != null && mPageType.equals("search_page")) {
                        viewHolder.mHeaderBelow.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.mHeader.setVisibility(View.GONE);
                    viewHolder.mHeaderBelow.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }
    /**
     * Caches a row's child views and the image view's inflation-time scale type and background.
     * getView stores it as the row's tag.
     */
    public static class ViewHolder {
        public FixedSizeImageView mImageView;
        public ImageView.ScaleType mDefaultScaleType;
        public Drawable mDefaultBackground;
        public GifView mGifView;
        public TextView mTextView;
        public View mHeader;
        public View mHeaderBelow;
    }
    /**
     * Forwards a click to onShopClick with the ShopProfile given at construction.
     */
    private static class OnShopClickListener implements View.OnClickListener {
        private OnSearchableItemClickListener mOnSearchableItemClickListener;
        private ShopProfile mShopProfile;

        public OnShopClickListener(OnSearchableItemClickListener onSearchableItemClickListener, ShopProfile shopProfile) {
            mOnSearchableItemClickListener = onSearchableItemClickListener;
            mShopProfile = shopProfile;
        }

        public void onClick(View view) {
            mOnSearchableItemClickListener.onShopClick(mShopProfile);
        }
    }

    /**
     * Forwards a click to onDressClick with the Product given at construction.
     */
    private class OnDressClickListener implements View.OnClickListener {
        private OnSearchableItemClickListener mOnSearchableItemClickListener;
        private Product mProduct;

        public OnDressClickListener(OnSearchableItemClickListener onSearchableItemClickListener, Product dress) {
            mOnSearchableItemClickListener = onSearchableItemClickListener;
            mProduct = dress;
        }

        public void onClick(View view) {
            mOnSearchableItemClickListener.onDressClick(mProduct);
        }
    }

    /**
     * Shared by the product and vendor providers, so every fetch started in getAItem ends here.
     */
    protected OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {
        @Override
        public void onSuccess(Object object) {
            if(mOnHttpRequestTaskListener != null) {
                mOnHttpRequestTaskListener.onPostExecute();
            }
            // onPostExecute runs before this check, so a reply that is not a JSONObject ends the
            // progress state without navigating.
            if (object != null && object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject)object;
                try {
                    // The checks run in order, so a vendor reply that also carries "url_slug" is
                    // still treated as a shop. A JSONException from parsing is swallowed, and no
                    // navigation happens.
                    if (jsonObject.has("type") && jsonObject.get("type").equals("vendor")) {
                        ShopProfile shopProfile = GenericWebServiceProvider.loadShopProfile(jsonObject);
                        navigateToShopPage(shopProfile);
                    } else if (jsonObject.has("url_slug")) {
                        navigateToShopPage(HairstylesProvider.loadHairstyleProduct(ProductType.Hairstyles, jsonObject));
                    } else if (jsonObject.has("accessoryType")) {
                        // Replies with "accessoryType" are parsed with the "accessory" product
                        // type. Replies matching none of the keys fall through to the generic
                        // product parser.
                        Product item = GenericWebServiceProvider.loadProduct((AccessoriesProductType)ProductType.getProductType("accessory"), jsonObject);
                        navigateToShopPage(item);
                    } else {
                        Product item = GenericWebServiceProvider.loadProduct(jsonObject);
                        navigateToShopPage(item);
                    }
                }catch (JSONException e) {
                }
            }
        }

        @Override
        public void onFailed(String error) {
            if(mOnHttpRequestTaskListener != null) {
                mOnHttpRequestTaskListener.onPostExecute();
            }
        }
    };


    /**
     * Drops a fixed prefix by its length, so the url must start with that prefix. For example, the
     * prefix followed by "abc" returns "abc".
     */
    protected String parseHairstyleUrl(String url){
        String hairstyleUrlPrefix = "https://www.wed.example/real-weddings/";
        return url.substring(hairstyleUrlPrefix.length());
    }

    /**
     * Ids that are empty or contain no "-" are reported through onUnavailableItemLoad, and no
     * request is made. The click path calls this only when the click listener is set. Example:
     * "wedding dress" contains "dress" and calls getDress, while "bridal salon" matches none of
     * the substrings and calls getVendor.
     */
    protected void getAItem(String categoryType, String itemId){
        if(TextUtils.isEmpty(itemId) || !itemId.contains("-")){
            mOnSearchableItemClickListener.onUnavailableItemLoad(categoryType);
            return;
        }
        // The progress callback is skipped when the category is the literal text "null". The fetch
        // itself still goes ahead.
        if (mOnHttpRequestTaskListener != null && !categoryType.equals("null")) {
            mOnHttpRequestTaskListener.onPreExecute(null, null);
        }
        if ((categoryType.toLowerCase()).contains(FV_CATEGORY_TYPE_DRESS)) {
            mXOProductProvider.getDress(itemId);
        } else if ((categoryType.toLowerCase()).contains(FV_CATEGORY_TYPE_RING)) {
            mXOProductProvider.getRing(itemId);
        } else if ((categoryType.toLowerCase()).contains(FV_CATEGORY_TYPE_ACCESS)) {
            mXOProductProvider.getAccessories(itemId);
        } else {
            mXOVendorProvider.getVendor(itemId);
        }
    }

    /**
     * Does nothing when there is no listener, the item is null, or it is neither a ShopProfile nor
     * a Product.
     */
    protected void navigateToShopPage(SearchableItem searchableItem) {
        if (mOnSearchableItemClickListener != null && searchableItem != null) {
            if (searchableItem instanceof ShopProfile) {
                mOnSearchableItemClickListener.onShopClick((ShopProfile) searchableItem);
            } else if (searchableItem instanceof Product) {
                mOnSearchableItemClickListener.onDressClick((Product) searchableItem);
            }
        }
    }

    public String getPageTypeFrom() {
        return pageTypeFrom;
    }

    public void setPageTypeFrom(String pageTypeFrom) {
        this.pageTypeFrom = pageTypeFrom;
    }

    /**
     * Receives navigation from the adapter, and onUnavailableItemLoad when a favorite's id cannot
     * be fetched.
     */
    public interface OnSearchableItemClickListener {
        public void onDressClick(Product dress);

        public void onShopClick(ShopProfile shopProfile);

        public void onUnavailableItemLoad(String productType);
    }
}
