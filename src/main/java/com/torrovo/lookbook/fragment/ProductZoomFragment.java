/*
 * Shows a product's photos in a full-screen, zoomable pager with a page indicator. The static
 * factories put the product and start index into the fragment arguments, and `onCreateView` reads
 * them back. `onCreateView` then builds the pager and its adapter in code and adds the pager to a
 * frame in the inflated layout. The close button, a tap on a photo and the back key all end in
 * `onBackPressed`, which first tracks how the user handled the photos and then defers to the
 * superclass. The animation fragment and the animation position are read only while the view is
 * built, so they must be set before that.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.widget.FixedZoomViewPager;
import com.torrovo.lookbook.widget.ImageZoomPagerAdapter;
import com.torrovo.lookbook.widget.PagerIndicator;
import com.torrovo.lookbook.widget.photoview.PhotoViewAttacher;

/**
 * Display photo of Product with zoom functionality
 *
 */
public class ProductZoomFragment extends LookBookFragment {

    /**
     * Screen name sent to tracking each time the view is created.
     */
    private static final String ENLARGEDIMAGE_VIEW_CONTROLLER = "Product Inspecting";

    /**
     * Argument key under which the product is stored as a Serializable.
     */
    private static final String BUNDLE_KEY_PRODUCT = "dress";
    /**
     * Argument key for the pager index to open on; a missing key reads back as 0.
     */
    private static final String BUNDLE_SELECTED = "selected";

    FixedZoomViewPager mViewPager;
    PagerIndicator mViewPagerIndicator;
    private ImageZoomPagerAdapter mImagePagerAdapter;

    private Context mContext;

    private Product mProduct;

    private int selected = 0;

    /**
     * Passed on to the adapter in `onCreateView`; it stays null unless `setDressAnimationFragment`
     * was called before the view was built.
     */
    private ProductAnimationFragment dressAnimationFragment;

    /**
     * Kept only in this field, not in the arguments, and passed to the adapter when the view is
     * built.
     */
    private int animationPosition = 0;

    private RelativeLayout rlViewPager;

    FrameLayout viewPagerLayout;

    /**
     * Rejects a null product; `selected` is stored as given, with no range check here.
     */
    public static ProductZoomFragment getProductZoomFragment(Product dress, int selected) {
        if (dress == null) {
            throw new IllegalArgumentException("invalid dress");
        }

        Bundle arguments = new Bundle();
        arguments.putSerializable(BUNDLE_KEY_PRODUCT, dress);
        arguments.putInt(BUNDLE_SELECTED, selected);

        ProductZoomFragment dressFragment = new ProductZoomFragment();
        dressFragment.setArguments(arguments);

        return dressFragment;
    }

    /**
     * Builds the same arguments as the two-argument factory, then sets the animation position on
     * the new instance.
     */
    public static ProductZoomFragment getProductZoomFragment(Product dress, int selected, int animationPositions) {

        ProductZoomFragment mProductZoomFragment = getProductZoomFragment(dress, selected);
        mProductZoomFragment.setAnimationPosition(animationPositions);

        return mProductZoomFragment;
    }

    public ProductAnimationFragment getProductAnimationFragment() {
        return dressAnimationFragment;
    }

    /**
     * Returns this so the call can be chained onto a factory call.
     */
    public ProductZoomFragment setDressAnimationFragment(ProductAnimationFragment dressAnimationFragment) {
        this.dressAnimationFragment = dressAnimationFragment;
        return this;
    }

    public int getAnimationPosition() {
        return animationPosition;
    }

    public void setAnimationPosition(int animationPosition) {
        this.animationPosition = animationPosition;
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return false;
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        mContext = activity;
    }

    @Override
    public boolean isNeedTab() {
        return false;
    }

    @Override
    public String getTransactionTag() {
        return "DressZoom";
    }

    /**
     * Returns null when there are no arguments or no product under the key.
     */
    private Product getProduct(Bundle arguments) {

        Product dress = null;
        if (arguments != null) {
            dress = (Product) arguments.getSerializable(BUNDLE_KEY_PRODUCT);
        }

        return dress;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.view_product_zoom, container, false);

        Bundle arguments = getArguments();

        mProduct = getProduct(arguments);
        selected = arguments.getInt(BUNDLE_SELECTED);

        ImageView iBtnClose = (ImageView) view.findViewById(R.id.btn_close);

        iBtnClose.setVisibility(View.VISIBLE);
        iBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no product, no pager or adapter is created; `mImagePagerAdapter` stays null and the
        // inspecting event is then skipped.
        if (mProduct != null) {

            rlViewPager = (RelativeLayout) view.findViewById(R.id.rl_viewPager);
            viewPagerLayout = (FrameLayout) view.findViewById(R.id.view_pager_dress_zoom);
            mViewPager = new FixedZoomViewPager(mContext);
            mImagePagerAdapter = new ImageZoomPagerAdapter(mContext);
            // A single tap on a photo closes the screen through `onBackPressed`.
            mImagePagerAdapter.setOnTapListener(onPhotoTapListener);
            mImagePagerAdapter.setDressAnimationFragment(dressAnimationFragment);
            rlViewPager.setLayoutParams(new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewPagerLayout.addView(mViewPager, new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewPagerIndicator = (PagerIndicator) view.findViewById(R.id.view_pager_indicator_dress);

            mImagePagerAdapter.setProduct(mProduct);
            mImagePagerAdapter.setAnimationPosition(getAnimationPosition());
            mViewPager.setAdapter(mImagePagerAdapter);
            // The start page is selected only after the adapter is set, so the pager has pages to
            // choose from; the indicator is bound last.
            mViewPager.setCurrentItem(selected);
            mViewPagerIndicator.setViewPager(mViewPager);

        }

        setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        LookBookEvent.sentScreenTracking(ENLARGEDIMAGE_VIEW_CONTROLLER);

        return view;
    }

    /**
     * Reports whether a gesture was used and whether the last scale was the minimum, read from the
     * adapter at the moment of closing.
     */
    private void trackProductInspectingEvent() {
        if (mProduct != null && mImagePagerAdapter != null) {
            LookBookEvent.getProductInspectingEvent(
                    mImagePagerAdapter.isHasGesture(),
                    mImagePagerAdapter.isLastScaleMin(),
                    mProduct).track();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Tracking runs before the superclass handles back, while the adapter still holds the
        // gesture state.
        trackProductInspectingEvent();
        return super.onBackPressed();
    }

    PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {

            onBackPressed();
        }
    };

    public interface OnDressSelectListener {
        public void onShowSalonsInMap(String salonName);
    }
}
