/*
 * Renders review rows for a list. getView inflates the review layout once for each new row, keeps
 * the row's child views in a ViewHolder stored as the row's tag, and then fills them from the
 * abstract per-position getters that subclasses implement. Those getters run on every bind, so the
 * subclass supplies all the data. This class owns the layout, the title typeface, shortening of
 * usernames and reformatting of wedding dates. The wedding-detail block is made visible on every
 * bind, and the verified badge is switched for each row.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;

public abstract class ShopReviewBaseListAdapter extends LookBookBaseAdapter {

    protected ShopReviewBaseListAdapter(final Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A non-null convertView is a recycled row that already carries its ViewHolder tag from an
        // earlier inflation, so the view lookups and typeface setup run only for new rows.
        View view = convertView;
        final ViewHolder viewHolder;
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.item_list_item_shop_review, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.labelTitle = (TextView) view.findViewById(R.id.label_review_title);
            // The typeface is set only at inflation; it stays on the view when the row is
            // recycled, so binding does not need to set it again.
            final Typeface tf = LookBookApplication.getInstance().getTypefaceGeorgia();
            viewHolder.labelTitle.setTypeface(tf);

            viewHolder.labelPostedOn = (TextView) view.findViewById(R.id.label_review_posted_on);

            viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);

            viewHolder.labelContent = (TextView) view.findViewById(R.id.label_review_content);

            viewHolder.weddingDetailLayout = (RelativeLayout) view.findViewById(R.id.wedding_detail_layout);
            // These three children are looked up inside the wedding detail layout rather than
            // across the whole row.
            viewHolder.userName = (TextView) viewHolder.weddingDetailLayout.findViewById(R.id.username);
            viewHolder.weddingTime = (TextView) viewHolder.weddingDetailLayout.findViewById(R.id.wedding_time);
            viewHolder.imageView = (ImageView) viewHolder.weddingDetailLayout.findViewById(R.id.iv_shop_reviews_verified);

            // Recycled views must come from this same layout, because the else branch casts their
            // tag back to ViewHolder.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.labelTitle.setText(getTitle(position));
        // A value X from the subclass is shown as "posted X".
        viewHolder.labelPostedOn.setText("posted " + getPostedOn(position));
        viewHolder.ratingBar.setRating(getStarCount(position));
        viewHolder.labelContent.setText(getContent(position));
        viewHolder.weddingDetailLayout.setVisibility(View.VISIBLE);
        viewHolder.userName.setText(formatUsername(getUsername(position)));
        String weddingDate = formatWeddingDate(getWeddingDate(position));
        viewHolder.weddingTime.setText(TextUtils.isEmpty(weddingDate) ? "" : weddingDate);
        // Both branches set visibility because a recycled row keeps the badge state of whatever
        // review it last showed; INVISIBLE keeps the badge's space in the layout.
        if (getIsReviewerVerified(position)) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private String formatUsername(final String username) {
        // Names longer than the integer resource limit are cut to the limit minus one characters,
        // followed by "...". With a limit of 10, a 14-character name becomes its first 9
        // characters plus "...". Null and short names pass through unchanged.
        return username != null && username.length() > getContext().getResources().getInteger(R.integer.vendor_page_uername_max_length) ?
                username.substring(0, getContext().getResources().getInteger(R.integer.vendor_page_uername_max_length) - 1) + "..." : username;
    }


    /**
     * Format date from 2015-06-03 to 06/03/2015, prefixed with a space.
     *
     * @param weddingDate the date like yyyy-mm-dd.
     * @return date like " mm/dd/yyyy", or an empty string if the date is empty.
     */
    private String formatWeddingDate(final String weddingDate) {
        // Starting with an empty buffer means an empty or null date yields "" rather than null.
        StringBuffer formatWeddingDate = new StringBuffer();
        if (!TextUtils.isEmpty(weddingDate)) {
            try {
                String[] dates = weddingDate.split("-");
                formatWeddingDate.append(" ");
                // The parts are appended in the order index 1, 2, 0, which turns year-month-day
                // into month/day/year. Input with fewer than two dashes throws on an index. The
                // catch swallows it, and whatever was appended before the throw is returned:
                // "2015" yields " " and "2015-06" yields " 06/".
                formatWeddingDate.append(dates[1]);
                formatWeddingDate.append("/");
                formatWeddingDate.append(dates[2]);
                formatWeddingDate.append("/");
                formatWeddingDate.append(dates[0]);
            } catch (final Exception e) {
                //nothing to do
            }
        }
        return formatWeddingDate.toString();
    }

    /**
     * Subclasses supply row data by position, and getView calls these on every bind.
     */
    protected abstract String getTitle(int position);

    protected abstract String getPostedOn(int position);

    protected abstract int getStarCount(int position);

    protected abstract String getAvatarUrl(int position);

    protected abstract String getContent(int position);

    protected abstract String getUsername(int position);

    protected abstract String getWeddingDate(int position);

    /**
     * Determine if this review is from a verified reviewer.
     *
     * @param position the position of for the item of the adapter
     * @return true if the review is from a verified reviewer
     */
    protected abstract boolean getIsReviewerVerified(int position);

    /**
     * Caches a row's child views so recycled rows skip findViewById; one instance lives in the tag
     * of each inflated row.
     */
    private static class ViewHolder {

        public TextView labelTitle;
        public TextView labelPostedOn;
        public RatingBar ratingBar;
        public TextView labelContent;
        public RelativeLayout weddingDetailLayout;
        public TextView userName;
        public TextView weddingTime;
        public ImageView imageView;
    }
}
