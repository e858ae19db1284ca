/*
 * Builds the categories page: it inflates the layout, sizes each category image and the wedding
 * planner ad for the device, and wires their clicks. A category click finds the ProductType at the
 * same index as the tapped view's id, navigates to that type's product list and tracks a selection
 * event. A click on the ad navigates to the wedding planner. A back press on this page exits the
 * app through the main activity.
 */
package com.torrovo.lookbook.fragment.tab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.constants.LookBookConstant;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;

public class ProductListingFragment extends AbstractTabHostAppFragment {

    public static final String TRANSACTIONTAG = "categories";
    /**
     * Parallel to PRODUCT_TYPES, so the view id at index i opens the type at index i; both arrays
     * must keep the same length and order.
     */
    private final int[] IMAGEVIEW_RESIDS = {R.id.categories_weddingdress,
            R.id.categories_engagementring, R.id.iv_categories_accessories,
            R.id.categories_bridesmaid , R.id.categories_motherofbride, R.id.categories_flowergirl,
            R.id.categories_weddingring};
    
    private final ProductType[] PRODUCT_TYPES = {ProductType.WeddingDress, ProductType.EngagementRing, ProductType.Accessories,
        ProductType.BridesmaidDresses, ProductType.MotherOfBrideDress, ProductType.FlowerGirlDress,ProductType.WeddingRing};

	/**
	 * The setup loop reuses mIvProductCategory, so afterwards it holds only the last category
	 * view.
	 */
	private ImageView mIvProductCategory ,mAdvertiserWeddingPlanner;
    /**
     * Source image size; on large devices the ratio of these two values sets the scaled view
     * height.
     */
    private static final int IMG_HEIGHT_PIXELS = 454;
    private static final int IMG_WIDTH_PIXELS = 1080;
    
    private View.OnClickListener adPlannerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			navigateToWeddingPlanner();
		}
	};

    @Override
    protected View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View categoriesView = inflater.inflate(R.layout.fragment_categories,
                container, false);
        mAdvertiserWeddingPlanner=(ImageView)categoriesView.findViewById(R.id.ad_weddingplanner);
        setImageSize(mAdvertiserWeddingPlanner);
        mAdvertiserWeddingPlanner.setOnClickListener(adPlannerClickListener);
        for (int rid_inx = 0; rid_inx < IMAGEVIEW_RESIDS.length; rid_inx++) {
            // Copied to a final local so each click handler keeps its own index instead of the
            // loop variable.
            final int index = rid_inx;
            mIvProductCategory = (ImageView) categoriesView.findViewById(IMAGEVIEW_RESIDS[rid_inx]);
            setImageSize(mIvProductCategory);
            mIvProductCategory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProductType type = PRODUCT_TYPES[index];
                    navigateToProductListScreen(type);
                    
                    // Tracks the event with the current MainActivity.sEventSource before that
                    // value is overwritten. This click reports whatever source was set before it,
                    // and the next click reports the returning text unless something sets the
                    // source again.
                    LookBookEvent.getCategorySelectionEvent(type.getEventCategoryType(), MainActivity.sEventSource)
                    .track();
                    MainActivity.sEventSource = "Returning to Gallery View";
                }
            });
        }
        setViewHeight(10000);
        return categoriesView;
    }

    
    /**
     * Resizes only for the three large or extra-large device types, setting the height to the
     * display width times 454/1080. Every other device type keeps the layout's height.
     */
    private void setImageSize(ImageView imageView) {
        int deviceType = LookBookApplication.getInstance()
                .getDeviceType();
        Log.d("deviceType", String.valueOf(deviceType));
        switch (deviceType) {
            case LookBookConstant.DEVICE_TYPE_LARGE_XHDPI:
            case LookBookConstant.DEVICE_TYPE_XLARGE_HDPI:
            case LookBookConstant.DEVICE_TYPE_XLARGE_XXHDPI:
                // scale the height to the display width, keeping the image aspect ratio
                int width = LookBookApplication.getInstance()
                        .getDisplayWidth();
                // Integer math truncates: a 1440-pixel width gives 1440 * 454 = 653760, and 653760
                // / 1080 is 605.33, so the height becomes 605.
                int height = width * IMG_HEIGHT_PIXELS
                        / IMG_WIDTH_PIXELS;
                imageView.getLayoutParams().height = height;
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        setViewHeight(10000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.categories_layout;
    }

    @Override
    protected int getContentResourceId() {

        return -1;
    }

    @Override
    public String getTransactionTag() {

        return TRANSACTIONTAG;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {

        return ActionBarRightButtonType.NullButton;
    }

    @Override
    protected String getTitle() {

        return getString(R.string.fragment_categories_page);
    }

    @Override
    public boolean onBackPressed() {
    	// Pressing back on the categories page asks the main activity to exit instead of popping a
    	// screen.
    	getMainActivity().exitSystem();
        return false;
    }
}
