/*
 * Shows a vendor's portfolio images as a vertical list, each scaled to the screen width. The
 * factory stores the URL array in the arguments. onLookBookCreateView reads it and builds a title
 * with the image count, and only when there is at least one URL does it add a header row and an
 * adapter. The adapter gives each row a provisional height, loads its URL through
 * CustomizedImageLoader, and then resizes the row to the loaded bitmap's aspect ratio. onResume
 * enlarges the view once the list holds images.
 */
package com.torrovo.lookbook.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.listener.ImageLoadingListener;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.lookbook.widget.FixedSizeImageView;

public class ShopPortfolioFragment extends LookBookFragment {

    /**
     * Screen name sent to tracking each time the view is created.
     */
    private static final String VENDERPORTFOLIO_VIEW_CONTROLLER = "Vendor Portfolio";
    private String mTitle;
    private String[] mImageUrls;

    private static final String BUNDLE_KEY_IMAGE_URLS = "shop_portfolio_image_urls";
    private ListView list;
    private int screenWidth = 0;

    /**
     * The URLs go into the arguments rather than a field, so they are still there when the
     * fragment is re-created from saved state.
     */
    public static ShopPortfolioFragment getBridalShopPortfolioFragment(String[] imageUrls) {
        ShopPortfolioFragment bridalShopPortfolioFragment = new ShopPortfolioFragment();
        Bundle args = new Bundle();
        args.putStringArray(BUNDLE_KEY_IMAGE_URLS, imageUrls);
        bridalShopPortfolioFragment.setArguments(args);
        return bridalShopPortfolioFragment;
    }

    @Override public String getTransactionTag() {
        return "bridal_shop_portfolio_fragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(VENDERPORTFOLIO_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override protected int getLayoutResourceId() {
        return R.id.bridal_shop_portfolio_layout;
    }

    @Override protected int getContentResourceId() {
        return -1;
    }

    @Override protected boolean isKeyboardEnabled() {
        return false;
    }

    @Override protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override protected ActionBarRightButtonType getActionBarRightButtonType() {
        return null;
    }

    @Override protected String getTitle() {
        return mTitle;
    }

    @Override public View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mImageUrls = args.getStringArray(BUNDLE_KEY_IMAGE_URLS);
            // The title comes from the caption format with the URL count; for example, 12 images
            // fill its placeholder with 12. Without arguments, mTitle stays null.
            String title = getActivity().getString(R.string.fragment_caption_bridal_shop_portfolio);
            mTitle = String.format(title, mImageUrls.length);
        }
        View view = inflater.inflate(R.layout.fragment_shop_portfolio, container, false);
        // This width is handed to the adapter for the resize that follows each image load.
        screenWidth = LookBookApplication.getInstance().getDisplayWidth();

        // With no URLs the list stays empty and gets neither a header nor an adapter, and the list
        // field stays null.
        if (mImageUrls != null && mImageUrls.length > 0) {
            list = (ListView)view.findViewById(R.id.bridal_shop_portfoloi_content);
            // The header row is added before setAdapter, and it counts as one item in
            // list.getCount().
            list.addHeaderView(inflater.inflate(R.layout.item_list_header_product,null));
            list.setAdapter(new BridalShopPortfolioListAdapter(getActivity(), mImageUrls, screenWidth));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count includes the header row, so a value above 1 means at least one image row.
        if (list != null && list.getCount() > 1) {
            // Enlarge the view height once images are listed
            setViewHeight(10000);
            measureDisplayHeight(10000);
        }
    }

    /**
     * Adapter with one row per URL; both the item and the id are just the position.
     */
    private static class BridalShopPortfolioListAdapter extends BaseAdapter {

        private Context mContext;
        private String[] mImageUrls;
        private int mWidthInPixel = 0;

        public BridalShopPortfolioListAdapter(Context context, String[] imageUrls, int widthInPixel) {
            this.mContext = context;
            this.mImageUrls = imageUrls;
            mWidthInPixel = widthInPixel;
        }

        @Override
        public int getCount() {
            return mImageUrls == null ? 0 : mImageUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view is reused only if it is an ImageView; anything else is replaced by a
            // new FixedSizeImageView.
            if (convertView == null || !(convertView instanceof ImageView)) {
                imageView = new FixedSizeImageView(mContext);
            } else {
                imageView = ((ImageView)convertView);
                // Remove last image.
                imageView.setImageBitmap(null);
            }
            // Provisional size before loading: display width wide and width*33/22 tall with
            // integer division, so a width of 1080 gives 35640/22 = 1620.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LookBookApplication.getInstance().getDisplayWidth(), LookBookApplication.getInstance().getDisplayWidth()*33/22);
            imageView.setLayoutParams(layoutParams);
            // Of the loader callbacks, only completion acts; start, failure and cancel leave the
            // row at its provisional size with no image.
            CustomizedImageLoader.getInstance().displayImage(mImageUrls[position], imageView, new ImageLoadingListener() {
                @Override public void onLoadingStarted(final String imageUri, final View view) {
                    // Ignore
                }

                @Override public void onLoadingFailed(final String imageUri, final View view, final String failReason) {
                    // Ignore
                }

                @Override public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    AbsListView.LayoutParams layoutParams = null;
                    ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The new height keeps the bitmap's aspect ratio at the given width: an
                    // 800x1200 bitmap at width 1080 gives 1200*1080/800 = 1620. It is computed
                    // only when a non-zero width was given.
                    if(mWidthInPixel!=0) {
                        layoutParams = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, loadedImage.getHeight()*mWidthInPixel/loadedImage.getWidth());
                    }
                    ((ImageView)view).setLayoutParams(layoutParams);
                    ((ImageView)view).setImageBitmap(loadedImage);
                }

                @Override public void onLoadingCancelled(final String imageUri, final View view) {
                    // Ignore
                }
            });
            return imageView;
        }
    }
}
