/*
 * Base for web service clients: subclasses build a request URI and a response listener, and the
 * send methods wrap them in a GET, POST, PUT or DELETE task run on one static thread pool shared
 * by every provider. The last task started by most send methods is kept so it can be cancelled.
 * Static helpers turn response JSON into ShopProfile and Product models, reading fields through
 * getters that fall back to defaults for missing or null values. The inner listener class receives
 * the outcome and reports failures through the provider's logger and an error dialog built on the
 * provider's context.
 */
package com.torrovo.lookbook.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.model.AccessoriesProductType;
import com.torrovo.lookbook.model.ErrorMessageDialog;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GenericWebServiceProvider {
	private static final String HTTP_REQUEST_HEADER_USER_AGENT = "User-Agent";

	/**
	 * Queue capacity equals the maximum pool size. The queue is declared before the executor
	 * because static fields initialize in textual order, and the executor would otherwise be built
	 * with a null queue.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(getMaximumPoolSize());
	/**
	 * Threads beyond the core count start only once the queue is full. For example, when
	 * isLollipop() is false, 64 busy core threads plus 128 queued tasks let up to 64 more threads
	 * start; past that, CallerRunsPolicy runs the task on the submitting thread. Idle extra
	 * threads exit after one second.
	 */
	private static final java.util.concurrent.Executor mThreadPoolExecutor = new ThreadPoolExecutor(getCorePoolSize(), getMaximumPoolSize(), 1, TimeUnit.SECONDS, sPoolWorkQueue, new ThreadPoolExecutor.CallerRunsPolicy());

	/**
	 * Runs during construction, before any subclass field is set, so getLoggerClass must return a
	 * constant class literal and not depend on subclass state.
	 */
	private Logger logger = LoggerFactory.getLogger(getLoggerClass());

	private Context mContext;
    private boolean isCancelable;
    /**
     * Holds the last task started by the GET, plain POST, PUT and DELETE senders.
     * sendPostRequestWithDialog does not record its task, so cancelCurrentTask cannot reach that
     * one.
     */
    private AbstractHttpRequestTask mCurrentTask;

	protected abstract Class<? extends GenericWebServiceProvider> getLoggerClass();

	protected static String getString(JSONObject json, String key) {
		return getString(json, key, null);
    }

    /**
     * Called during static initialization of this class, so the LookBookApplication instance must
     * exist before any provider class is first used.
     */
    private static int getCorePoolSize() {
        return LookBookApplication.getInstance().isLollipop() ? 32 : 64;
    }

    private static int getMaximumPoolSize() {
        return LookBookApplication.getInstance().isLollipop() ? 64 : 128;
    }

	/**
	 * Android's optString returns an empty string for a missing key and the text "null" for a JSON
	 * null, and only the latter is replaced by defaultValue. For example, {"a":null} gives
	 * defaultValue for "a", while a missing "b" gives "".
	 */
	protected static String getString(JSONObject json, String key, String defaultValue) {
		String value = json.optString(key);
		if ("null".equals(value)) {
			value = defaultValue;
		}

		return value;
	}

    /**
     * Returns defaultValue when the key is missing or the value cannot be read as a number;
     * numeric strings such as "2.5" are converted.
     */
    protected static double getDouble(JSONObject json, String key, double defaultValue) {
        return json.optDouble(key, defaultValue);
    }

	/**
	 * getLong throws for a missing, JSON null or non-numeric value, and the exception is
	 * swallowed, so each of those cases returns defaultValue.
	 */
	protected static long getLong(JSONObject json, String key, long defaultValue) {
		long ret = defaultValue;
		try {
			ret = json.getLong(key);
		} catch (JSONException e) {

		}

		return ret;
	}

	/**
	 * A JSON null yields a null string and keeps defaultValue. A missing key yields "", so getInt
	 * runs, throws and again keeps defaultValue. A numeric string such as "7" parses to 7.
	 */
	protected static int getInt(JSONObject json, String key, int defaultValue) {
		int ret = defaultValue;
		try {
			String stringVal = getString(json, key);
			if (stringVal != null) {
				ret = json.getInt(key);
			}
		} catch (JSONException e) {

		}

		return ret;
	}

    /**
     * Missing keys and JSON nulls give an empty or null string and return defaultValue; any other
     * text is passed to Float.valueOf.
     */
    protected static float getFloat(JSONObject json, String key, float defaultValue) {
        float ret = defaultValue;
        String value = getString(json, key);
        if (!TextUtils.isEmpty(value)){
            ret = Float.valueOf(value);
        }
        return ret;
    }

    /**
     * Overload for callers that also link the parsed shop to a Product.
     */
    protected static ShopProfile loadShopProfile(JSONObject data, Product product) throws JSONException {
        ShopProfile shopProfile = loadShopProfile(data);
        shopProfile.setProduct(product);

        return shopProfile;
    }

    /**
     * Fields read with plain optString become "" when missing, latitude and longitude become NaN
     * when missing, and the counts default to 0.
     */
    public static ShopProfile loadShopProfile(JSONObject data) throws JSONException {
        ShopProfile shopProfile = new ShopProfile();
        shopProfile.setId(data.optString("id"));
        shopProfile.setName(data.optString("name"));
        shopProfile.setPath(data.optString("path"));
        shopProfile.setFullPath(getString(data, "fullPath", ""));
        shopProfile.setAddress(getString(data, "address", ""));
        shopProfile.setAddress2(getString(data, "address2", ""));
        shopProfile.setCity(getString(data, "city", ""));
        shopProfile.setState(getString(data, "state", ""));
        shopProfile.setZip(getString(data, "zip", ""));
        shopProfile.setPhone(getString(data, "phone"));
        shopProfile.setPhoneFormatted(getString(data, "phoneFormatted"));
        shopProfile.setEmail(getString(data, "email"));
        shopProfile.setWebsiteUrl(getString(data, "url"));
        shopProfile.setLatitude(data.optDouble("latitude"));
        shopProfile.setLongitude(data.optDouble("longitude"));
        shopProfile.setRating(getInt(data, "stars", 0));
        shopProfile.setPortfoliosCount(getInt(data, "portfoliosCount", 0));
        shopProfile.setReviewsCount(getInt(data, "reviewCount", 0));
        shopProfile.setVendorType(getString(data, "vendorType", ""));
        shopProfile.setDescription(getString(data, "description", ""));

        JSONObject image = data.optJSONObject("image");
        String imageField = LookBookConfiguration.getInstance().getProductImageUrlField();
        // With no image object the URL is "", so the host check below fails and image is never
        // dereferenced while it is null.
        String imageUrl = image != null ? getString(image, imageField, "") : "";
        // Images on the "a4" host fall back to the plain "url" field
        if (imageUrl.startsWith("http://a4")) {
            imageUrl = getString(image, "url", "");
        }
        shopProfile.setImageUrl(imageUrl);

        return shopProfile;
    }

    /**
     * The cast selects the ProductType overload so this method does not call itself; the
     * accessory-only fields are then added on top.
     */
    public static Product loadProduct(AccessoriesProductType accessoriesProductType, JSONObject data) throws JSONException {
        Product product = loadProduct((ProductType) accessoriesProductType, data);
        product.setBuyUrl(getString(data, "buyUrl", ""));

        product.setAccessoriesType(getString(data, "accessoryType", ""));
        product.setHairAccessory(getString(data, "hairAccessory", ""));
        product.setPricePoint(getString(data, "pricePoint", ""));

        return product;
    }

    /**
     * Builds a Product from response JSON without any product-type lookup; the loadProduct
     * overloads call this first and then set the type.
     */
    public static Product getProduct(JSONObject json) throws JSONException {
        Product product = new Product();
        product.setId(getString(json, "id", ""));
        product.setContractId(getString(json, "contractId", ""));
        product.setLineItemId(getString(json, "lineItemId", ""));
        product.setDescription(getString(json, "description", ""));
        product.setPath(getString(json, "path", ""));
        product.setFullPath(getString(json, "fullPath"));
        product.setSilhouette(getString(json, "silhouette", ""));
        product.setSize(getString(json, "size", ""));
        product.setPrice(getString(json, "price", ""));
        product.setGender(getString(json, "gender", ""));
        product.setFabric(getString(json, "fabric", ""));
        product.setEmbellishments(getString(json, "embellishments", ""));
        product.setAnimatedImageUrl(getString(json, "animatedImageUrl", ""));
        product.setNeckline(getString(json, "neckline", ""));
        product.setTrainStyle(getString(json, "trainStyle", ""));
        product.setTrainLength(getString(json, "trainLength", ""));
        product.setGownLength(getString(json, "gownLength", ""));
        product.setColor(getString(json, "color", ""));
        // topPick is true unless the value is exactly "false"; a missing key or a JSON null gives
        // "" and therefore true.
        product.setTopPick(!getString(json, "topPick", "").equals("false"));
        // Uses productType when that key exists and ringType otherwise; has() is true even for a
        // JSON null, which then maps to "".
        product.setEventTrackDressType(json.has("productType") ? getString(json, "productType", "") : getString(json, "ringType", ""));
        product.setAlgorithm(json.has("algorithmName") ? getString(json, "algorithmName", "") : "");
        product.setDistanceFromFavorite(json.has("distanceFromFavorite") ? getString(json, "distanceFromFavorite", "") : "");
        product.setTypes(json.has("type") ? getString(json, "type", "") : "");
        product.setTimeDelta(json.has("timeDelta") ? getString(json, "timeDelta", "") : "");
        product.setSourceId(getString(json, "sourceId", ""));
        product.setAccessoryColor(getString(json, "accessoryColor", ""));
        product.setLapelStyle(getString(json, "lapelStyle", ""));
        product.setMenswearType(getString(json, "menswearType", ""));
        product.setNumberOfButton(getString(json, "numberOfButton", ""));
        product.setTuxedoTail(getString(json, "tuxedoTail", ""));
        product.setVendorCount(getString(json, "vendorCount", ""));

        JSONObject designer = json.optJSONObject("designer");
        if (designer != null) {
            product.setDesignerName(getString(designer, "name", ""));
            product.setDesignerId(getString(designer, "id", ""));
            // isNull is true for a missing key as well as for a JSON null, so either case falls
            // back to listingUrl.
            if (designer.isNull("url")) {
                product.setDesignerWebsite(getString(designer, "listingUrl", ""));
            } else {
                product.setDesignerWebsite(getString(designer, "url", ""));
            }
        }

        // For rings, the display name comes from the designer (or from the item's own name when
        // there is no designer), and the item name becomes the style.
        if (getString(json, "type", "").equals("ring")) {
            if (designer != null) {
                product.setName(getString(designer, "name", ""));
            } else {
                product.setName(getString(json, "name", ""));
            }
            product.setStyle(getString(json, "name", ""));
        } else {
            product.setName(json.optString("name"));
            product.setStyle(getString(json, "style", ""));
        }

        product.setMetal(getString(json, "metal", ""));
        product.setStoneshape(getString(json, "stoneShape", ""));

        JSONObject image = json.optJSONObject("image");
        JSONArray altImages = null;
        try {
            // optJSONArray returns null when the value is absent or is not an array.
            altImages = json.optJSONArray("altImages");
        } catch (Exception e) {}
        String imageField = LookBookConfiguration.getInstance().getProductImageUrlField();
        // Images on the "a4" host fall back to the plain "url" field
        if (image != null && getString(image, imageField, "").startsWith("http://a4")) {
            imageField = "url";
        }
        // Slot 0 holds the main image and slots 1..n hold the alternates; for example, two
        // altImages give an array of length 3. Without a main image, slot 0 stays null. The field
        // chosen from the main image applies to every alternate as well.
        String[] imageUrls;
        if(altImages != null && altImages.length() >0){
            imageUrls = new String[altImages.length() + 1];
            for (int i = 0; i < altImages.length(); i++) {
                JSONObject altImage = altImages.optJSONObject(i);
                imageUrls[i + 1] = altImage.optString(imageField);
            }
        } else{
            imageUrls = new String[1];
        }
        if(image != null){
            imageUrls[0] = image.optString(imageField);
        }

        product.setImageUrls(imageUrls);

        return product;
    }

    /**
     * With a productType, the type is its key's value when that value is present and non-empty,
     * and "type" otherwise. Without a productType, the order is dressType, then ringType, then
     * type. For example, key "dressType" with {"dressType":"","type":"gown"} yields "gown".
     */
    public static Product loadProduct(ProductType productType, JSONObject data) throws JSONException {
        String type;
        if (productType != null) {
            String productKey = productType.getProductTypeKeyName();
            if (data.has(productKey)) {
                if (!TextUtils.isEmpty(getString(data, productKey))) {
                    type = getString(data, productKey);
                } else {
                    type = getString(data, "type", "");
                }
            } else {
                type = getString(data, "type", "");
            }
        } else {
            if (data.has("dressType")) {
                type = getString(data, "dressType", "");
            } else if (data.has("ringType")) {
                type = getString(data, "ringType", "");
            } else {
                type = getString(data, "type", "");
            }
        }
        Product product = getProduct(data);
        // A type string that ProductType does not recognise leaves the product's type fields
        // unset; it does not cause a failure.
        if (product != null && type != null && ProductType.getProductType(type) != null) {
            product.setProductTypes(ProductType.getProductType(type));
            product.setProductType(type);
        }

        return product;
    }

    /**
     * Unlike the ProductType overload, this uses data.getString, so it throws JSONException when
     * none of dressType, ringType or type is present.
     */
    public static Product loadProduct(JSONObject data) throws JSONException {
        Product product = getProduct(data);

        String type;
        if (data.has("dressType")) {
            type = data.getString("dressType");
        } else if (data.has("ringType")) {
            type = data.getString("ringType");
        } else {
            type = data.getString("type");
        }
        product.setProductTypes(ProductType.getProductType(type));
        product.setProductType(type);

        return product;
    }

	/**
	 * A non-static inner class, so each listener is bound to a provider instance, and onFailed and
	 * showErrorMessage use that provider's logger and context. Only onSuccess must be implemented;
	 * the other callbacks do nothing by default.
	 */
	public abstract class OnWebServiceRespondListener {
        protected OnWebServiceRespondListener() {
        }

		public abstract void onSuccess(Map<String, List<String>> headers, JSONObject data) throws LookBookException;

        /**
         * Lines are joined without separators, so line breaks in the body are dropped; a null
         * stream gives "". The whole body is written to the debug log.
         */
        public String readResponseBody(InputStream inputStream) throws IOException, JSONException {
            StringBuffer responseDataBuffer = new StringBuffer();
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    responseDataBuffer.append(line);
                }

                Log.d("GenericWebService.OnWebServiceRespondListener.readResponseBody", String.format("Respond: %s", responseDataBuffer.toString()));

                return responseDataBuffer.toString();
            } else {
                return responseDataBuffer.toString();
            }
        }

        public void onDataNotModified(Map<String, List<String>> headers, String responseBody) {

        }

		/**
		 * Always logs; the dialog is shown only when an error message is given.
		 */
		public void onFailed(String responseBody, String errorMessage, Exception ex) {
			getLogger().error(String.format("Response Body: %s; Error: %s; Exception: %s", responseBody, errorMessage, (ex == null) ? "Unknown exception" : ex.getMessage()));
			if (errorMessage != null) {
				showErrorMessage(errorMessage);
			}
		}

        public void onError(Map<String, List<String>> headers, JSONObject errorMessage, int responseCode){
        }

        public void onCancel() {
        }

		/**
		 * Any exception from building or showing the dialog is discarded, so reporting a failure
		 * never throws.
		 */
		public void showErrorMessage(String errorMessage) {
			try {
                ErrorMessageDialog mDialog = LookBookApplication.getInstance().getErrorMessageDialog(getContext());
                mDialog.setMessage(errorMessage);
				mDialog.show();
			} catch (Exception e) {}
		}
    }

    /**
     * Leaves the context null and isCancelable false, so showErrorMessage then passes a null
     * context to the dialog factory.
     */
    public GenericWebServiceProvider() {
    }

    /**
     * Delegates through the user-profile constructor, which sets cancelable to true.
     */
    public GenericWebServiceProvider(Context context) {
        this(context, (UserProfile) null);
    }

    public GenericWebServiceProvider(Context context, boolean isDismissible) {
        this(context, null, isDismissible);
    }

    public GenericWebServiceProvider(Context context, UserProfile user) {
        this(context, user, true);
    }

    /**
     * The user argument is not stored; getUserProfile reads the application-wide profile instead.
     */
    public GenericWebServiceProvider(Context context, UserProfile user, boolean isCancelable) {
        this.mContext = context;
        this.isCancelable = isCancelable;
    }

    protected UserProfile getUserProfile() {
		return LookBookApplication.getUserProfile();
	}

	/**
	 * Returns null here; subclasses may override it.
	 */
	protected String getETag() {
		return null;
	}

	/**
	 * Takes the first "ETag" header value, or null when the header is absent or has no values. The
	 * map key must match "ETag" exactly.
	 */
	protected String getETag(Map<String, List<String>> headers) {
		List<String> values = headers.get("ETag");
		String ret = null;
		if (values != null && (values.size() != 0)) {
			ret = values.get(0);
		}

		return ret;
	}

    protected boolean isCancelable() {
        return isCancelable;
    }

	protected String getApiKey() {
        return LookBookConfiguration.getInstance().getLookBookWebServiceApiKey();
	}

	protected String getHost() {
        return LookBookConfiguration.getInstance().getLookBookWebServiceHost();
	}

    /**
     * Each GET overload wraps its arguments in an HttpGetRequestTask and passes it to the private
     * sender.
     */
    protected void sendGetRequest(String uri, OnWebServiceRespondListener listener) {
        sendGetRequest(new HttpGetRequestTask(this, uri, listener));
    }

    protected void sendGetRequest(String uri, boolean isShowDialog, OnWebServiceRespondListener listener){
        sendGetRequest(new HttpGetRequestTask(this, uri, isShowDialog, listener));
    }

    protected void sendGetRequest(String uri, AbstractHttpRequestTask.OnHttpRequestTaskListener customRequestCreator, OnWebServiceRespondListener listener){
        sendGetRequest(new HttpGetRequestTask(this, uri, customRequestCreator, listener));
    }

    /**
     * Behaves like sendPostRequest with no custom request creator: it records the task and runs it
     * on the shared pool.
     */
    protected void sendPostRequestWithThreadPool(String uri, String jsonParams, OnWebServiceRespondListener listener) {
        mCurrentTask = new HttpPostRequestTask(this, uri, jsonParams, null, listener);
        mCurrentTask.executeOnExecutor(mThreadPoolExecutor);
    }

    /**
     * Records the task before starting it, so cancelCurrentTask can target it as soon as it is
     * queued.
     */
    private void sendGetRequest(HttpGetRequestTask task) {
        mCurrentTask = task;
        task.executeOnExecutor(GenericWebServiceProvider.getThreadPoolExecutor());
    }

    protected void sendPostRequest(String uri, OnWebServiceRespondListener listener) {
        sendPostRequest(uri, null, null, listener);
    }

    protected void sendPostRequest(String uri, String jsonParams, OnWebServiceRespondListener listener) {
        sendPostRequest(uri, jsonParams, null, listener);
    }

    /**
     * Runs a SendMessageHttpPostRequestTask without recording it in mCurrentTask.
     */
    protected void sendPostRequestWithDialog(String uri, String jsonParams, OnWebServiceRespondListener listener) {
        HttpPostRequestTask postRequest = new SendMessageHttpPostRequestTask(this, uri, jsonParams, listener);
        postRequest.executeOnExecutor(mThreadPoolExecutor);
    }

    protected void sendPostRequest(String uri, String jsonParams, AbstractHttpRequestTask.OnHttpRequestTaskListener customRequestCreator, OnWebServiceRespondListener listener) {
        HttpPostRequestTask postRequest = new HttpPostRequestTask(this, uri, jsonParams, customRequestCreator, listener);
        mCurrentTask = postRequest;
        postRequest.executeOnExecutor(mThreadPoolExecutor);
    }

    protected void sendPutRequest(String uri, String jsonParams, OnWebServiceRespondListener listener) {
        HttpPutRequestTask putRequest = new HttpPutRequestTask(this, uri, jsonParams, listener);
        mCurrentTask = putRequest;
        putRequest.executeOnExecutor(mThreadPoolExecutor);
    }

    protected void sendPutRequest(String uri, String jsonParams, AbstractHttpRequestTask.OnHttpRequestTaskListener customRequestCreator, OnWebServiceRespondListener listener) {
        HttpPutRequestTask putRequest = new HttpPutRequestTask(this, uri, jsonParams, customRequestCreator, listener);
        mCurrentTask = putRequest;
        putRequest.executeOnExecutor(mThreadPoolExecutor);
    }

    protected void sendDeleteRequest(String uri, AbstractHttpRequestTask.OnHttpRequestTaskListener customRequestCreator, OnWebServiceRespondListener listener) {
        HttpDeleteRequestTask deleteTask = new HttpDeleteRequestTask(this, uri, customRequestCreator, listener);
        mCurrentTask = deleteTask;
        deleteTask.executeOnExecutor(mThreadPoolExecutor);
    }

    protected Logger getLogger() {
		return logger;
	}

    public Context getContext() {
        return mContext;
    }

    public AbstractHttpRequestTask getCurrentTask() {
        return mCurrentTask;
    }

    /**
     * Does nothing when there is no task or the task has finished. cancel(true) also interrupts
     * the worker thread of a running task. Only the most recently recorded task is affected.
     */
    public void cancelCurrentTask() {
        if (mCurrentTask != null && mCurrentTask.getStatus() != AsyncTask.Status.FINISHED) {
            mCurrentTask.cancel(true);
        }
    }

    /**
     * Public accessor for the pool that every send method uses.
     */
    public static java.util.concurrent.Executor getThreadPoolExecutor() {
        return mThreadPoolExecutor;
    }

}
