/*
 * Pages product lists from the web service into an in-memory list that a ProductListAdapter
 * displays, mixing in advertiser carousels and DFP ad cards. getProducts(offset) builds the URL
 * from the product type, adds the filter bundle and sends a GET request. Its success handler
 * parses each JSON entry into a Product by type, and it interleaves carousels and ad cards by
 * running counters. It then notifies the adapter on the UI thread. An offset of zero cancels the
 * current task and, if data exists, clears the lists and restarts positions and the carousel
 * schedule. setAdKey must run before a load for DFP cards to be added, and the context must be an
 * Activity because notifyData casts it.
 */
package com.torrovo.lookbook.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.torrovo.lbapp.model.DfpAdConfiguration;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.ProductNotFoundException;
import com.torrovo.lookbook.model.AccessoriesProductType;
import com.torrovo.lookbook.model.AdvertiserConfiguration;
import com.torrovo.lookbook.model.Carousel;
import com.torrovo.lookbook.model.DfpProduct;
import com.torrovo.lookbook.model.HairstylesProductType;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.widget.CarouselListAdapter;
import com.torrovo.lookbook.widget.CarouselViewBuilder;
import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.lookbook.widget.ProductListAdapter;
import com.torrovo.lookbook.widget.UiThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>Reponsible to provide product item data from JSONObject
 * with specified filter query string</p>
 *
 */
public class ProductProvider extends GenericWebServiceProvider implements ProductCursor{

	/**
	 * Tablet ad size, applied only after an ad loads on certain device types; ads are first
	 * requested at the default size below.
	 */
	private static final int ADSIZE_TABLET_WIDTH = 720;
	private static final int ADSIZE_TABLET_HEIGHT = 1080;
	private static final int ADSIZE_DEFAULT_WIDTH = 320;
	private static final int ADSIZE_DEFAULT_HEIGHT = 480;
	/*-----------------------------------------------------------------------------------------------
	 * Public constants
	 *-----------------------------------------------------------------------------------------------*/
	// Default number of products to load at a time
	public static final int LOAD_COUNT_AT_ONE_TIME = 15;

	/*-----------------------------------------------------------------------------------------------
	 * Private variables
	 *-----------------------------------------------------------------------------------------------*/
	// Let controller know that http request task is 
	// finish working and wake up
	private AbstractHttpRequestTask.OnHttpRequestTaskListener mOnHttpRequestTaskListener;

	// List of products has been load
	private List<Product> mProducts;

	// List of products are loading
	private List<Product> mLoadingProducts;

	// Product type helps provider determine json structure to load
	public ProductType mProductType;

	// Query string to filter products
	private Bundle mFilterQueryBundle;

	// Context object
	private Context mContext;
	
	private boolean mIsAdvertisingOn = false;
	
	/**
	 * Entry count of the latest page, raised by one for each DFP view built; getProducts runs its
	 * end-of-list check only when this is zero or less.
	 */
	private int mProductCount = 0;
	/**
	 * Listener handed to the carousel views built by this provider.
	 */
	private ProductListAdapter.OnProductViewListener mOnProductViewListener;

	/**
	 * Running list position given to each product and carousel and passed to the DFP
	 * configuration; it returns to 0 only when an offset-0 load clears existing data.
	 */
	private int mPosition = 0;

	/**
	 * Product adapter is responsible to send product information
	 * to a product item
	 */
	private ProductListAdapter mProductListAdapter;

	/*-----------------------------------------------------------------------------------------------
	 * Getter & setter methods
	 *-----------------------------------------------------------------------------------------------*/
	/**
	 * Get a provider with specified type
	 */
	public static ProductProvider getProductProvider(Context context,
			UserProfile userProfile,
			ProductListAdapter productListAdapter,
			AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener,
			ProductType productType) {

		return new ProductProvider(context,
				userProfile,
				productListAdapter,
				onHttpRequestTaskListener,
				productType);
	}

	/**
	 * Initialises only the superclass; the lists, adapter and product type are left unset.
	 */
	public ProductProvider(Context context) {
		super(context);
	}

