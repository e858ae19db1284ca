/*
 * A Product subtype used as a carousel entry, carrying the list adapter, view builder and
 * data-ready flag that other code sets and reads. It does no work of its own.
 */
package com.torrovo.lookbook.model;

import com.torrovo.lookbook.widget.AbstractViewBuilder;
import com.torrovo.lookbook.widget.CarouselListAdapter;

public class Carousel extends Product {
    private CarouselListAdapter mCarouselListAdapter;
    private AbstractViewBuilder mViewBuilder;
    /**
     * Starts false and changes only through setDataReady, so a new carousel counts as not ready
     * until its loader says so.
     */
    private boolean mIsDataReady = false;

    public Carousel(){

    }

    public CarouselListAdapter getCarouselListAdapter() {
        return mCarouselListAdapter;
    }

    public void setCarouselListAdapter(CarouselListAdapter mCarouselListAdapter) {
        this.mCarouselListAdapter = mCarouselListAdapter;
    }

    public AbstractViewBuilder getViewBuilder() {
        return mViewBuilder;
    }

    public void setViewBuilder(AbstractViewBuilder mViewBuilder) {
        this.mViewBuilder = mViewBuilder;
    }

    public boolean isDataReady() {
        return mIsDataReady;
    }

    public void setDataReady(boolean isDataReady) {
        this.mIsDataReady = isDataReady;
    }

}
