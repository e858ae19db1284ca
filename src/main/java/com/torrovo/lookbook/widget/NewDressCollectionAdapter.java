/*
 * Lists ProductCollection rows, each showing a name and up to four images. setDressCollections
 * supplies the list and a collection type, and it must be called before the list view asks for a
 * count, because getCount reads the list directly. A tap on a row's title area or on any of its
 * images goes to one CollectionClickListener. That listener calls navigateToCollectionsDressScreen
 * with the collection's id and name and the stored type.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.listener.OnScreenNavigationListener;
import com.torrovo.lookbook.model.ProductCollection;

import java.util.List;

public class NewDressCollectionAdapter extends LookBookBaseAdapter {

    private List<ProductCollection> mProductCollections;

    /**
     * Passed unchanged to every navigation call made from this adapter's rows.
     */
    private String mCollectionType;
    
    private OnScreenNavigationListener mOnScreenNavigationListener;

    public NewDressCollectionAdapter(Context context, OnScreenNavigationListener onScreenNavigationListener) {
        super(context);
        this.mOnScreenNavigationListener = onScreenNavigationListener;
    }
    
    /**
     * Stores the list reference and the type together, so later taps navigate with whatever type
     * was set last.
     */
    public void setDressCollections(List<ProductCollection> dressCollections, String collectionType) {
        this.mProductCollections = dressCollections;
        this.mCollectionType =  collectionType;
    }

    public int getCount() {
        return mProductCollections.size();
    }

    public Object getItem(int position) {
        return mProductCollections.get(position);
    }

    /**
     * The row position serves as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so nothing from an earlier row carries over into
        // the slots left empty.
        convertView = getLayoutInflater().inflate(R.layout.item_list_item_product_collection, parent, false);
        ChildViewHolder holder = new ChildViewHolder();
        holder.layoutTitle = (RelativeLayout) convertView.findViewById(R.id.rl_title);
        holder.labelDressCollectionTitle = (TextView) convertView.findViewById(R.id.label_dress_collection_name);
        holder.imgDresses = new ImageView[4];
        holder.imgDresses[0] = (ImageView)convertView.findViewById(R.id.img_first_dress);
        holder.imgDresses[1] = (ImageView)convertView.findViewById(R.id.img_second_dress);
        holder.imgDresses[2] = (ImageView)convertView.findViewById(R.id.img_third_dress);
        holder.imgDresses[3] = (ImageView)convertView.findViewById(R.id.img_fourth_dress);

        ProductCollection dressCollection = mProductCollections.get(position);
        // One listener per row, shared by the title area and the image slots, so each of them
        // opens the same collection.
        CollectionClickListener mCollectionClickListener = new CollectionClickListener(dressCollection);
        holder.labelDressCollectionTitle.setText(dressCollection.getName());
        
        
        holder.layoutTitle.setOnClickListener(mCollectionClickListener);

        // There are only four image slots, so URLs beyond the fourth are not shown. With fewer
        // URLs, the remaining slots keep the layout's
        // default and are not clickable.
        for (int i = 0; i < Math.min(dressCollection.getImageUrls().length, holder.imgDresses.length); i++) {
            ImageView mImageView = holder.imgDresses[i];
            CustomizedImageLoader.getInstance().displayImage(dressCollection.getImageUrls()[i], mImageView, true);
            mImageView.setOnClickListener(mCollectionClickListener);
        }

        return convertView;
    }
    
    /**
     * Captures the collection at bind time, so a tap opens the item the row showed even if the
     * list reference is changed later.
     */
    private class CollectionClickListener implements View.OnClickListener {
        private ProductCollection mProductCollection;
        
        public CollectionClickListener(ProductCollection productCollection) {
            this.mProductCollection = productCollection;
        }
        
        public void onClick(View view) {
            // A null collection makes the tap do nothing.
            if (mProductCollection != null) {
                mOnScreenNavigationListener.navigateToCollectionsDressScreen(mProductCollection.getId(), mProductCollection.getName(),
                        mCollectionType);
            }
        }
        
    }

    /**
     * Holds the views found in the freshly inflated row; it is filled on each getView call and not
     * attached to the row.
     */
    private static class ChildViewHolder {
        public ImageView[] imgDresses;

        public TextView labelDressCollectionTitle;
        
        public RelativeLayout layoutTitle;
    }
}
