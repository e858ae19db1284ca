/*
 * Shows bridal shops near a location as a list with a small map header, plus a full-screen map
 * that opens when the header map is tapped. refreshData and the "search this area" button write
 * the location and impression source into the shared request listener, then requestFindShops
 * builds a fresh FindShopsProvider and adapter and starts a load. The provider reports back
 * through mOnResponseFindShopsListener, whose onLoadDone updates the captions, redraws the markers
 * through setupGoogleMap and refreshes the list. Scrolling to the end of a full page asks the
 * provider for more, and scrolling also records vendor impressions using a cached position so that
 * rows are not tracked twice. Both map views need the fragment's lifecycle calls forwarded to
 * them.
 */
package com.torrovo.lookbook.findshop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrovo.lbapp.utils.TextUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.tab.AbstractTabHostAppFragment;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.fragment.tab.CategoriesTabFragment;
import com.torrovo.lookbook.fragment.tab.FindShopTabFragment;
import com.torrovo.lookbook.model.FindShopsModel;
import com.torrovo.lookbook.model.GoogleMapView;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.Rating;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.ProgressBarDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Find bridal shops screen fragment.
 *
 */
public class FindBridalShopsFragment extends AbstractTabHostAppFragment implements FindShopsAdapter.OnShopListener {

    /**
     * Source labels sent with vendor impression events: SEARCH is set by the area search and by a
     * location change in refreshData, and PIN tags every marker drawn in setupGoogleMap.
     */
    public static final String VENDOR_IMPRESSION_SOURCE_SEARCH = "search";
    public static final String VENDOR_IMPRESSION_SOURCE_PIN = "map pin";
    public static final String VENDOR_IMPRESSION_SOURCE_MENU = "map view from menu";
    public static final String VENDOR_IMPRESSION_SOURCE_FROM_PRODUCTCARD = "map view from dress card";
    /**
     * Used only when the camera is not fitted to shop bounds, that is, when a load returns no
     * shops for the header map.
     */
    private static final float DEFAULT_ZOOM = 13;
    /**
     * Argument key for the request listener; putSerializable needs a Serializable value, so
     * OnRequestFindShopsListener must be Serializable for the factory to compile.
     */
    private static final String KEY_ON_FINDSHOPS_LISTENER = "KEY_ON_FINDSHOPS_LISTENER";

    /**
     * Last adapter index already sent as an impression; trackVendorImpression resumes after it,
     * and refreshData resets it to 0.
     */
    private int mCacheFirstViewPosition = 0;

    /**
     * Created in onLookBookAttach, so setupGoogleMap can only be called after attach; it posts all
     * map drawing to this handler.
     */
    private Handler mHandler;
    private View mTopView;
    /**
     * mMapView sits in the list header; mExpandMap is the full-screen overlay whose visibility
     * marks the expanded mode.
     */
    private GoogleMapView mMapView, mExpandMap;

    private FindShopsAdapter mFindShopsAdapter;
    private View mInProgressView;
    private FindShopsProvider mFindShopsProvider;
    private View mNoShopDesigner;
    private String mDesignerUrl;
    private TextView mTvFinding, mNoShopTips;
    private View mOffLineTips;
    private View mRootView;
    private Dialog mProgressDialog;
    private ListView mFindShopsListView;
    private FindShopsModel mFindShopsModel;
    private Location mLocation;
    private View mSearchAreaLayout, mButtonSearchThisArea, mButtonClose;

