/*
 * Shows a shop's reviews in a ListView that has one header row and one footer row, under a caption
 * built from the review count. The static factory flattens a list of ShopReview objects into
 * parallel arrays, one per field, and stores them in the fragment's arguments Bundle.
 * onLookBookCreateView reads those arrays back into fields, and the anonymous adapter reads each
 * row straight from them by position. The Bundle key constants are the only link between the
 * writer and the reader, so both sides must keep using the same ones.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.ShopReview;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.ShopReviewBaseListAdapter;

import java.util.List;

/**
 * The type Shop review fragment.
 */
public class ShopReviewFragment extends LookBookFragment {
    /**
     * Keys for the arguments Bundle, written by getShopReviewFragment and read in
     * onLookBookCreateView. If only one side is changed, the reader gets null arrays and shows no
     * reviews.
     */
    private static final String BUNDLE_KEY_BRIDAL_SHOP_REVIEW_SHOP_NAME = "bridal_shop_review_shop_name";
    private static final String BUNDLE_KEY_BRIDAL_SHOP_REVIEW_IDS = "bridal_shop_review_shop_review_ids";
    private static final String BUNDLE_KEY_REVIEW_AVATAR_URLS = "bridal_shop_review_shop_review_avatar_urls";
    private static final String BUNDLE_KEY_REVIEW_USERNAMES = "bridal_shop_review_shop_review_usernames";
    private static final String BUNDLE_KEY_REVIEW_TITLES = "bridal_shop_review_review_titles";
    private static final String BUNDLE_KEY_REVIEW_CONTENTS = "bridal_shop_review_content";
    private static final String BUNDLE_KEY_REVIEW_REVIEWER_VERIFIEDS = "bridal_shop_review_reviewer_verifieds";
    private static final String BUNDLE_KEY_REVIEW_STAR_COUNTS = "bridal_shop_review_star_counts";
    private static final String BUNDLE_KEY_REVIEW_CREATE_DATES = "bridal_shop_review_create_dates";
    private static final String BUNDLE_KEY_REVIEW_WEDDING_DATES = "bridal_shop_review_wedding_dates";

    private String mTitle;
    private Typeface mTitleTypeface;
    private ListView mBridalShopReviewListView;
    /**
     * Number of rows the adapter reports. It is the length of the ids array, or 0 when no arrays
     * were stored.
     */
    private int mBridalShopReviewCount;
    /**
     * These are parallel arrays: index i of every array belongs to the same review, so all of them
     * must be as long as the ids array that sets the count. The ids are only used for that length.
     */
    private String[] mBridalShopReviewIds;
    private String[] mBridalShopReviewAvatarUrls;
    private String[] mBridalShopReviewUsernames;
    private String[] mBridalShopReviewTitles;
    private String[] mBridalShopReviewContents;
    private String[] mBridalShopReviewCreateDates;
    private String[] mBridalShopReviewWeddingDates;
    private int[] mBridalShopReviewStarCounts;
    private boolean[] mBridalShopReviewReviewerVerifieds;

    private static final String VENDERREVIEW_VIEW_CONTROLLER = "Vendor Reviews";

    @Override
    public String getTransactionTag() {
        return "shop_review";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.shop_review_layout;
    }

    @Override
    protected int getContentResourceId() {
        return -1;
    }

    @Override
    protected String getTitle() {
        // Stays null until onLookBookCreateView has built the caption from the review count.
        return this.mTitle;
    }

    @Override
    protected Typeface getCaptionTypeface() {
        // Set in onLookBookAttach from the typeface held by the application instance.
        return this.mTitleTypeface;
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return null;
    }

