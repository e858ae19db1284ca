/*
 * Shows a list of searchable items as rows: a still image, or an animated GifView for product
 * types that have an animated image URL, and it sends taps to a listener as either a product click
 * or a shop click. getView inflates a row or reuses one, picks the view to show from the item's
 * type, and runs animated-image loading or decoding on a three-thread pool. When the last row is
 * bound and the list size has changed since the last request, it asks the provider given to
 * setProvider for the next block of 50 results. setProvider must be called before paging can
 * happen, and each call restarts the paging counters.
 */
package com.torrovo.lookbook.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.provider.SearchableItemProvider;
import com.torrovo.lookbook.provider.UserFavoriteProvider;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchableItemListAdapter extends LookBookBaseAdapter {
    /**
     * Items of the four product types shown in getView reach onDressClick; any other item is cast
     * to ShopProfile and reaches onShopClick.
     */
    public static interface OnSearchableItemClickListener {
        public void onShopClick(ShopProfile shopProfile);
        public void onDressClick(Product product);
    }

    private List<SearchableItem> mSearchableItems;
    private OnSearchableItemClickListener mOnSearchableItemClickListener;
    /**
     * Used only from getView, to load animated images from the network or hand them cached frames
     * off the UI thread.
     */
    private ExecutorService mGifExecutorService;
    private GenericWebServiceProvider provider;
    /**
     * List size at the moment the last page request was made. When it equals the current size,
     * rebinding the last row sends no duplicate request.
     */
    private int mLastTotal;
    /**
     * Together with pageTypeFrom, decides whether the second header view shows on the first two
     * rows.
     */
    private String pageType;
    
    private String pageTypeFrom;
    public String getPageTypeFrom() {
		return pageTypeFrom;
	}

	public void setPageTypeFrom(String pageTypeFrom) {
		this.pageTypeFrom = pageTypeFrom;
	}

    /**
     * Count of follow-up pages requested from a SearchableItemProvider. The request offset is
     * pages * 50, so the first follow-up asks for offset 50.
     */
    private int pages = 0;
    /**
     * Offset for UserFavoriteProvider paging. It grows by 50 before each request, giving 50, then
     * 100, and so on.
     */
    private int mFavoriteOffset = 0;
    public SearchableItemListAdapter(Activity activity) {
        super(activity);
        // A fixed pool of three threads means at most three animated images load or decode at
        // once; further submissions wait in the queue.
        mGifExecutorService = Executors.newFixedThreadPool(3);
    }

    /**
     * Only swaps the list reference and page type; no change notification is sent from here.
     */
    public void setSearchableItems(List<SearchableItem> items, String pageType) {
        mSearchableItems = items;
        this.pageType = pageType;
    }
    
    /**
     * Zeroes the paging state so a new provider starts from the first block. Without this, a new
     * search would continue from the previous provider's offset.
     */
    public void setProvider(GenericWebServiceProvider provider) {
    	this.provider = provider;    	
    	mLastTotal = 0;
    	pages = 0;
    	mFavoriteOffset = 0;
    }

    public void setOnSearchableItemClickListener(OnSearchableItemClickListener l) {
        mOnSearchableItemClickListener = l;
    }

    @Override
    public int getCount() {
        return mSearchableItems == null  ? 0 : mSearchableItems.size();
    }

    @Override
    public Object getItem(int position) {
    	// A position past the end is clamped to the last element, e.g. size 10 and position 12
    	// returns index 9.
    	int pos = mSearchableItems.size() <= position ? mSearchableItems.size() - 1 : position;
        return mSearchableItems.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_list_item_searchable_item, parent, false);
            holder = new ViewHolder();
            holder.mImageView = (FixedSizeImageView) convertView.findViewById(R.id.img_searchable_item);
            holder.mGifView = (GifView) convertView.findViewById(R.id.img_searchable_animateditem);
            holder.mTextView = (TextView) convertView.findViewById(R.id.searchable_item_name);
            holder.mHeader = convertView.findViewById(R.id.img_searchable_item_header);
            holder.mHeaderBelow = convertView.findViewById(R.id.img_searchable_item_header_below);

            // Set only when the row is first inflated, because reused rows keep their typeface.
            holder.mTextView.setTypeface(getCaptionTypeface());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchableItem mSearchableItem = null;
        if (mSearchableItems != null) {
            if (mSearchableItems.size() != 0){
                mSearchableItem = mSearchableItems.get(position);
            }
            // Rings and accessories get a white background and FIT_CENTER, so the whole image
            // shows instead of being cropped.
            if (mSearchableItem != null && mSearchableItem.getType() != null && (mSearchableItem.getType().equals("ring") || "accessory".equalsIgnoreCase(mSearchableItem.getType()))) {
                holder.mImageView.setBackgroundColor(Color.WHITE);
                holder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        if (mSearchableItem != null) {
            // The still image is the default; the animated branch below swaps the visibility when
            // an animated URL exists.
            holder.mGifView.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.VISIBLE);
            try {
                holder.mImageView.setTag(mSearchableItem.getImageUrl());
                CustomizedImageLoader.getInstance().displayImage(mSearchableItem.getImageUrl(), holder.mImageView, mSearchableItem.getType());

                // These four types are cast to Product and have their caption hidden. Every other
                // type is treated as a shop and shows its name.
                if ("dress".equalsIgnoreCase(mSearchableItem.getType()) || "ring".equalsIgnoreCase(mSearchableItem.getType())
                		|| "accessory".equalsIgnoreCase(mSearchableItem.getType())
                		|| "hairstyle".equalsIgnoreCase(mSearchableItem.getType())) {
                    Product product = (Product) mSearchableItem;
                    String animatedImgUrl = product.getAnimatedImageUrl();
                    if (!TextUtils.isEmpty(animatedImgUrl)) {
                        holder.mImageView.setVisibility(View.GONE);
                        holder.mGifView.setVisibility(View.VISIBLE);

                        // Looks up already-decoded frames for this URL in memory; null means they
                        // must be fetched from the network.
                        List<Bitmap> bitmaps = CustomizedImageLoader.getInstance().loadGifDataOnMemery(animatedImgUrl);

                        // The view is held in a local variable so the pool-thread runnables below
                        // can reach it.
                        GifView gifviewcopy = holder.mGifView;

                        holder.mGifView.setAnimatedUrl(animatedImgUrl);
                        // Not cached: the COVER image type is set and the GIF is fetched on the
                        // pool. Cached: the frame list is turned into an array and handed to the
                        // view on the pool.
                        if (bitmaps == null) {
                            holder.mGifView.setGifImageType(GifView.GifImageType.COVER);
                            mGifExecutorService.submit(new Runnable() {

                                @Override
                                public void run() {
                                    gifviewcopy.loadGifFromNet(animatedImgUrl, null);
                                }
                            });
                        } else {
                            mGifExecutorService.submit(new Runnable() {

                                @Override
                                public void run() {
                                        gifviewcopy.setGifDecoderBitmaps(bitmaps.toArray(new Bitmap[bitmaps.size()]));
                                }
                            });
                        }

                        // The listener is attached to whichever view is visible. It is cleared
                        // when no listener is set, so a reused row does not keep the previous
                        // item's click target.
                        if (mOnSearchableItemClickListener != null) {
                            holder.mGifView.setOnClickListener(new OnDressClickListener(mOnSearchableItemClickListener, product));
                        } else {
                            holder.mGifView.setOnClickListener(null);
                        }

                    } else {
                        if (mOnSearchableItemClickListener != null) {
                        	 holder.mImageView.setOnClickListener(new OnDressClickListener(mOnSearchableItemClickListener, product));
                        } else {
                            holder.mImageView.setOnClickListener(null);
                        }
                    }
                    holder.mTextView.setVisibility(View.GONE);
                } else {
                    holder.mTextView.setVisibility(View.VISIBLE);
                    holder.mTextView.setText(mSearchableItem.getName());

                    if (mOnSearchableItemClickListener != null) {
                        holder.mImageView.setOnClickListener(new OnShopClickListener(mOnSearchableItemClickListener,
                                (ShopProfile) mSearchableItem));
                    } else {
                        holder.mImageView.setOnClickListener(null);
                    }
                }

                // Only the first two positions show the header. The second header is added only
                // when pageTypeFrom is "findshop_page" and pageType is "search_page".
                if (position == 0|| position == 1) {
                    holder.mHeader.setVisibility(View.VISIBLE);
                    holder.mHeaderBelow.setVisibility(View.GONE);
                    if (getPageTypeFrom() !=null&&getPageTypeFrom().equals("findshop_page")) {
                    	if (pageType != null && pageType.equals("search_page")) {
							holder.mHeaderBelow.setVisibility(View.VISIBLE);
						}
					}
                    
                } else {
                    holder.mHeader.setVisibility(View.GONE);
                    holder.mHeaderBelow.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }

        // Reaching the last row loads the next page once per new list size.
        if (provider != null && mSearchableItems != null && position == mSearchableItems.size() - 1 && mLastTotal != mSearchableItems.size()) {
            // The size is recorded before requesting, so the next request happens only after the
            // list size changes.
            mLastTotal = mSearchableItems.size();
	        // Paging needs the last position to be at least 6, so a list of 7 or more items;
	        // shorter lists trigger no further load.
	        if (provider instanceof UserFavoriteProvider && (position >= 6)) {
	            // The offset is advanced before the call, so the first follow-up fetch starts at
	            // 50.
	            mFavoriteOffset += 50;
	        	 ((UserFavoriteProvider) provider).getFavorites(mFavoriteOffset);
	        } else if (provider instanceof SearchableItemProvider && (position >= 6)) {
	            // After the first page, pages becomes 1 and the offset 50. The current keyword is
	            // reused, and the type is always "dress".
	            pages++;
	            int offset = pages * 50;
	        	String key = ((SearchableItemProvider) provider).getKeyword();
	        	((SearchableItemProvider) provider).searchByName(key, "dress", offset);
	        }
        }
        return convertView;
    }

    /**
     * Caches a row's child views; it is stored as the row's tag so reused rows skip findViewById.
     */
    private class ViewHolder {
        public FixedSizeImageView mImageView;
        public TextView mTextView;
        public View mHeader;
        public View mHeaderBelow;
        public GifView mGifView;
    }

    /**
     * Created only when a listener is set, so onClick always has a listener to call.
     */
    private static class OnShopClickListener implements View.OnClickListener {
        private OnSearchableItemClickListener mOnSearchableItemClickListener;
        private ShopProfile mShopProfile;

        public OnShopClickListener(OnSearchableItemClickListener l, ShopProfile shopProfile) {
            mOnSearchableItemClickListener = l;
            mShopProfile = shopProfile;
        }

        @Override
        public void onClick(View v) {
            mOnSearchableItemClickListener.onShopClick(mShopProfile);
        }
    }

    /**
     * Forwards the tapped product to the listener, then logs its name.
     */
    private class OnDressClickListener implements View.OnClickListener {
        private OnSearchableItemClickListener mOnSearchableItemClickListener;
        private Product mProduct;

        public OnDressClickListener(OnSearchableItemClickListener l, Product dress) {
            mOnSearchableItemClickListener = l;
            mProduct = dress;
        }

        @Override
        public void onClick(View v) {
            mOnSearchableItemClickListener.onDressClick(mProduct);
            
            final String TAG = "SearchItemListAdapter.onDressClickListener.onClick(View)";
            Log.d(TAG, String.format("Dress Name; %s", mProduct.getName()));
        }
    }

}
