/*
 * Loads product images through three tiers: an LRU memory cache whose removed entries fall back to
 * soft references, private files in the app's files directory named from the URL's hash, and HTTP
 * download. displayImage checks memory on the calling thread, then starts a BitmapDownloaderTask;
 * its background step calls getBitmap, and its UI-thread step caches and shows the result.
 * getBitmap decodes a known local file or downloads, writes and caches the image, while concurrent
 * maps of in-flight URLs let downloadImage and the product listener avoid starting the same work
 * twice. init must run before getInstance returns a loader. Disk copies from earlier runs are
 * found only after collectAllImageFileName records their names.
 */
package com.torrovo.lookbook.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torrovo.lbapp.model.ImageSize;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.listener.ImageLoadingListener;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.provider.ImageLoadAndSaveTask;
import com.torrovo.lookbook.provider.ProductCursor;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads images, keeping them in a memory cache and in the app's files directory.
 */
public class CustomizedImageLoader {
	/**
	 * Target size that images decoded from local files are downsampled to.
	 */
	private final int DEFAULT_SAMPLE_WIDTH = 550;
	private final int DEFAULT_SAMPLE_HEIGHT = 780;
	
	/**
	 * convertToLocalName(null) uses this, so a null URL gets the same local name as an empty one.
	 */
	private static final int DEFAULT_HASH_CODE = "".hashCode();
	/**
	 * In seconds, because clearImagesFromRAM divides file ages in milliseconds by 1000 before
	 * comparing: 60 * 60 * 24 * 7 = 604800.
	 */
	private static final long TIME_INTERVAL = 60 * 60 * 24 * 7; // a week
	private static CustomizedImageLoader sInstance;
	
	private Object mLock = new Object();

	private LruCache<String, Bitmap> mBitmapCache;
	
	/**
	 * Names of files known to be on disk, with each local name mapped to itself. getBitmap decodes
	 * instead of downloading only when a URL's local name is here.
	 */
	private ConcurrentHashMap<String, String> mDownloadedImageUrls = new ConcurrentHashMap<String/*localName*/, String>();
	/**
	 * Bitmaps that left the LRU cache, keyed by local name. getBitmapFromCache can still return
	 * them until the garbage collector clears the reference.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftRefImageHashMap = new ConcurrentHashMap<String/*localName*/, SoftReference<Bitmap>>();
	/**
	 * URLs with a download in progress. downloadImage skips a URL found here; getBitmap and
	 * ProductImageLoadingListener remove it when the load ends.
	 */
	private ConcurrentHashMap<String, String> mLoadingImageHashMap = new ConcurrentHashMap<String, String>();
	/**
	 * URLs passed to getBitmap. A BitmapDownloaderTask removes its URL in onPostExecute, and the
	 * live map is exposed through getLoadingTaskHashMap.
	 */
	private ConcurrentHashMap<String, String> mLoadingTaskHashMap = new ConcurrentHashMap<String, String>();

	private Context mContext;

