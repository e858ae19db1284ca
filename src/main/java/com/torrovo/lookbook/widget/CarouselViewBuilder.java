/*
 * Builds the horizontally scrolling carousel frame for one Carousel and passes product taps to an
 * OnProductViewListener. build inflates the layout and takes the adapter from the carousel, but
 * the adapter is attached to the list only in notifyDataSetChanged. build must therefore run
 * before that call and before sendProductImpressionEvent, because both use fields that build
 * assigns.
 */
package com.torrovo.lookbook.widget;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.Carousel;
import com.torrovo.lookbook.model.Product;

public class CarouselViewBuilder extends AbstractViewBuilder {

    private ViewGroup mViewGroup;
    private Carousel mCarousel;
    private View mCarouselView;
    private HorizontalListView mLvCarousel;
    private ProductListAdapter.OnProductViewListener mOnProductViewListener;
    private CarouselListAdapter mCarouselListAdapter;

    public CarouselViewBuilder(ViewGroup view, Carousel carousel) {
        mViewGroup = view;
        mCarousel = carousel;
    }

    public void notifyDataSetChanged() {
        if (mCarouselListAdapter != null){
            // The offset depends on item count: fewer than 3 gives 0, exactly 3 uses the
            // application's offset for more, and 4 or more uses its standard carousel offset.
            if (mCarouselListAdapter.getCount() < 3){
                mLvCarousel.setOffset(0);
            } else if (mCarouselListAdapter.getCount() == 3){
                mLvCarousel.setOffset(LookBookApplication.getInstance().getCarouselDisplayOffsetForMore());
            } else {
                mLvCarousel.setOffset(LookBookApplication.getInstance().getCarouselDisplayOffset());
            }
        }
        // Attaching the adapter here is what first fills the list after build.
        mLvCarousel.setAdapter(mCarouselListAdapter);
        mCarouselListAdapter.notifyDataSetChanged();
    }

    public View getCarouselView() {
        return mCarouselView;
    }


    @Override
    public View build(LayoutInflater inflater) {
        mCarouselView = inflater.inflate(R.layout.frame_carousel, mViewGroup, false);
        mLvCarousel = (HorizontalListView) mCarouselView.findViewById(R.id.innner_view);
        // The position set through the base builder is passed to the list as its cart count.
        mLvCarousel.setCartCount(getPosition());

        TextView tvTitle = (TextView) mCarouselView.findViewById(R.id.horizontallistview_title);

        Typeface captionTf = getCaptionTypeface();

        if (captionTf != null) {
            tvTitle.setTypeface(captionTf);
        }

        // Clears the list's event map each time the view is built.
        mLvCarousel.resetEventMap();

        mLvCarousel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter returns null when the cursor cannot find the product, so the
                // listener may receive null.
                Product product = (Product) parent.getItemAtPosition(position);

                if (null != mOnProductViewListener) {
                    mOnProductViewListener.onSelectProductCarousel(product);
                }
            }
        });

        mCarouselListAdapter = mCarousel.getCarouselListAdapter();

        return mCarouselView;
    }

    @Override
    public void sendProductImpressionEvent() {
        // Records impressions for at most the first four products: with 2 items both are recorded,
        // with 7 only items 0 to 3. The collected ids are then pushed in one call.
        int counter = 4;
        if (mCarouselListAdapter.getCount() < 4){
            counter = mCarouselListAdapter.getCount();
        }
        for (int i=0; i<counter; i++){
            mLvCarousel.putProductIdToEventMap((Product) mCarouselListAdapter.getItem(i));
        }
        mLvCarousel.pushEventOnScrollList();
    }

    @Override
    public AbstractViewBuilder setOnProductViewListener(ProductListAdapter.OnProductViewListener productViewListener) {
        mOnProductViewListener = productViewListener;
        return this;
    }
}
