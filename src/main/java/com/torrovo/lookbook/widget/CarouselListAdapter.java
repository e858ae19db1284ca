/*
 * List adapter that shows one carousel row per product from a ProductCursor supplied by the
 * subclass. Each row shows the designer, a formatted price and the first product image. When a
 * cursor lookup throws ProductNotFoundException the product is null, and the row is returned with
 * its fields left unfilled.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.lookbook.ProductNotFoundException;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.provider.ProductCursor;

public abstract class CarouselListAdapter extends LookBookBaseAdapter {

    /**
     * Initialised from the abstract getProductCursor during construction, before the subclass
     * constructor body runs, so the override cannot rely on fields that constructor assigns.
     */
    private ProductCursor mProductCursor = getProductCursor();
    private ViewHolder mViewHolder;

    public CarouselListAdapter(Context context) {
        super(context);
        // Calls getProducts(0) on the cursor once, at construction.
        mProductCursor.getProducts(0);
        mViewHolder = new ViewHolder();
    }

    @Override
    public int getCount() {
        return mProductCursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the cursor throws ProductNotFoundException, so callers that cast the
        // result must allow for null.
        Product product = null;
        try {
            product = mProductCursor.getProduct(position);
        } catch (ProductNotFoundException e) {
        	
        }
        return product;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Product product = null;
        try {
            product = mProductCursor.getProduct(position);
        } catch (ProductNotFoundException e) {
            
        }

        // A new row is inflated on every call instead of reusing convertView, and the one shared
        // holder is refilled each time.
        View itemView = mLayoutInflater.inflate(R.layout.list_item_carousel, parent, false);

        mViewHolder.mIvCarousel = (ImageView) itemView.findViewById(R.id.iv_carousel);
        mViewHolder.mTvDesigner = (TextView) itemView.findViewById(R.id.tv_designer);
        mViewHolder.mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);

        // The holder goes under the default tag and the product under R.id.carousel_page, so code
        // holding the row view can read the product back.
        itemView.setTag(mViewHolder);
        itemView.setTag(R.id.carousel_page, product);

        if (product != null) {
            mViewHolder.mTvDesigner.setText(product.getDesignerName());
            // The price is formatted with the format string of the product's type, with the price
            // as its argument.
            String priceStr = String.format(product.getProductTypes().getPriceTitleStringFormat(), product.getPrice());
            mViewHolder.mTvPrice.setText(priceStr);

            CustomizedImageLoader.getInstance().displayImage(product.getImageUrls()[0], mViewHolder.mIvCarousel, true, true);
        }

        return itemView;
    }

    public abstract ProductCursor getProductCursor();


    class ViewHolder {

        private ImageView mIvCarousel;
        private TextView mTvDesigner;
        private TextView mTvPrice;
    }
}
