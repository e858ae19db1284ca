/*
 * Adapts a list of ProductCollection objects into an expandable list with a single group. The
 * group header shows the title, the item count and a plus or minus sign for the expansion state,
 * and each child row shows a collection name and four image slots. Rows are recycled through
 * holders stored as view tags. For example, with 3 collections there is 1 group with 3 children
 * and a count label of " (3)".
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.ProductCollection;

import java.util.List;

public class ProductCollectionAdapter extends BaseExpandableListAdapter {

    private List<ProductCollection> mProductCollections;

    private Context mContext;

    private Typeface mProductCollectionsTitleTypeface;

    private Typeface mProductCollectionsCountTypeface;

    /**
     * Read only when a header view is first inflated: true makes the divider INVISIBLE, which
     * keeps its space, and false makes it GONE. A change after that does not reach a recycled
     * header.
     */
    private boolean mIsFirstCollection = true;

    /**
     * Given at construction and applied to the header only when the header is inflated.
     */
    private String title;

    public ProductCollectionAdapter(Context context, String title) {
        super();
        this.mContext = context;
        this.title = title;

        mProductCollectionsTitleTypeface = LookBookApplication.getInstance().getTypefaceOsloLight();
        // Both labels use the same Oslo Light typeface object.
        mProductCollectionsCountTypeface = mProductCollectionsTitleTypeface;
    }

    public void setDressCollections(List<ProductCollection> dressCollections) {
        this.mProductCollections = dressCollections;
    }

    public void setIsFirstCollection(boolean isFirstCollection) {
        this.mIsFirstCollection = isFirstCollection;
    }

    /**
     * With no list set there are zero groups, so no other group or child method is called; once a
     * list is set there is exactly one group.
     */
    public int getGroupCount() {
        return mProductCollections == null ? 0 : 1;
    }

    /**
     * With a single group, groupPosition is 0, so this returns the first collection.
     */
    public Object getGroup(int groupPosition) {
        return mProductCollections.get(groupPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The child count equals the list size, because every collection is a child of the one group.
     */
    public int getChildrenCount(int groupPosition) {
        return mProductCollections.size();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return mProductCollections.get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_list_group_product_collection, parent, false);

            holder = new GroupViewHolder();
            holder.headDivider = (View) convertView.findViewById(R.id.head_divider);
            holder.headDivider.setVisibility(mIsFirstCollection ? View.INVISIBLE : View.GONE);
            holder.labelPanelTitle = (TextView) convertView.findViewById(R.id.label_dress_collections);
            holder.labelPanelTitle.setText(title);
            holder.labelDressCollectionsCount = (TextView) convertView.findViewById(R.id.label_dress_collections_count);
            holder.labelHideShowToggle = (TextView) convertView.findViewById(R.id.label_hide_show_toggle);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Typefaces, the count and the toggle are set on every bind, because the list size and
        // isExpanded can change between bindings.
        holder.labelPanelTitle.setTypeface(mProductCollectionsTitleTypeface);
        holder.labelDressCollectionsCount.setTypeface(mProductCollectionsCountTypeface);
        // For a list of 3 this sets " (3)", formatted in the default locale.
        holder.labelDressCollectionsCount.setText(String.format(" (%d)", mProductCollections.size()));
        // The minus sign is shown while the group is expanded, and the plus sign while it is
        // collapsed.
        holder.labelHideShowToggle.setText(
                isExpanded ? R.string.label_caption_minus_sign : R.string.label_caption_plus_sign);
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_list_item_product_collection, parent, false);

            holder = new ChildViewHolder();
            holder.labelDressCollectionTitle =
                    (TextView) convertView.findViewById(R.id.label_dress_collection_name);
            holder.imgDresses = new ImageView[4];
            holder.imgDresses[0] = (ImageView) convertView.findViewById(R.id.img_first_dress);
            holder.imgDresses[1] = (ImageView) convertView.findViewById(R.id.img_second_dress);
            holder.imgDresses[2] = (ImageView) convertView.findViewById(R.id.img_third_dress);
            holder.imgDresses[3] = (ImageView) convertView.findViewById(R.id.img_fourth_dress);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The child index goes straight into the list; groupPosition is not needed because there
        // is only one group.
        ProductCollection dressCollection = mProductCollections.get(childPosition);
        holder.labelDressCollectionTitle.setText(dressCollection.getName());
        // Only the first four URLs are shown. Slots beyond the URL count are cleared, so a
        // reused row does not keep the images those slots showed before.
        String[] imageUrls = dressCollection.getImageUrls();
        for (int i = 0; i < holder.imgDresses.length; i++) {
            if (i < imageUrls.length) {
                CustomizedImageLoader.getInstance().displayImage(imageUrls[i], holder.imgDresses[i]);
            } else {
                holder.imgDresses[i].setImageDrawable(null);
            }
        }

        return convertView;
    }

    /**
     * Every child reports itself as selectable, so the list delivers child clicks for all rows.
     */
    public boolean isChildSelectable(int groupPostion, int childPosition) {
        return true;
    }

    private class ChildViewHolder {
        public ImageView[] imgDresses;

        public TextView labelDressCollectionTitle;
    }

    private class GroupViewHolder {
        public View headDivider;

        public TextView labelPanelTitle;

        public TextView labelDressCollectionsCount;

        public TextView labelHideShowToggle;
    }

}