	private CustomizedImageLoader(Context context) {
		mContext = context;
		// The cache budget is in bytes, because sizeOf counts bitmap bytes. With a 64 MB heap and
		// a resource value of 8, the budget is 64 MB * 2 / 8 = 16 MB.
		long memCacheSize = Runtime.getRuntime().maxMemory()
				* 2L / mContext.getResources().getInteger(R.integer.memcache_size_percent);
		mBitmapCache = new LruCache<String, Bitmap>((int) memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// LruCache calls this on eviction and also when put replaces a key, so every
				// removed bitmap stays reachable through a soft reference.
				mSoftRefImageHashMap.put(key, new SoftReference<Bitmap>(oldValue));
			}
		};
	}

	/**
	 * Picks a power-of-two downsampling factor in two passes: first halve while both dimensions
	 * stay above target, then keep halving while the pixel count exceeds twice the target area.
	 * For 2200x3120 to 550x780: the first loop stops at 2 (1100/2 is not above 550), then
	 * 6864000/2 = 3432000 pixels go to 8 against a cap of 858000. An image that fits the target in
	 * both dimensions gets 1.
	 */
	private static int calculateInSampleSize(ImageSize srcSize, ImageSize targetSize) {
		int inSampleSize = 1;
		int realHeight = srcSize.getHeight();
		int realWidth = srcSize.getWidth();
		int reqHeight = targetSize.getHeight();
		int reqWidth = targetSize.getWidth();
		if (realHeight > reqHeight || realWidth > reqWidth) {
			final int halfHeight = realHeight / 2;
			final int halfWidth = realWidth / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
			// This divides by the factor itself, not its square, and the halving below applies the
			// same reduction, so the estimate shrinks linearly with each doubling.
			long totalPixels = realWidth * realHeight / inSampleSize;
			final long TotalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels > TotalReqPixelsCap) {
				inSampleSize *= 2;
				totalPixels /= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Only the first context is kept; later calls return the existing instance and ignore their
	 * argument.
	 */
	public static CustomizedImageLoader init(Context context) {
		if (sInstance == null) {
			sInstance = new CustomizedImageLoader(context);
		}
		return sInstance;
	}

	/**
	 * Returns null until init has run.
	 */
	public static CustomizedImageLoader getInstance() {
		return sInstance;
	}

	public Context getContext() {
		return mContext;
	}

	@SuppressLint("DefaultLocale")
	public static String convertToLocalName(String productUrl) {
		// Memory-cache keys and file names both come from this. URLs whose hash codes are equal
		// share one name, and negative hashes produce a leading minus sign.
		return String.format("%d.fit", productUrl == null ? DEFAULT_HASH_CODE : productUrl.hashCode());
	}

	/**
	 * 
	 * @param productUrl
	 * @param imageView
	 */
	public void displayImage(String productUrl, ImageView imageView) {
		displayImage(productUrl, imageView, null, true, null, true);
	}

	/**
	 * 
	 * @param productUrl
	 * @param imageView
	 * @param type
	 *            the animation type for show.
	 */
	public void displayImage(String productUrl, ImageView imageView,
			String type) {
		displayImage(productUrl, imageView, null, true, type, true);
	}
	
	/**
	 * 
	 * @param productUrl
	 * @param imageView
	 * @param isSetBackground
	 *            indicate whether set the default image for imageView
	 */
	public void displayImage(String productUrl, ImageView imageView,
			boolean isSetBackground) {
		displayImage(productUrl, imageView, null, isSetBackground, null, true);
	}
	
	/**
	 * 
	 * @param productUrl
	 * @param imageView
	 * @param isSetBackground 
	 * @param type the animation type for show.
	 * 
	 */
	public void displayImage(String productUrl, ImageView imageView,
			boolean isSetBackground, String type) {
		displayImage(productUrl, imageView, null, isSetBackground, type, true);
	}
	
	public void displayImage(String productUrl, ImageView imageView,
			ImageLoadingListener listener) {
		displayImage(productUrl, imageView, listener, true, null, true);
	}

	public void displayImage(String productUrl, ImageView imageView,
			boolean isSetBackground, boolean isCacheImage) {
		displayImage(productUrl, imageView, null, isSetBackground, null, isCacheImage);
	}
	
	/**
	 * 
	 * @param productUrl
	 * @param imageView
	 * @param listener
	 *            notify when the loading of image is finished!
	 * @param isSetBackground
	 * @param type
	 *            the animation type for show.
	 * @param isCacheImage
	 */
	public void displayImage(String productUrl, ImageView imageView,
			ImageLoadingListener listener, boolean isSetBackground, String type, boolean isCacheImage) {

		// The listener hears onLoadingStarted before any lookup, even for an empty URL, which
		// forceDownload later drops without a further callback.
		if (listener != null) {
			listener.onLoadingStarted(productUrl, imageView);
		}

		Bitmap bitmap = getBitmapFromCache(productUrl);
		// When isCacheImage is false, a cached bitmap is ignored and the image is fetched again
		// through forceDownload.
		if (bitmap != null && isCacheImage) {
			imageView.setImageBitmap(bitmap);
			if (listener != null) {
				listener.onLoadingComplete(productUrl, imageView, bitmap);
			}
			return;
		}

		// The placeholder stays visible until the task's onPostExecute replaces it.
		if (isSetBackground) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				imageView.setImageDrawable(LookBookApplication
						.getDefaultDrawable());
			} else {
				imageView.setImageDrawable(LookBookApplication
						.getDefaultDrawable());
			}
		}

		// The URL is passed on as it is; the task converts it to a local name when it caches the
		// result.
		forceDownload(productUrl, imageView, listener, type, isCacheImage);
	}

	private void forceDownload(String productUrl, ImageView imageView,
			ImageLoadingListener listener, String type, boolean isCachable) {
		if (TextUtils.isEmpty(productUrl)) {
			return;
		}
		BitmapDownloaderTask task = new BitmapDownloaderTask(productUrl,
				imageView, isCachable, listener, this);
		try {
			// From KitKat the task runs on the shared web-service pool; older versions use
			// AsyncTask's default executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				task.executeOnExecutor(
						GenericWebServiceProvider.getThreadPoolExecutor(),
						new Void[0]);
			} else {
				task.execute(new Void[0]);
			}
		} catch (RejectedExecutionException e) {
			//all the threads are busy at work
			if (listener != null) {
				// A rejected task never starts, so the listener gets the failure here with an
				// empty message.
				listener.onLoadingFailed(productUrl, imageView, "");
			}
		}
	}

	public void downloadImage(String productUrl) {
		downloadImage(productUrl, null);
	}

	public void downloadImage(String productUrl, ProductCursor productCursor) {
		// The listener clears the in-flight mark and records the local name once the load ends,
		// which lets a later call either skip or decode the file.
		ImageLoadingListener imageLoadingListener = new ProductImageLoadingListener(
				productCursor, this);

		if (!mLoadingImageHashMap.containsKey(productUrl)) {
			// If the file is already on disk, a view-less task decodes it, and the result lands in
			// the memory cache through onPostExecute. A rejection here is dropped without
			// notifying the listener, so no in-flight mark is left behind.
			if (mDownloadedImageUrls.containsKey(convertToLocalName(productUrl))) {
				BitmapDownloaderTask task = new BitmapDownloaderTask(
						productUrl, imageLoadingListener, this);
				try {
					task.executeOnExecutor(GenericWebServiceProvider
							.getThreadPoolExecutor(), new Void[0]);
				} catch (RejectedExecutionException e) {
					//all the threads are busy at work
				}
			} else {
				// The URL is marked before the background download starts, so repeated calls do
				// nothing until the listener removes the mark.
				mLoadingImageHashMap.put(productUrl, productUrl);
				ImageLoadAndSaveTask.downloadImageInBackground(this,
						productUrl, imageLoadingListener);
			}
		}
	}

	public Bitmap getBitmap(String url) {
		return getBitmap(url, null);
	}
	
	public Bitmap getBitmap(String url, ImageView ivImageView) {
		if (url == null) {
			return null;
		}
		// Marked before any lookup; only BitmapDownloaderTask.onPostExecute removes this mark.
		mLoadingTaskHashMap.put(url, url);
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap == null) {
			String localName = mDownloadedImageUrls.get(convertToLocalName(url));
			//the image has been downloaded into local disk, so just decode it, not download...
			if (!TextUtils.isEmpty(localName)) {
				// The decoded bitmap is not cached here; a task adds it in onPostExecute when it
				// is cachable.
				bitmap = decodeBitmap(localName);
			} else {
				try {
					// The mark makes downloadImage skip this URL while the network fetch runs on
					// this thread.
					mLoadingImageHashMap.put(url, url);
					downloadImageToCache(url);
					// Records the local name when the file was written and reads back the bitmap
					// that downloadImageToCache put into memory.
					if (!TextUtils.isEmpty(url)) {
						localName = convertToLocalName(url);
						if (mContext.getFileStreamPath(localName).exists()) {
							// Recorded only when the PNG write produced a file, so a later call
							// can decode it instead of downloading again.
							mDownloadedImageUrls.put(localName, localName);
						}
						bitmap = getBitmapFromCache(url);
					}
				} catch (LookBookException e) {
					//just swallow the exceptions
				}
				// Cleared on both success and failure, so a failed download can be retried.
				mLoadingImageHashMap.remove(url);
			}
		}
		return bitmap;
	}
	
	/**
	 * Blocks on the network. Only a 200 response with a body is handled; any other status returns
	 * without caching anything. The full-size decoded bitmap goes into the memory cache and is
	 * also written as a PNG to a private file. If decoding yields null, the cache is left
	 * unchanged, and the write fails inside cacheImage, which deletes the file.
	 */
	public void downloadImageToCache(String url) throws LookBookException {
		HttpClient client = AndroidHttpClient.newInstance("Android");
		HttpGet getRequest = new HttpGet(url);
		InputStream inputStream = null;
		try {
			HttpResponse response = client.execute(getRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					inputStream = entity.getContent();
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					addBitmapToCache(convertToLocalName(url), bitmap);
					cacheImage(mContext, bitmap, convertToLocalName(url));
				}
			}
		} catch (Exception e) {
			// Any failure aborts the request and is reported as a LookBookException; the finally
			// block still closes the stream and the client.
			getRequest.abort();
			throw new LookBookException(String.format("Cannot download image from url: %s", url));
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					//do nothing but swallow the exceptions
				}
			}
			if (client instanceof AndroidHttpClient) {
				((AndroidHttpClient) client).close();
			}
		}
	}
	
	/**
	 * Unlike downloadImageToCache, this copies the raw response bytes to the private file without
	 * decoding. It returns the URL only when the write succeeded and null for a non-200 response
	 * or a missing body.
	 */
	public String downloadImageToFile(String url) throws LookBookException {
		String returnUrl = null;
		HttpClient client = AndroidHttpClient.newInstance("Android");
		HttpGet getRequest = new HttpGet(url);
		InputStream inputStream = null;
		try {
			HttpResponse response = client.execute(getRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					inputStream = entity.getContent();
					if (cacheImage(mContext, inputStream, convertToLocalName(url))) {
						returnUrl = url;
					}
				}
			}
		} catch (Exception e) {
			getRequest.abort();
			throw new LookBookException(String.format("Cannot download image from url: %s", url));
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					//do nothing but swallow the exception
				}
			}
			if (client instanceof AndroidHttpClient) {
				((AndroidHttpClient) client).close();
			}
		}
		return returnUrl;
	}

	private void cacheImage(Context context, Bitmap bitmap, String localName) {
		// Both cacheImage overloads lock this object, so two writes, even to the same local name,
		// never interleave.
		synchronized (this) {
			OutputStream fos = null;
			try {
				fos = context.openFileOutput(localName, Context.MODE_PRIVATE);
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				// A failed write removes the partial file so it is never later decoded as a
				// complete image.
				context.deleteFile(localName);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						//do nothing but swallow the exception
					}
				}
			}
		}
	}

	private boolean cacheImage(Context context, InputStream inputStream, String localName) {
		boolean written = false;
		byte[] buffer;
		synchronized (this) {
			OutputStream fos = null;
			try {
				fos = context.openFileOutput(localName, Context.MODE_PRIVATE);
				buffer = new byte[1024];
				int len = 0;
				// Copies in 1 KB chunks until end of stream. Any exception deletes the partial
				// file and leaves written false.
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				written = true;
			} catch (Exception e) {
				context.deleteFile(localName);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						//do nothing but swallow the exception
					}
				}
			}
			buffer = null;
		}
		return written;
	}

	/**
	 * Deletes every file in the files directory, not only images, whose age in seconds exceeds
	 * timeInterval; zero or a negative value means one week. With the default, a file modified 8
	 * days ago is 691200 s old, which is more than 604800, so it is deleted. mDownloadedImageUrls
	 * is not updated.
	 */
	public static void clearImagesFromRAM(final Context context, final long timeInterval) {
		File path = context.getFilesDir();
		if (path != null) {
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					long mTimeInterval = timeInterval > 0 ? timeInterval : TIME_INTERVAL;
					long timeDiff = (System.currentTimeMillis() - file.lastModified()) / 1000;
					return timeDiff > mTimeInterval;
				}
			};
			// Returns null if the directory cannot be listed, which the check below handles.
			File[] imageFiles = path.listFiles(fileFilter);
			if (imageFiles != null) {
				for (int i = 0; i < imageFiles.length; i++) {
					File file = imageFiles[i];
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Decodes twice: first only the bounds, to choose a sample size for the 550x780 target, then
	 * the pixels in RGB_565, which uses 2 bytes per pixel. A missing file or any other Exception
	 * yields null.
	 */
	public Bitmap decodeBitmap(String path) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = mContext.openFileInput(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			ImageSize srcSize = new ImageSize(options.outWidth, options.outHeight);
			ImageSize targetSize = new ImageSize(DEFAULT_SAMPLE_WIDTH, DEFAULT_SAMPLE_HEIGHT);
			int size = calculateInSampleSize(srcSize, targetSize);
			options.inJustDecodeBounds = false;
			options.inSampleSize = size;
			options.inPreferredConfig = Bitmap.Config.RGB_565;// only cache the downsized Bitmap to save memory
			try {
				// The streams from openFileInput normally do not support reset, so the catch
				// reopens the file before the second decode.
				inputStream.reset();
			} catch (IOException e) {
				inputStream.close();
				inputStream = mContext.openFileInput(path);
			}

			// On OutOfMemoryError the decode is retried once from a fresh stream with a doubled
			// sample size, for example 8 becomes 16. A second OutOfMemoryError is an Error, not an
			// Exception, so it leaves this method.
			try {
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} catch (OutOfMemoryError e) {
				//安全第一
				if (size <= 0) {
					options.inSampleSize = 2;
				} else {
					options.inSampleSize *= 2;
				}
				inputStream.close();
				inputStream = mContext.openFileInput(path);
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			}
		} catch (Exception e) {
			//do nothing but swallow the Exceptions(File Not Found Exception)
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					//do nothing but swallow the Exceptions
				}
			}
		}
		return bitmap;
	}

	/**
	 * This method is used to load the name of all images into the RAM
	 * 
	 * @param context
	 */
	public void collectAllImageFileName(Context context) {
		// Every file name in the directory is recorded, whatever it holds, so getBitmap will try
		// to decode any URL whose local name matches one of them.
		File path = context.getFilesDir();
		if (path != null) {
			File[] files = path.listFiles();
			if (files != null) {
				for (File file : files) {
					String localName = file.getName();
					mDownloadedImageUrls.put(localName, localName);
				}
			}
		}
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key wins; a later one is ignored until the entry is
		// evicted. The key must already be a local name.
		if (bitmap != null && mBitmapCache.get(key) == null) {
			mBitmapCache.put(key, bitmap);
		}
	}

	/**
	 * Takes a URL, unlike addBitmapToCache, which takes a local name. A bitmap found only through
	 * its soft reference is returned without being put back into the LRU cache.
	 */
	public Bitmap getBitmapFromCache(String key) {
		key = convertToLocalName(key);
		Bitmap bitmap = mBitmapCache.get(key);
		if (bitmap == null) {
			SoftReference<Bitmap> softRefbitmap = mSoftRefImageHashMap.get(key);
			if (softRefbitmap != null) {
				bitmap = softRefbitmap.get();
			}
		}
		return bitmap;
	}

	public void saveGifBitmaps(Bitmap[] bitmaps, String key) {

		// Frames go under 1-based keys: a key "u" with 3 frames becomes "1gifu", "2gifu" and
		// "3gifu". Unlike addBitmapToCache, put replaces existing frames, and the replaced bitmaps
		// move to the soft-reference map.
		if (TextUtils.isEmpty(key) || bitmaps == null || bitmaps.length <= 0) {
			return;
		}
		int i = 1;
		String tempKey = "gif".concat(key);
		int imageSize = bitmaps.length;
		while (i <= imageSize) {
			mBitmapCache.put(String.valueOf(i).concat(tempKey), bitmaps[i - 1]);
			i++;
		}
	}

	public boolean hasAniamtedCache(String key) {
		// Only frame 1 is checked, so true does not mean the later frames are still cached.
		String tempKey = "gif".concat(key);
		Bitmap bm = mBitmapCache.get("1".concat(tempKey));
		return bm != null;
	}

	/**
	 * Collects frames 1, 2, 3 and so on until the first missing or recycled one, so evicting frame
	 * 3 of 5 returns just frames 1 and 2. It returns null when frame 1 is absent, and it never
	 * looks in the soft-reference map.
	 */
	public List<Bitmap> loadGifDataOnMemery(String key) {
		List<Bitmap> bitmaps = null;
		String tempKey = "gif".concat(key);
		Bitmap bm = mBitmapCache.get("1".concat(tempKey));
		if (bm != null && !bm.isRecycled()) {
			bitmaps = new ArrayList<Bitmap>();
			bitmaps.add(bm);

			int i = 2;
			while (i != -1) {
				bm = mBitmapCache.get(String.valueOf(i).concat(tempKey));
				if (bm == null || bm.isRecycled()) {
					i = -1;
					break;
				} else {
					bitmaps.add(bm);
					i++;
				}
			}
		}
		return bitmaps;
	}

	public Bitmap loadGifFirstImageOnMemery(String key) {
		Bitmap bm = null;
		String tempKey = "gif".concat(key);
		bm = mBitmapCache.get("1".concat(tempKey));
		if (bm != null && bm.isRecycled()) {
			// a recycled bitmap is treated as missing
			bm = null;
		}
		return bm;
	}

	/**
	 * Reads a JSON array of integer frame delays. An empty or unparseable string yields null. If
	 * the array parses but an element is not a number, the array already allocated is returned
	 * with that element and the rest left at zero: "[100,\"x\",50]" gives {100, 0, 0}.
	 */
	public int[] parseGifData(String json) {
		int[] delays = null;
		if (!TextUtils.isEmpty(json)) {
			try {

				JSONArray jsonArray = new JSONArray(json);
				int length = jsonArray.length();
				delays = new int[length];
				for (int i = 0; i < length; i++) {
					delays[i] = jsonArray.getInt(i);
				}
			} catch (JSONException e) {
			}
		}
		return delays;
	}

	/**
	 * This is the reverse of parseGifData: {100, 50} becomes "[100,50]".
	 */
	public String gifDataToString(int[] delays) {
		JSONArray array = new JSONArray();
		for (int delay : delays) {
			array.put(delay);
		}

		return array.toString();
	}

	/**
	 * Load image, will attempt to load the image from memory cache first, if
	 * the image is not in cache, then load it from local file or download it
	 * on the calling thread
	 *
	 * @param uri - Image URL
	 * @return Result Bitmap or Null
	 */
	public Bitmap loadImageSync(final String uri) {
		// On a miss, getBitmap may read the disk or the network on this thread, so this must not
		// be called from the UI thread when a download is possible.
		Bitmap bmp = getBitmapFromCache(uri);

		if (bmp == null) {
			bmp = getBitmap(uri); //download and cache the file
		}
		return bmp;
	}
    
    /**
     * 
     * @param bitmap
     * @param path
     * @param name
     * @return result file
     */
    public static File saveBitmapAsFile(final Bitmap bitmap, final String path, final String name) {
        // Writes "<name>.jpg" at JPEG quality 90 under path, creating missing directories and
        // overwriting an existing file's contents. It returns null for a null bitmap or on an
        // IOException.
        File result = null;
        if (bitmap != null) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream fos = null;
            try {
                result = new File(path, String.format("%s.jpg", name));
                if(!result.exists()) {
                    result.createNewFile();
                }
                fos = new FileOutputStream(result);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } catch (IOException exception) {
                //just swallow the exceptions
                result = null;
            }finally{
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        //do nothing, just swallow the exceptions
                    }
                }
            }
        }
        return result;
    }
    
    public Bitmap getProductImageForShare(Product product, boolean enableAnimation) {
		Bitmap bitmap;
		String gifUrl = product.getAnimatedImageUrl();
		// With animation on, only the first GIF frame already in memory is used; nothing is
		// downloaded, so the result can be null. Otherwise the static image is loaded
		// synchronously.
		if (!TextUtils.isEmpty(gifUrl) && enableAnimation) {
			bitmap = loadGifFirstImageOnMemery(gifUrl);
		} else {
			bitmap = loadImageSync(product.getImageUrl());
		}
		return bitmap;
	}

    /**
     * Runs getBitmap on a worker thread. onPostExecute then runs on the UI thread to cache the
     * result, update the view and notify the listener.
     */
    private class BitmapDownloaderTask extends AsyncTask<Void, Void, Bitmap> {
		private String mUrl;
		private final ImageView mIvImageView;
		private boolean mIsCachable;
		private ImageLoadingListener mImageLoadingListener;
		private CustomizedImageLoader mImageLoader;

		public BitmapDownloaderTask(String url, ImageLoadingListener imageLoadingListener, CustomizedImageLoader imageLoader) {
			// A task without a view only loads and caches; it always caches, and its result
			// reaches only the listener.
			this(url, null, true, imageLoadingListener, imageLoader);
		}
		
		public BitmapDownloaderTask(String url, ImageView imageView, boolean isCachable, ImageLoadingListener imageLoadingListener, CustomizedImageLoader imageLoader) {
			mUrl = url;
			mIvImageView = imageView;
			mIsCachable = isCachable;
			mImageLoadingListener = imageLoadingListener;
			mImageLoader = imageLoader;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return mImageLoader.getBitmap(mUrl, mIvImageView);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null result or a zero-sized bitmap counts as failure, and nothing is cached for
			// it.
			if (bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
				if (mImageLoadingListener != null) {
					mImageLoadingListener.onLoadingFailed(mUrl, mIvImageView, "");
				}
			} else {
				if (mIsCachable) {
					// Decoded local files first enter the memory cache here, under the URL's local
					// name.
					mImageLoader.addBitmapToCache(convertToLocalName(mUrl), bitmap);
				}
				// A recycled list item may now carry another URL as its String tag; the bitmap is
				// set only when the tag is absent, is not a String, or equals this URL, so a stale
				// load cannot overwrite a newer one.
				if (mIvImageView != null
						&& (mIvImageView.getTag() == null
						|| !(mIvImageView.getTag() instanceof String) 
						|| mIvImageView.getTag().equals(mUrl))) {
					mIvImageView.setImageBitmap(bitmap);
				}
				if (mImageLoadingListener != null) {
					mImageLoadingListener.onLoadingComplete(mUrl, mIvImageView, bitmap);
				}
			}
			
			// Runs after success and after failure, clearing the mark set in getBitmap.
			CustomizedImageLoader.this.mLoadingTaskHashMap.remove(mUrl);
		}
	}

	/**
	 * Used by downloadImage. On both outcomes it clears the URL's in-flight mark so the URL can be
	 * loaded again, and it asks the cursor, if any, to refresh its views.
	 */
	private static class ProductImageLoadingListener implements ImageLoadingListener {
		private ProductCursor mProductCursor;
		private CustomizedImageLoader mImageLoader;

		public ProductImageLoadingListener(ProductCursor productCursor, CustomizedImageLoader imageLoader) {
			mProductCursor = productCursor;
			mImageLoader = imageLoader;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				String error) {
			mImageLoader.mLoadingImageHashMap.remove(imageUri);

			if (mProductCursor != null) {
				mProductCursor.timeToNotifyDataSetChanged();
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			mImageLoader.mLoadingImageHashMap.remove(imageUri);

			String localName = convertToLocalName(imageUri);
			// Recording the name lets the next downloadImage or getBitmap decode the file instead
			// of downloading it again.
			mImageLoader.mDownloadedImageUrls.put(localName, localName);

			if (mProductCursor != null) {
				mProductCursor.timeToNotifyDataSetChanged();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}
	
	/**
	 * Returns the live map itself, so callers see and can change the loader's own in-flight set.
	 */
	public ConcurrentHashMap<String, String> getLoadingTaskHashMap() {
		return mLoadingTaskHashMap;
	}
}
