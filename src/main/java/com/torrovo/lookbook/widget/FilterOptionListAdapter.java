/*
 * Supplies rows for one filter category's options to a list. Each row shows the option's label,
 * and rows in the category keyed "silhouette" also show a picture picked by position from a fixed
 * drawable table. A row's layout depends on whether its option is clickable, and the adapter
 * reports two view types so that recycled rows are reused only within the same layout. Every query
 * reads the options array from the category afresh, so the list reflects that array as it
 * currently stands.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.R;

public class FilterOptionListAdapter extends LookBookBaseAdapter {

    private static final int TYPE_WITHOUT_INDEX = 0;
    private static final int TYPE_WITH_INDEX = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    private FilterCategory mFilterCategory;

    /**
     * Indexed by row position, so entry 0 goes with the first option, entry 1 with the second, and
     * so on. It is read only for the "silhouette" category.
     */
    private int[] imageResIds = { R.drawable.img_all, R.drawable.silhouette_a_line,
            R.drawable.silhouette_ball_gown,
            R.drawable.silhouette_mermaid, R.drawable.silhouette_sheath };


    public FilterOptionListAdapter(Context context, FilterCategory filterCategory) {
        super(context);
        mFilterCategory = filterCategory;
    }


    @Override
    public int getCount() {
        // A null options array counts as an empty list, so the list shows no rows instead of
        // failing.
        return mFilterCategory.getFilterOptions() == null ? 0 : mFilterCategory.getFilterOptions().length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the option's label string, and the fragment's letter lookup reads it as
        // text.
        return mFilterCategory.getFilterOptions()[position].getLabel();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Options that are not clickable are disabled, so the list ignores taps on them.
        return mFilterCategory.getFilterOptions()[position].isClickable();
    }

    @Override
    public int getItemViewType(int position) {
        // Clickable options get the plain layout and non-clickable ones get the layout with an
        // index. getViewTypeCount must stay equal to the number of distinct values returned here.
        return isEnabled(position) ? TYPE_WITHOUT_INDEX : TYPE_WITH_INDEX;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view and its holder are built only when there is no recycled view. Because each layout
        // has its own view type, a recycled view already has the right layout.
        if(convertView == null) {

            int type = getItemViewType(position);
            LayoutInflater layoutInflater = getLayoutInflater();

            switch (type) {
                case TYPE_WITH_INDEX:

                    convertView = layoutInflater.inflate(
                            R.layout.item_list_item_filter_option_with_index, parent, false);
                    break;
                case TYPE_WITHOUT_INDEX:
                    convertView = layoutInflater.inflate(R.layout.item_list_item_filter_option,
                            parent, false);
                    break;
            }

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.textView = (TextView) convertView.findViewById(R.id.label_filter_option);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_filter_option);

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        FilterCategory.FilterOption filterOption = mFilterCategory.getFilterOptions()[position];
        viewHolder.textView.setText(filterOption.getLabel());
        // Visibility is set in both branches because a recycled row can still carry the previous
        // row's image state.
        if ("silhouette".equals(mFilterCategory.getKey())) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(imageResIds[position]);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView textView;
        private ImageView imageView;
    }


    public FilterCategory getFilterCategory() {
        return mFilterCategory;
    }
}