	/**
	 * Create a new provider instance with the specific product type
	 * context and the controller
	 * 
	 * @param context
	 * @param productListAdapter
	 * @param productType
	 */
	protected ProductProvider(Context context,
			UserProfile userProfile,
			ProductListAdapter productListAdapter,
			AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener,
			ProductType productType) {
		super(context,userProfile);
		mContext = context;
		mProductType = productType;
		mProductListAdapter = productListAdapter;
		mOnHttpRequestTaskListener = onHttpRequestTaskListener;
		mProducts = new ArrayList<Product>();
		mLoadingProducts = new ArrayList<Product>();
		
		// Advertiser settings are looked up by the product type's event category; they decide
		// carousel placement below.
		if (mProductType != null){
			advertiserDictionary = LookBookApplication.getInstance()
				.getAdvertiserConfiguration(mProductType.getEventCategoryType());
		}
		// Carousel schedule: the first carousel goes in when getStartAfter entries have been read,
		// then one every getRepeats entries, e.g. start 5 and repeats 10 put carousels before
		// entries 5, 15, 25.
		if (advertiserDictionary != null) {
			lastCount = advertiserDictionary.getStartAfter();
			repeatCount = advertiserDictionary.getRepeats();
		}
		
		// Self-reference handed to the image loader as the download callback target.
		mProductProvider = this;
		
	}
	
	//used by getProducts function to control product refresh
	private int productCount = 0;
	private int mGetProductThreadCount = 0;

	/*-----------------------------------------------------------------------------------------------
	 * Public methods
	 *-----------------------------------------------------------------------------------------------*/

	@Override
	public void setListener(ProductListAdapter.OnProductViewListener onDressViewListener, UiThread uiThread) {
		// Only the listener is kept for the carousel views; the UiThread argument is not stored.
		mOnProductViewListener = onDressViewListener;
	}

	public interface OnProductFilterListener {
		void onDesignerProfileDataReady(Product product);
	}
	
	private OnProductFilterListener mOnProductFilterListener;
	public void setOnProductFilterListener(OnProductFilterListener onProductFilterListener) {
		mOnProductFilterListener = onProductFilterListener;
	}

	@Override
	protected Class<ProductProvider> getLoggerClass() {
		return ProductProvider.class;
	}

	@Override
	public void setFilterQueryString(Bundle bundle) {
		mFilterQueryBundle = bundle;
	}

	@Override
	public String formatFilterQueryString(Bundle bundle) {
		// Joins every bundle entry as "key=value" with "&", reading values with get so non-strings
		// print via toString, e.g. {color=red, size=8} gives "color=red&size=8" in keySet order; a
		// null or empty bundle returns null.
		String query = null;
		List<String> keyValues = new ArrayList<String>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                keyValues.add(String.format("%s=%s", key, bundle.get(key)));
            }
            