    private Product mProduct;
    /**
     * Holds the request state (location, source, page limit, designer details) read and written
     * across the fragment; onLookBookAttach swaps in the listener from the arguments when one was
     * supplied.
     */
    private OnRequestFindShopsListener mDefaultRequestFindShopsListener = new OnRequestFindShopsListener() {
        //will be override by getArguments()
    };
    /**
     * Receives FindShopsProvider callbacks: onPreLoad before each request, onLoadDone with the
     * result or null.
     */
    private OnResponseFindShopsListener mOnResponseFindShopsListener = new OnResponseFindShopsListener() {
        @Override
        public void onPreLoad() {
            mTvFinding.setText(getResources().getString(R.string.label_caption_finding));
            mOffLineTips.setVisibility(View.GONE);
            mNoShopDesigner.setVisibility(View.GONE);
            mNoShopTips.setVisibility(View.GONE);
            // The blocking dialog is used only when the footer spinner is hidden, so a page-more
            // load, which shows the footer first, does not also pop a dialog.
            if (LookBookApplication.getInstance().isNetworkAvailable(getActivity())
                    && mInProgressView.getVisibility() == View.GONE) {
                mProgressDialog = ProgressBarDialog.show(getActivity(), true, false);
            } else if (!LookBookApplication.getInstance().isNetworkAvailable(getActivity())) {
                mTvFinding.setText(getResources().getString(R.string.label_caption_enter_city_state));
                mOffLineTips.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadDone(FindShopsModel findShopsModel) {
            if (findShopsModel != null) {
                mFindShopsModel = findShopsModel;
                Location location = findShopsModel.getLocation();
                if (location != null) {
                    mTvFinding.setText(location.getCity() + ", " + location.getStateCode());
                    // The expanded map is redrawn only while it is open, keeping its current zoom;
                    // with a null target the camera fits the shop bounds when there are shops.
                    if (mExpandMap.getVisibility() == View.VISIBLE) {
                        setupGoogleMap(null, mExpandMap, findShopsModel, mExpandMap.getMap().getCameraPosition().zoom);
                    }
                    setupGoogleMap(null, mMapView, findShopsModel, DEFAULT_ZOOM);
                }

                List<ShopProfile> shopProfiles = findShopsModel.getShopProfiles();
                // An empty or null list shows the no-shop message; its visibility also stops the
                // scroll listener from paging further.
                if (shopProfiles == null || shopProfiles.size() == 0) {
                    // The designer link shows only when it has non-blank text.
                    if (mDesignerUrl != null && !TextUtils.isEmpty(mDesignerUrl.trim())) {
                        mNoShopDesigner.setVisibility(View.VISIBLE);
                    }
                    mNoShopTips.setVisibility(View.VISIBLE);
                }

                // Hiding the footer after the refresh clears the "loading more" flag that the
                // scroll listener checks.
                mFindShopsAdapter.notifyDataSetChanged();
                mInProgressView.setVisibility(View.GONE);
            } else {
                mTvFinding.setText(getResources().getString(R.string.label_caption_enter_city_state));
                mOffLineTips.setVisibility(View.VISIBLE);
                mInProgressView.setVisibility(View.GONE);
            }

            // Dismissed in both branches, so a dialog from onPreLoad never outlives the load.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    };

    /**
     * Builds the fragment with the listener stored in its arguments; it is read back in
     * onLookBookAttach.
     */
    public static FindBridalShopsFragment getFindBridalShopsFragment(final OnRequestFindShopsListener findShopsListener) {
        final FindBridalShopsFragment fragment = new FindBridalShopsFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ON_FINDSHOPS_LISTENER, findShopsListener);
        fragment.setArguments(args);
        return fragment;
    }

    public FindBridalShopsFragment() {
        super();
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        super.onLookBookAttach(activity);
        // The adapter is built here only when arguments exist, and mFindShopsProvider is not yet
        // set at this point; requestFindShops replaces both before any load.
        if (getArguments() != null) {
            OnRequestFindShopsListener findShopsListener = (OnRequestFindShopsListener) getArguments().getSerializable(KEY_ON_FINDSHOPS_LISTENER);
            if (findShopsListener != null) {
                mDefaultRequestFindShopsListener = findShopsListener;
                mLocation = mDefaultRequestFindShopsListener.getLocation();
                mProduct = mDefaultRequestFindShopsListener.getProduct();
            }
            mFindShopsAdapter = new FindShopsAdapter(getActivity(), FindBridalShopsFragment.this,
                    mFindShopsProvider);
        }

        mHandler = new Handler();
    }

    @Override
    protected View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_find_bridal_shops, container, false);

        // The caption comes from the base class content view, not mRootView; tapping that content
        // view opens the change-location screen.
        mTvFinding = (TextView) mContentView.findViewById(R.id.label_finding);
        mOffLineTips = mRootView.findViewById(R.id.lbs_off_warning);
        mNoShopDesigner = mRootView.findViewById(R.id.no_shop_viewDesigner);
        mNoShopTips = (TextView) mRootView.findViewById(R.id.no_shop_msg);
        // Designer link, type and name come from the product when one was passed in, otherwise
        // from the request listener.
        mDesignerUrl = mProduct != null ? mProduct.getDesignerWebsite() :
                mDefaultRequestFindShopsListener.getDesignerPath();
        final String designerType = mProduct != null ? mProduct.getProductTypes().getEventTrackType() :
                mDefaultRequestFindShopsListener.getDesignerType();
        final String designerName = mProduct != null ? mProduct.getDesignerName() :
                mDefaultRequestFindShopsListener.getDesignerName();
        mNoShopDesigner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mDesignerUrl)) {
                    navigateToBridalShopWebsite(mDesignerUrl);
                    LookBookEvent.getVendorWebViewEvent(designerType, designerName).track();
                }
            }
        });
        // The no-shop message is the string resource formatted with the designer type.
        mNoShopTips.setText(String.format(getResources().getString(R.string.no_shop_msg), designerType));
        mFindShopsListView = (ListView) mRootView.findViewById(R.id.list_salons);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.find_shop_map_view, null);
        // The header and footer are both added before setAdapter at the end of setup, keeping the
        // list's header/footer wrapping in place.
        if (mFindShopsListView.getHeaderViewsCount() == 0) {
            mFindShopsListView.addHeaderView(headerView);
        }
        mMapView = (GoogleMapView) headerView.findViewById(R.id.mapView);
        mExpandMap = (GoogleMapView) mRootView.findViewById(R.id.expanded_map);
        mSearchAreaLayout = mRootView.findViewById(R.id.search_area);
        mButtonSearchThisArea = mSearchAreaLayout.findViewById(R.id.search_this_area);
        mButtonSearchThisArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches around the expanded map's current centre; requestFindShops swaps in a
                // new adapter, so the list restarts from its first page.
                Location location = new Location();
                location.setLatLng(mExpandMap.getMap().getCameraPosition().target);
                mDefaultRequestFindShopsListener.setSource(VENDOR_IMPRESSION_SOURCE_SEARCH);
                mDefaultRequestFindShopsListener.setLocation(location);
                requestFindShops();
            }
        });
        mButtonClose = mSearchAreaLayout.findViewById(R.id.close_map);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeExpandMap();
            }
        });
        mMapView.setListView(mFindShopsListView);
        // MapView needs onCreate forwarded before the map is used; onResume, onPause and onDestroy
        // are forwarded further down.
        mMapView.onCreate(savedInstanceState);
        mExpandMap.onCreate(savedInstanceState);
        mTopView = headerView.findViewById(R.id.top_view);
        // The footer spinner marks a page-more load: visible while one is running, hidden
        // otherwise.
        mInProgressView = View.inflate(getActivity(), R.layout.item_list_footer_product, null);
        mInProgressView.findViewById(R.id.pg).getLayoutParams().height =
                getResources().getDimensionPixelSize(R.dimen.find_shop_listview_progress_height);

        if (mFindShopsListView.getFooterViewsCount() == 0) {
            mFindShopsListView.addFooterView(mInProgressView);
        }
        mInProgressView.setVisibility(View.GONE);
        mFindShopsListView.setAdapter(mFindShopsAdapter);
        mFindShopsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Log.d("SCROLL_STATE_IDLE", "1: " + String.valueOf(view.getLastVisiblePosition()));
                        Log.d("SCROLL_STATE_IDLE", "1: " + String.valueOf(view.getCount()));
                        Log.d("SCROLL_STATE_IDLE", "2: " + String.valueOf(mInProgressView.getVisibility() == View.GONE));
                        Log.d("SCROLL_STATE_IDLE", "3: " + String.valueOf(mDefaultRequestFindShopsListener.getLimit()));
                        Log.d("SCROLL_STATE_IDLE", "4: " + String.valueOf(mOffLineTips.getVisibility() == View.GONE));
                        Log.d("SCROLL_STATE_IDLE", "5: " + String.valueOf(mNoShopTips.getVisibility() == View.GONE));
                        // getCount includes the header and the footer, so count - 2 is the number
                        // of shop rows. With limit 20 and 20 shops the count is 22, the footer
                        // sits at position 21, and 20 % 20 == 0 triggers the next page; with 15
                        // shops, 15 % 20 != 0 marks the last page. The limit must not be 0.
                        if (view.getLastVisiblePosition() == view.getCount() - 1
                                && mInProgressView != null
                                && mInProgressView.getVisibility() == View.GONE
                                && (view.getCount() - 2) % mDefaultRequestFindShopsListener.getLimit() == 0
                                && mNoShopTips.getVisibility() == View.GONE) {
                            mInProgressView.setVisibility(View.VISIBLE);
                            // Asks the same provider again, while the footer shows progress until
                            // onLoadDone hides it.
                            mFindShopsProvider.requestFindShopsModel();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
                trackVendorImpression(firstVisibleItem, visibleItemCount);
            }
        });
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToChangeLocationScreen();
            }
        });
        // Placeholder model so the header map shows a world-scale view (zoom 1) around fixed
        // coordinates before any load; setupGoogleMap only draws it if the new model's shop list
        // is non-null.
        mFindShopsModel = new FindShopsModel();
        Location location = new Location();
        location.setLatLng(new LatLng(39, -98));
        mFindShopsModel.setLocation(location);
        setupGoogleMap(null, mMapView, mFindShopsModel, 1);

        final GoogleMap googleMap = mMapView.getMap();
        // getMap can return null, and then the header map cannot be tapped to expand.
        if (googleMap != null) {
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    mExpandMap.setVisibility(View.VISIBLE);
                    mSearchAreaLayout.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                    mBtnActionBarLeft.setVisibility(View.VISIBLE);
                    showActionBar();
                    hideTabWidgetAndDisableOntouch();
                    // The expanded map opens on the header map's centre and zoom, because a
                    // non-null target takes priority over the shop bounds.
                    setupGoogleMap(googleMap.getCameraPosition().target, mExpandMap, mFindShopsModel, googleMap.getCameraPosition().zoom);
                }
            });
        }

        // Starts the first load with the location taken from the arguments.
        refreshData(mLocation);

        setViewHeight(10000);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            // The top view is hidden 300 ms after resume rather than at once.
            mMapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopView.setVisibility(View.GONE);
                }
            }, 300);
            mMapView.onResume();
            mExpandMap.onResume();
        }

        mBtnActionBarLeft.setVisibility(View.GONE);

        // Restores the hidden tab bar and the action bar when the fragment resumes with the
        // expanded map still open.
        if (mExpandMap.getVisibility() == View.VISIBLE) {
            showActionBar();
            hideTabWidgetAndDisableOntouch();
        }
    }

    @Override
    public void onPause() {
        // Map lifecycle calls are forwarded before super in onPause and onDestroy, and each map is
        // null-checked since the views may never have been created.
        if (mMapView != null) {
            mMapView.onPause();
        }

        if (mExpandMap != null) {
            mExpandMap.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }

        if (mExpandMap != null) {
            mExpandMap.onDestroy();
        }

        super.onDestroy();
    }

    /**
     * Sends one impression per adapter row, scanning forward from the cached index. Example: first
     * 0 and 5 visible gives lastItem 5; rows 0..3 are tracked and the cache becomes 3. A later
     * call with first 2 and 5 visible gives lastItem 7 and tracks rows 4..5. Scrolling back up
     * tracks nothing new, and an exception from one row skips only that row.
     */
    private void trackVendorImpression(int firstVisibleItem, int visibleItemCount) {
        final int lastItem = firstVisibleItem + visibleItemCount;
        int cacheFirstViewPosition = mCacheFirstViewPosition;
        if (visibleItemCount > 2) {
            int i = cacheFirstViewPosition > 0 ? cacheFirstViewPosition + 1 : 0;
            // Scans from the row after the last tracked position up to lastItem - 2 and records the cache after
            // each tracked row, so the next scroll event resumes from there. A visibleItemCount of
            // 2 or less tracks nothing.
            while (i <= (lastItem - 2)
                    && mCacheFirstViewPosition != (lastItem - 2)) {
                try {
                    if (mFindShopsAdapter != null && mFindShopsAdapter.getItem(i) != null) {
                        LookBookEvent.getVendorImpressionEvent((ShopProfile) mFindShopsAdapter.getItem(i),
                                mDefaultRequestFindShopsListener.getSource(), i).track();
                        setCacheFirstViewPosition(i);
                    }
                } catch (Exception e) {
                    ;
                }
                i++;
            }
        }
    }

    public void setCacheFirstViewPosition(int cacheFirstViewPosition) {
        mCacheFirstViewPosition = cacheFirstViewPosition;
    }

    /**
     * Makes the next impression scan start at row 0; called on each refreshData.
     */
    private void trackParamsToDefault() {
        setCacheFirstViewPosition(0);
    }

    /**
     * Reads the model on the calling thread, then draws on the handler's next turn. It needs a
     * model with a non-null location and draws nothing if the map or shop list is null. Each call
     * clears the map and rebuilds the markers.
     */
    private void setupGoogleMap(final LatLng target, final MapView mapView, final FindShopsModel findShopsModel,
            final float zoom) {
        final List<ShopProfile> shopProfiles = findShopsModel.getShopProfiles();
        final LatLng latLng = findShopsModel.getLocation().getLatLng();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GoogleMap googleMap = mapView.getMap();

                if (googleMap != null && shopProfiles != null) {

                    // Pixel padding around the shop bounds when the camera is fitted to them.
                    int padding = 15;

                    googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);

                    googleMap.clear();

                    // Links each marker to its shop for the info-window click; rebuilt on every
                    // draw because clear() removes the old markers.
                    final Map<Marker, ShopProfile> markerMap = new HashMap<>();

                    LatLngBounds dataLatLngBounds = null;
                    if (shopProfiles.size() > 0) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (int i = 0; i < shopProfiles.size(); i++) {
                            ShopProfile shopProfile = shopProfiles.get(i);
                            // Each shop gets a random offset of under 0.0011 degrees per axis
                            // (0..0.001 plus 0..0.0001), so shops sharing coordinates still show
                            // as separate pins. The offset applies only to the pin, so the
                            // profile keeps its own coordinates.
                            if (shopProfile != null) {
                                final LatLng latLng = new LatLng(
                                        shopProfile.getLatitude() + Math.random() * 0.001 + Math.random() * 0.0001,
                                        shopProfile.getLongitude() + Math.random() * 0.001 + Math.random() * 0.0001);
                                BitmapDescriptor marker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                                Marker mapMarker = googleMap.addMarker(new MarkerOptions().position(latLng)
                                        .title(shopProfile.getName())
                                        .snippet(Rating.getRatingStar(shopProfile.getRating(), getActivity()))
                                        .icon(marker));
                                markerMap.put(mapMarker, shopProfile);
                                // Only the first 10 shops shape the camera bounds, so later pins
                                // can fall outside the initial view.
                                if (i < 10) {
                                    builder.include(mapMarker.getPosition());
                                }
                                // Every drawn pin counts as an impression at index -1, so a shop
                                // drawn on both maps, or redrawn after a new load, is tracked
                                // again.
                                LookBookEvent.getVendorImpressionEvent(shopProfile, VENDOR_IMPRESSION_SOURCE_PIN, -1).track();
                            }
                        }
                        dataLatLngBounds = builder.build();
                    }

                    CameraUpdate cameraUpdate;
                    // Camera choice: an explicit target with its zoom first, then the bounds of
                    // the shops, then the model's location with the given zoom.
                    if (target != null) {
                        cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, zoom);
                    } else if (dataLatLngBounds != null) {
                        cameraUpdate = CameraUpdateFactory.newLatLngBounds(dataLatLngBounds, padding);
                    } else {
                        cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
                    }
                    googleMap.animateCamera(cameraUpdate, 100, null);

                    googleMap.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            if (markerMap != null && !markerMap.isEmpty()) {
                                navigateToBridalShopScreen(markerMap.get(marker));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets impression tracking, then loads shops near params[0] when it is a Location, otherwise
     * with a null location. The source becomes SEARCH only for exactly two params whose second is
     * "change_location"; for example, (loc, "change_location") gives SEARCH, while (loc) keeps the
     * current source.
     */
    @Override
    public void refreshData(Object... params) {
        trackParamsToDefault();
        mLocation = (params != null && params.length > 0 && params[0] != null && (params[0] instanceof Location)) ? (Location) params[0]
                : null;
        mDefaultRequestFindShopsListener.setSource(
                (params != null && params.length == 2 && (params[1] instanceof String) && ((String) params[1]).equals("change_location")) ?
                        VENDOR_IMPRESSION_SOURCE_SEARCH : mDefaultRequestFindShopsListener.getSource()
        );
        mDefaultRequestFindShopsListener.setLocation(mLocation);
        requestFindShops();
    }

    /**
     * Reverses the changes made by the header map's click handler and gives touch back to the
     * tabs.
     */
    private void closeExpandMap() {
        mExpandMap.setVisibility(View.GONE);
        mSearchAreaLayout.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mBtnActionBarLeft.setVisibility(View.GONE);
        showActionBarAndEnableOntouch();
    }

    /**
     * Each call discards the previous provider and adapter, so paging and list contents start
     * over; the shared request listener carries the location and source.
     */
    private void requestFindShops(){
        mFindShopsProvider = new FindShopsProvider(getActivity(), mDefaultRequestFindShopsListener,
                mOnResponseFindShopsListener);
        mFindShopsAdapter = new FindShopsAdapter(getActivity(), FindBridalShopsFragment.this, mFindShopsProvider);
        mFindShopsListView.setAdapter(mFindShopsAdapter);
        mFindShopsProvider.requestFindShopsModel();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.find_bridal_shop_layout;
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.content_findshop;
    }

    /**
     * Back first collapses the expanded map; otherwise it leaves the screen. It returns false in
     * every case.
     */
    @Override
    public boolean onBackPressed() {
        navigateToPreviousScreenFromFindShop();
        return false;
    }

    protected void navigateToPreviousScreenFromFindShop() {
        if (mExpandMap.getVisibility() == View.VISIBLE) {
            closeExpandMap();
        } else {
            BaseFragmentManager fragmentManager = getBaseFragmentManager();
            // Inside the find-shop tab's own manager there is no previous screen to pop, so the
            // main activity switches to the default tab instead.
            if (!(fragmentManager instanceof FindShopTabFragment)) {
                navigateToPreviousScreen();
            } else {
                MainActivity mainActivity = getMainActivity();
                mainActivity.setIsChangeTab(true);
                mainActivity.navigateToDefaultTab();
            }
        }
    }

    @Override
    protected int getAnimationStyle() {
        // Style 1 when the current fragment manager is the categories tab, 0 otherwise.
        return getMainActivity().getBaseFragmentManager() != null
                && getMainActivity().getBaseFragmentManager() instanceof CategoriesTabFragment ?
                1
                : 0;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return ActionBarRightButtonType.SearchButton;
    }

    @Override
    protected void onSearchButtonClick() {
        super.onSearchButtonClick();
    }

    @Override
    public String getTransactionTag() {
        return "findBridalShops";
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_find_bridal_shops);
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    /**
     * Records the tap before opening the shop screen; marker info windows go through here too.
     */
    @Override
    public void navigateToBridalShopScreen(ShopProfile shopProfile) {
        LookBookEvent.getVendorTapedEvent(shopProfile).track();
        navigateToBridalShopScreen(null, shopProfile);
    }
}