   //not show keyboard for this page.
    @Override
    protected boolean isKeyboardEnabled(){
        return false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The tracking event is sent every time the view is created, before the base class builds
    	// the view.
    	LookBookEvent.sentScreenTracking(VENDERREVIEW_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    /**
     * Gets shop review fragment.
     *
     * @param shopName         the shop name
     * @param listShopReviewer the list shop reviewer
     * @return the shop review fragment
     */
    public static ShopReviewFragment getShopReviewFragment(String shopName, List<ShopReview> listShopReviewer) {
        // A null list gives a fragment with an empty arguments bundle, not even the shop name.
        if (listShopReviewer == null){
            ShopReviewFragment emptyFragment = new ShopReviewFragment();
            emptyFragment.setArguments(new Bundle());
            return emptyFragment;
        }
        Bundle args = new Bundle();

        args.putString(BUNDLE_KEY_BRIDAL_SHOP_REVIEW_SHOP_NAME, shopName);
        // For an empty list only the shop name is stored and the arrays are left out, which the
        // reader treats as zero reviews.
        int reviewCount = listShopReviewer.size();
        if (reviewCount > 0) {
            // count follows the list's iteration order. With three reviews, the second review
            // lands at index 1 of every array and becomes adapter row 1.
            int count = 0;
            String[] reviewIds = new String[reviewCount];
            String[] reviewUsernames = new String[reviewCount];
            boolean[] reviewReviewerVerified = new boolean[reviewCount];
            int[] reviewStarCount = new int[reviewCount];
            String[] reviewTitle = new String[reviewCount];
            String[] reviewWeddingDate = new String[reviewCount];
            String[] createDate = new String[reviewCount];
            String[] reviewContent = new String[reviewCount];
            String[] userProfileImageUrl = new String[reviewCount];
            for (ShopReview shopReview : listShopReviewer) {
                reviewIds[count] = shopReview.getId();
                userProfileImageUrl[count] = shopReview.getAvatarUrl();
                reviewUsernames[count] = shopReview.getUsername();
                reviewReviewerVerified[count] = shopReview.isReviewerVerified();
                reviewStarCount[count] = shopReview.getStarCount();
                reviewTitle[count] = shopReview.getTitle();
                reviewWeddingDate[count] = shopReview.getWeddingDate();
                // The formatted creation date is stored, not a raw value, and the adapter shows it
                // unchanged as the posted-on text.
                createDate[count] = shopReview.getCreatedOnFormatted();
                reviewContent[count] = shopReview.getContent();
                count++;
            }
            args.putStringArray(BUNDLE_KEY_BRIDAL_SHOP_REVIEW_IDS, reviewIds);
            args.putStringArray(BUNDLE_KEY_REVIEW_USERNAMES, reviewUsernames);
            args.putBooleanArray(BUNDLE_KEY_REVIEW_REVIEWER_VERIFIEDS, reviewReviewerVerified);
            args.putIntArray(BUNDLE_KEY_REVIEW_STAR_COUNTS, reviewStarCount);
            args.putStringArray(BUNDLE_KEY_REVIEW_TITLES, reviewTitle);
            args.putStringArray(BUNDLE_KEY_REVIEW_WEDDING_DATES, reviewWeddingDate);
            args.putStringArray(BUNDLE_KEY_REVIEW_CREATE_DATES, createDate);
            args.putStringArray(BUNDLE_KEY_REVIEW_CONTENTS, reviewContent);
            args.putStringArray(BUNDLE_KEY_REVIEW_AVATAR_URLS, userProfileImageUrl);
        }

        ShopReviewFragment shopReviewFragment = new ShopReviewFragment();
        shopReviewFragment.setArguments(args);

        return shopReviewFragment;
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        // Cached here so that getCaptionTypeface can return it.
        LookBookApplication application = LookBookApplication.getInstance();
        this.mTitleTypeface = application.getTypefaceOsloLight();
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies layout params but the view is not attached to it, as fragment
        // view creation expects.
        View view = inflater.inflate(R.layout.fragment_shop_review, container, false);
        // The footer, and the header below, are inflated without a parent because the ListView
        // adds them itself.
        View footerView = inflater.inflate(R.layout.item_list_item_review_more, null);

        this.mBridalShopReviewListView = view.findViewById(R.id.shop_review_content);

        // Header and footer are added before setAdapter, so the ListView wraps the adapter with
        // them. Its getCount() then counts these two rows as well as the reviews.
        this.mBridalShopReviewListView.addHeaderView(inflater.inflate(R.layout.item_list_header_product, null));
        this.mBridalShopReviewListView.addFooterView(footerView);


        // The adapter holds no data of its own. Every method reads the fragment's fields at the
        // moment it is called, so it sees the arrays assigned below once notifyDataSetChanged
        // runs.
        ShopReviewBaseListAdapter reviewAdapter =
                new ShopReviewBaseListAdapter(getActivity()) {
                    @Override
                    public int getCount() {
                        // Only this count bounds the positions passed to the getters. With 0, no
                        // array getter is called, so null arrays are never indexed.
                        return ShopReviewFragment.this.mBridalShopReviewCount;
                    }

                    @Override
                    public Object getItem(int position) {
                        // Item and id are both just the position, because rows are identified by
                        // their index into the arrays.
                        return position;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    protected String getTitle(int position) {
                        return ShopReviewFragment.this.mBridalShopReviewTitles[position];
                    }

                    @Override
                    protected boolean getIsReviewerVerified(int position) {
                        return ShopReviewFragment.this.mBridalShopReviewReviewerVerifieds[position];
                    }

                    @Override
                    protected String getPostedOn(int position) {
                        return ShopReviewFragment.this.mBridalShopReviewCreateDates[position];
                    }

                    @Override
                    protected String getContent(int position) {
                        return ShopReviewFragment.this.mBridalShopReviewContents[position];
                    }

                    @Override
                    protected int getStarCount(int position) {
                        return ShopReviewFragment.this.mBridalShopReviewStarCounts[position];
                    }

                    @Override
                    protected String getAvatarUrl(int position) {
                        return ShopReviewFragment.this.mBridalShopReviewAvatarUrls[position];
                    }

                    @Override
                    protected String getUsername(int position) {
                        return ShopReviewFragment.this.mBridalShopReviewUsernames[position];
                    }

                    @Override
                    protected String getWeddingDate(int position) {
                        return ShopReviewFragment.this.mBridalShopReviewWeddingDates[position];
                    }
                };
        // The adapter is attached before the fields are filled, so setAdapter sees whatever count
        // the field holds at that moment.
        this.mBridalShopReviewListView.setAdapter(reviewAdapter);

        // The arguments are used without a null check. Every path in getShopReviewFragment sets a
        // Bundle, though the null-list path leaves it empty.
        Bundle args = this.getArguments();
        this.mBridalShopReviewIds = args.getStringArray(BUNDLE_KEY_BRIDAL_SHOP_REVIEW_IDS);
        this.mBridalShopReviewUsernames = args.getStringArray(BUNDLE_KEY_REVIEW_USERNAMES);
        this.mBridalShopReviewReviewerVerifieds = args.getBooleanArray(BUNDLE_KEY_REVIEW_REVIEWER_VERIFIEDS);
        this.mBridalShopReviewStarCounts = args.getIntArray(BUNDLE_KEY_REVIEW_STAR_COUNTS);
        this.mBridalShopReviewTitles = args.getStringArray(BUNDLE_KEY_REVIEW_TITLES);
        this.mBridalShopReviewWeddingDates = args.getStringArray(BUNDLE_KEY_REVIEW_WEDDING_DATES);
        this.mBridalShopReviewCreateDates = args.getStringArray(BUNDLE_KEY_REVIEW_CREATE_DATES);
        this.mBridalShopReviewContents = args.getStringArray(BUNDLE_KEY_REVIEW_CONTENTS);
        this.mBridalShopReviewAvatarUrls = args.getStringArray(BUNDLE_KEY_REVIEW_AVATAR_URLS);
        // The review arrays are only stored when there is at least one review
        this.mBridalShopReviewCount = this.mBridalShopReviewIds == null ? 0 : this.mBridalShopReviewIds.length;
        // Needed because the adapter was attached before the arrays were read; this makes the list
        // query getCount() again and pick up the new value.
        reviewAdapter.notifyDataSetChanged();

        // The caption is the review title string, one space, then the count template filled with
        // the review count. With no reviews, the number passed is 0.
        this.mTitle = String.format("%s %s"
                , this.getString(R.string.label_caption_review_title)
                , String.format(this.getString(R.string.label_caption_review_count_template), this.mBridalShopReviewCount));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ListView count includes the header and footer rows added in onLookBookCreateView, so
        // this compares against that total rather than against the number of reviews.
        if (this.mBridalShopReviewListView.getCount() > 1) {
            // Runs on every resume, after the list has been built, and passes the same value of
            // 10000 to both height calls.
            this.setViewHeight(10000);
            measureDisplayHeight(10000);
        }

    }
}
