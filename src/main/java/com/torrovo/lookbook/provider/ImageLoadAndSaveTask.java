/*
 * Downloads an image on the shared thread pool of GenericWebServiceProvider and decodes it into
 * the bitmap cache under its local name. It then reports the outcome to a listener from
 * onPostExecute. While a download runs, its URL sits in the loader's loading-task map: it is added
 * when the background work starts and removed after the listener has been called.
 */
package com.torrovo.lookbook.provider;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.listener.ImageLoadingListener;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.widget.CustomizedImageLoader;

public class ImageLoadAndSaveTask {

    /**
     * If starting the task throws, for example a RejectedExecutionException from the executor, the
     * error is swallowed and the listener is never called.
     */
    public static void downloadImageInBackground(CustomizedImageLoader imageLoader, String imageUrl, ImageLoadingListener imageLoadingListener) {
        try {
            new ImageDownloader(imageLoader, imageLoadingListener, imageUrl)
                    .executeOnExecutor(GenericWebServiceProvider.getThreadPoolExecutor());
        } catch (Exception e) {}
    }

    private static class ImageDownloader extends AsyncTask<String, Void, String> {

        private CustomizedImageLoader mImageLoader;
        private ImageLoadingListener mImageLoadingListener;
        private String mImageUrl;

        public ImageDownloader(CustomizedImageLoader imageLoader, ImageLoadingListener imageLoadingListener, String imageUrl) {
            mImageLoader = imageLoader;
            mImageLoadingListener = imageLoadingListener;
            mImageUrl = imageUrl;
        }

        @Override
        protected String doInBackground(String... params) {

            // The URL is recorded before the empty check, so even an empty URL is added and later
            // removed.
            mImageLoader.getLoadingTaskHashMap().put(mImageUrl, mImageUrl);
            String originalFilePath = null;
            if(!TextUtils.isEmpty(mImageUrl)) {
                try {
                    // A LookBookException leaves the path null, which onPostExecute reports as a
                    // failure.
                    originalFilePath = downloadImage(mImageUrl);
                    if(!TextUtils.isEmpty(originalFilePath)) {
                        // If decoding returns null, nothing is cached but the path is still
                        // returned, so the listener still receives a completion callback.
                        Bitmap originalBitmap = mImageLoader.decodeBitmap(originalFilePath);
                        if(originalBitmap != null){
                            CustomizedImageLoader.getInstance().addBitmapToCache(
                                    CustomizedImageLoader.convertToLocalName(mImageUrl), originalBitmap);
                        }
                    }

                } catch (LookBookException e) {}
            }
            return originalFilePath;
        }

        @Override
        protected void onPostExecute(String originalFilePath) {
            super.onPostExecute(originalFilePath);

            if(mImageLoadingListener != null) {
                // A non-empty path counts as success. On failure the listener gets the original
                // URL and an empty message.
                if(!TextUtils.isEmpty(originalFilePath)) {
                    mImageLoadingListener.onLoadingComplete(originalFilePath, null, null);
                }
                else {
                    mImageLoadingListener.onLoadingFailed(mImageUrl, null, "");
                }
            }

            // The URL is removed only after the callback, so it still counts as loading while the
            // listener runs.
            mImageLoader.getLoadingTaskHashMap().remove(mImageUrl);
        }

        private String downloadImage(String imageUrl) throws LookBookException {
            return mImageLoader.downloadImageToFile(imageUrl);
        }
    }
}