            if (keyValues != null && keyValues.size() > 0) {
                query = TextUtils.join("&", keyValues);
            }
        }
        return query;
	}

	@Override
	public Bundle getFilterQueryString() {
		return mFilterQueryBundle;
	}

	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Product getProduct(int position) throws ProductNotFoundException {
		try {
			// Out-of-range positions are clamped, e.g. with 3 products position 7 reads index 2
			// and -4 reads index 0; only an empty list still fails, surfacing as
			// ProductNotFoundException.
			if (position >= mProducts.size()) {
				position = mProducts.size() - 1;
			}

			if (position < 0) {
				position = 0;
			}

			return mProducts.get(position);
		} catch (IndexOutOfBoundsException exception) {
			throw new ProductNotFoundException();
		}
	}

	@Override
	public void getProducts(int offset) {
		getProducts(offset, LOAD_COUNT_AT_ONE_TIME);
	}

	/*-----------------------------------------------------------------------------------------------
	 * Protected methods
	 *-----------------------------------------------------------------------------------------------*/
	protected String getProductUrl(int offset, int limit) {
		// The product type alone decides the URL layout from host, key, request type, offset and
		// limit.
		return mProductType.getRequestUrl(getHost(), 
				getApiKey(),
				mProductType.getRequestType(),
				offset,
				limit);
	}

	protected String formatUrl(int offset, String url, Bundle filterBundle) {
		// The query is appended after "&"; getProducts calls this only for a non-empty bundle, so
		// the query here is never null.
		return String.format("%s%c%s", url, '&', formatFilterQueryString(filterBundle));
	}

	/*-----------------------------------------------------------------------------------------------
	 * Private methods
	 *-----------------------------------------------------------------------------------------------*/
	private void getProducts(int offset, final int limit) {
		// If current offset is 0, time needs to cancel extra request has been
		// sent out.
		if (offset == 0) {
			// The pending request is cancelled before any reset, even when the lists are already
			// empty.
			cancelCurrentTask();
			// Clean up old data if new set of data is being retrieved
			// This is needed since server does not guarantee all fields in
			// response data for every element in list
			if (mProducts.size() > 0 || mLoadingProducts.size() > 0){	
				// Restarts the carousel schedule: the entry counter goes to 0 and the next slot
				// back to the configured start-after, or the default when no advertiser settings
				// exist.
				productCount = 0;
				lastCount = AdvertiserConfiguration.DEFAULT_START_AFTER;
				if (advertiserDictionary != null) {
					lastCount = advertiserDictionary.getStartAfter();					
				}
				mLoadingProducts.clear();
				mProducts.clear();

				// The adapter is told the list is empty before new data arrives, and positions
				// restart at 0.
				mProductListAdapter.notifyDataSetChangedOnUiThread();
				mPosition = 0;
			}
		}

		String url = getProductUrl(offset, limit);

		// Captured by the callback: carousels are inserted only into unfiltered lists.
		boolean isNoFilter = mFilterQueryBundle == null || mFilterQueryBundle.isEmpty();
		if (!isNoFilter) {
			url = formatUrl(offset, url, mFilterQueryBundle);
		}
		
		// Array key lookup order: the product type's key, then "dresses", "rings", "products"; if
		// none match, an empty array is used, which leads to the end-of-list check.
		final String requestProductJsonKey = (mProductType != null) ? mProductType.getRequestProductJSONKeyName() : null;
		sendGetRequest(url, mOnHttpRequestTaskListener, new OnWebServiceRespondListener() {
			@Override
			public void onSuccess(Map<String, List<String>> headers, JSONObject data) {
				try {
					JSONArray array = null;
					if (requestProductJsonKey != null && data.has(requestProductJsonKey)) {
						array = data.getJSONArray(requestProductJsonKey);
					} else if (data.has("dresses")) {
						array = data.getJSONArray("dresses");
					} else if (data.has("rings")) {
						array = data.getJSONArray("rings");
					} else if (data.has("products")) {
						array = data.getJSONArray("products");
					}
					if (array == null) {
						array = new JSONArray();
					}

					// Holds the last parsed entry; it is what the filter listener receives, and it
					// is null for an empty page or when the last entry failed to parse.
					Product product = null;
					// Set before the loop, because buildDfpView raises it for every ad card added
					// during the loop.
					mProductCount = array.length();
					for (int i = 0; i < array.length(); ++i) {
						if (advertiserDictionary != null) {
							// assertInsertCarousel moves the next slot forward whenever it returns
							// true, so the schedule advances even when no carousel is added
							// because the list is filtered or has no parent company ids.
							if (assertInsertCarousel(productCount)) {
								if (advertiserDictionary.getParentCompanyIds() != null) {
									if (isNoFilter) {
										insertCarousel(mProductType, mProducts);
									}
								}
							}
						}
						// The parser is chosen by the product type's class; Accessories and
						// Hairstyles types have their own loaders.
						if (mProductType instanceof AccessoriesProductType) {
							//To support new accessories web service
							product = GenericWebServiceProvider.loadProduct((AccessoriesProductType)mProductType, array.getJSONObject(i));
						} else if (mProductType instanceof HairstylesProductType) {
							//To support new Hairstyles webservice
							product = HairstylesProvider.loadHairstyleProduct(mProductType, array.getJSONObject(i));
						} else {
							product = GenericWebServiceProvider.loadProduct(mProductType, array.getJSONObject(i));
						}
						// Counts every server entry, including ones that parse to null, so
						// carousel spacing follows the raw response; mPosition likewise advances
						// for null products.
						productCount++;
						if (product != null) {
							product.setPosition(mPosition);
							mProducts.add(product);

							/** sendRequest to download thumbnail from each product's imageUrl **/
							CustomizedImageLoader.getInstance().downloadImage(product.getImageUrls()[0], mProductProvider);
						}
						mPosition++;
						
						/** create a DFP card when user retrived the products **/
						insertDfpIfNeeded(mProducts);
					}

					// Every successful page notifies the adapter that more may follow, before any
					// end check.
					notifyData(false);

					/** judge whether it is the end of the product list **/
					if(mProductCount <= 0){
						if (mProductType instanceof HairstylesProductType) {
							int totalNumber = data.getInt("total_entries");
							if((((offset / LOAD_COUNT_AT_ONE_TIME) + 1) * 23) >= totalNumber){
								notifyData(true);
							} else{
								notifyData(false);
							}
						} else {
							int totalNumber = data.getInt("totalCount");
							if(offset + 1 >= totalNumber){ 
								notifyData(true);
							} else {
								notifyData(false);
							}
						}
					}
					
					if (mOnProductFilterListener != null) {
						mOnProductFilterListener.onDesignerProfileDataReady(product);
					}
					
				} catch (JSONException exception) {
					// Current cursor data is failed to downloaded. In this
					// case, product list should show failed page or no data.
					mProductListAdapter.onDataChanged(false);
				}
			}

			@Override
			public void onError(Map<String, List<String>> headers, JSONObject errors, int state) {
				// Both error paths share onRequestFailed, so server errors and transport failures
				// look the same to the adapter.
				onRequestFailed();
			}

			@Override
			public void onFailed(String statusLine, String error, Exception exception) {
				onRequestFailed();
			}
		});
	}

	/**
	 * Create a DFP card when user retrieve product lists 
	 * @param products
	 */
	private void insertDfpIfNeeded(List<Product> products) {
		if (this.mDfpAdConfiguration != null) {
			// The DFP configuration maps the current list position to an ad position and a card
			// index; a card is added only when the position is at least 0 and the index is
			// positive.
			final int dfpCardPositon = this.mDfpAdConfiguration.getAdPosition(mPosition);
			final int dfpCardIndex = this.mDfpAdConfiguration.getAdCardIndex(mPosition);
			
			if (dfpCardPositon >= 0 && dfpCardIndex > 0) {
				DfpProduct product = new DfpProduct();
				product.setDfpAdIndex(dfpCardIndex);
				product.setDfpAdPosition(dfpCardPositon);
				product.setPublisherAdView(buildDfpView(dfpCardIndex));
				products.add(product);
			}
		}
	}

	public PublisherAdView buildDfpView(int position) {
		// Counting the ad view into the page size stops the end-of-list check in getProducts from
		// running on pages that produced ad cards.
		mProductCount++;
		
		PublisherAdView mPublisherAdView = new PublisherAdView(this.mContext);
		mPublisherAdView.setAdUnitId(this.mDfpAdConfiguration.getAdUnitIdRetina());
		mPublisherAdView.setAdSizes(new AdSize(ADSIZE_DEFAULT_WIDTH, ADSIZE_DEFAULT_HEIGHT));

		// Only a positive index gets targeting, an ad request and a listener; otherwise the view
		// is returned without loading. Targeting examples: 6 gives "acard6", 50 gives "acard50",
		// and 51 or more gives "acard50plus".
		if (position > 0) {
			Bundle extras = new Bundle();
			//acard6 points to the sixth position in the list.
			//for concerping the limitation of DFP, we limit the card position targeting to 50.
			if (position > 50) {
				extras.putString("pos", "acard50plus");
			} else {
				extras.putString("pos", "acard" + position);
			}
			AdMobExtras admobExtras = new AdMobExtras(extras);
			PublisherAdRequest request = new PublisherAdRequest.Builder()
				.addNetworkExtras(admobExtras)
				.build();
			
			mPublisherAdView.loadAd(request);
			mPublisherAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLeftApplication() {
					LookBookEvent.getAdInteraction().track();
					super.onAdLeftApplication();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					
					// For the device type codes listed, the loaded ad is resized to the tablet
					// size and the styling script is injected.
					int deviceType = LookBookApplication.getInstance().getDeviceType();
					switch (deviceType) {
					case 1020:
					case 1010:
					case 2160:
						mPublisherAdView.setAdSizes(new AdSize(ADSIZE_TABLET_WIDTH, ADSIZE_TABLET_HEIGHT));
						appendCSS2WebView(mPublisherAdView);
						break;
					default:
						break;
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}
			});
		}
		return mPublisherAdView;
	}

	@SuppressLint("SetJavaScriptEnabled")
    private void appendCSS2WebView (PublisherAdView mPublisherAdView){
		// The first child is treated as a ViewSwitcher, and only a WebView currently shown in it
		// receives the script.
		if (mPublisherAdView.getChildCount() > 0) {
			// Inject the tablet-size styles into the ad's web content
			View childAt = mPublisherAdView.getChildAt(0);
			ViewSwitcher vs = (ViewSwitcher) childAt;
			View currentView = vs.getCurrentView();
			if (currentView instanceof WebView) {
				WebView web = (WebView) currentView;
				if (web != null) {
					// JavaScript must be enabled for the "javascript:" URL from getBodyStyle to
					// run in the page.
					web.getSettings().setJavaScriptEnabled(true);
					web.loadUrl(getBodyStyle());
					// Swallow long clicks on the ad
					web.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							return true;
						}
					});
				}
			}
		}
	}
	
	private String mBodyStyle;
	private DfpAdConfiguration mDfpAdConfiguration;
	private OnHttpRequestStatusListener mOnHttpRequestStatusListener;
	private ProductProvider mProductProvider;
	private int repeatCount;
	private int lastCount;
	private AdvertiserConfiguration advertiserDictionary;

    private String getBodyStyle() {
    	// Built once and cached. The script adds style elements that size the body and images to
    	// 720x1080 and sets the "ad_wrapper" element to the same size.
    	if (mBodyStyle == null) {
    		StringBuilder styleBuilder = new StringBuilder();
    		styleBuilder.append("javascript:");
    		//append body style
    		styleBuilder.append("var styleBody = document.createElement(\"STYLE\");").
    			append("var tBody = document.createTextNode(" +
    					"\"body {" +
    					"width: 720px; " +
    					"height: 1080px; " +
    					"-webkit-tap-highlight-color:rgba(0,0,0,0); " +
    					"-webkit-tap-highlight-color:transparent;" +
    					"}\");").
    			append("styleBody.appendChild(tBody);").
    			append("document.body.appendChild(styleBody);");
    		//append Image style
    		styleBuilder.append("var styleImg = document.createElement(\"STYLE\");").
    			append("var tImg = document.createTextNode(\"img {width: 720px; height: 1080px;}\");").
    			append("styleImg.appendChild(tImg);").
    			append("document.body.appendChild(styleImg);");
    		//append Div style width and height
    		styleBuilder.append("var tDivWidth = document.getElementById(\"ad_wrapper\").style.width=\"720px\";").
    			append("var tDivHeight = document.getElementById(\"ad_wrapper\").style.height=\"1080px\";").
    			append("document.body.appendChild(tDiv);");
    		mBodyStyle = styleBuilder.toString();
    	}

    	return mBodyStyle;
    }
	
	private void onRequestFailed() {
		// The optional status listener is told first, then the adapter gets a not-last data change
		// followed by the failure call.
		if (mOnHttpRequestStatusListener != null) {
			mOnHttpRequestStatusListener.onRequestFailed();
		}
		mProductListAdapter.onDataChanged(false);
		mProductListAdapter.onDataFailed();
	}

	private boolean assertInsertCarousel(int productCount){
		boolean assertation = false;
		// Fires only when the entry counter exactly matches the next slot, then moves the slot
		// forward by repeatCount, e.g. slot 5 with repeats 10 fires at 5 and then waits for 15.
		if (lastCount == productCount) {
			lastCount = lastCount + repeatCount;
			assertation = true;
		}
		return assertation;
	}
	
	private void insertCarousel(ProductType productType, List<Product> mProducts){
		if (mProducts != null) {
			Carousel carousel = new Carousel();
			carousel.setId("carouseldress");
			// The carousel's adapter comes from the advertiser settings, keyed by the event
			// category and designer filter type.
			CarouselListAdapter mCarouselListAdapter = advertiserDictionary.getCarouselListAdapter(mContext, carousel, 
					mOnHttpRequestTaskListener, mProductType.getEventCategoryType(), 
					mProductType.getFilterDesignerType(), productType);
			carousel.setCarouselListAdapter(mCarouselListAdapter);
			// The view is built immediately with the caption typeface and the current mPosition,
			// so the carousel occupies that position.
			CarouselViewBuilder carouselViewBuilder = new CarouselViewBuilder(null, carousel);
			carouselViewBuilder.setOnProductViewListener(mOnProductViewListener).setCaptionTypeface(
					Typeface.createFromAsset(getContext().getAssets(),
							LookBookConfiguration.getInstance().getDefaultCaptionTypefacePath()))
					.setPosition(mPosition)
					.build(LayoutInflater.from(getContext()));

			carousel.setViewBuilder(carouselViewBuilder);
			mProducts.add(carousel);
			// Advancing mPosition puts the next product after the carousel.
			mPosition++;
			// The carousel was just appended, so this is its index at the end of the list; it is
			// registered in the application's pending carousel stack.
			int index = mProducts.indexOf(carousel);
			LookBookApplication.getInstance().addPendingCarouselToStack(index);
		}
	}

	@Override
	public boolean timeToNotifyDataSetChanged() {
		// Always false.
		return false;
	}
	
	private void notifyData(final boolean isLastProduct) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProductListAdapter.onDataChanged(isLastProduct);
			}
		});
	}
	
	public void setAdvertisingOn(boolean on) {
		this.mIsAdvertisingOn = on;
	}
	
	public void setAdKey(String key) {
		// Looks up the DFP settings by key; a null result means insertDfpIfNeeded adds no ad
		// cards.
		mDfpAdConfiguration = LookBookApplication.getInstance().getDfpAdConfiguration(key);
	}
	
	public interface OnHttpRequestStatusListener {
		void onRequestFailed();
	}
	
	public void setOnHttpRequestStatusListener(OnHttpRequestStatusListener onHttpRequestStatusListener) {
		this.mOnHttpRequestStatusListener = onHttpRequestStatusListener;
	}
}
