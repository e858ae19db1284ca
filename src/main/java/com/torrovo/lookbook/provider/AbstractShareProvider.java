/*
 * Builds share text for products and vendor shops from string resources and launches share
 * activities through the stored Context. Product share bodies format a resource with the product
 * type's share name. The general and Twitter variants add the product's full path on a new line,
 * and the email variant leaves it out. canShareDressBitmap saves a product image under a temp
 * folder on external storage and attaches it to the caller's intent. startMessage retries with one
 * fixed messaging component before showing a toast.
 */
package com.torrovo.lookbook.provider;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.torrovo.lbapp.utils.TextUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.widget.CustomizedImageLoader;

import java.io.File;

@SuppressLint("ShowToast")
public class AbstractShareProvider {


    /**
     * Hides the soft keyboard for the dialog's focused view. Any exception is swallowed, including
     * the NullPointerException raised when nothing in the dialog has focus.
     */
    protected static void setInputMethodHide(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }

    private Context mContext;

    public AbstractShareProvider(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getProductShareBody(Product product) {
        return String.format(mContext.getString(R.string.share_body), product.getProductTypes().getShareName()) + "\n" + product.getFullPath();
    }

    public String getProductEmailShareBody(Product product) {
        return String.format(mContext.getString(R.string.share_body_email), product.getProductTypes().getShareName());
    }

    public String getProductShareBodyForTwitter(Product product) {
        return String.format(mContext.getString(R.string.share_body_twitter), product.getProductTypes().getShareName()) + "\n" + product.getFullPath();
    }

    /**
     * Example: address "1 Main St", city "Springfield", an empty state and zip "12345" give the
     * line "1 Main St, Springfield, 12345". Parts that are empty add no separator.
     */
    public String getVendorShopShareBody(ShopProfile shopProfile) {
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getString(R.string.share_vendor_body));
        sb.append("\n");
        sb.append(shopProfile.getName());
        sb.append("\n");
        sb.append(shopProfile.getAddress());
        appendIfNeedWithSpcace(sb, shopProfile.getCity());
        appendIfNeedWithSpcace(sb, shopProfile.getState());
        appendIfNeedWithSpcace(sb, shopProfile.getZip());
        sb.append("\n");
        sb.append(shopProfile.getFullPath());
        return sb.toString();
    }

    /**
     * Adds ", value" only when the app's TextUtils.isEmpty says the value is not empty, so missing
     * parts leave no stray comma.
     */
    private void appendIfNeedWithSpcace(StringBuilder sb, String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(", ").append(value);
        }
    }

    public String getVendorShopShareBodyViaTwitter(ShopProfile shopProfile) {
        return mContext.getString(R.string.share_vendor_body_twitter) + "\n" + shopProfile.getFullPath();
    }

    /**
     * Wraps the prepared intent in a system chooser titled "send", so the user picks the app.
     */
    public void startEmailShare(Intent intent) {
        mContext.startActivity(Intent.createChooser(intent, "send"));
    }

    /**
     * The result reports only whether an image was obtained; a failed save still returns true. The
     * stream extra is added only when saveBitmapAsFile returns a file that exists. That file is
     * saved under <external storage>/temp, with the product id passed as the name argument.
     */
    public boolean canShareDressBitmap(Product dress, Intent intent, boolean isShowAnimationImages) {
        Bitmap bitmap = CustomizedImageLoader.getInstance().getProductImageForShare(dress, isShowAnimationImages);
        String tempFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp";

        File file = CustomizedImageLoader.saveBitmapAsFile(bitmap, tempFolderPath, dress.getId());

        if (file != null && file.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }

        return bitmap != null;
    }

    /**
     * Tries the intent as given first. If no activity can handle it, the same intent object is
     * retargeted and sent again, and a toast is shown only if both attempts fail.
     */
    public void startMessage(Intent intent) {

        try {
            mContext.startActivity(intent);

        } catch (ActivityNotFoundException anf) {
            // Setting the class name makes the intent explicit, so the second attempt can reach
            // only that one package and activity.
            intent.setClassName("com.google.android.talk", "com.google.android.apps.babel.phone.ShareIntentActivity");
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException anf2) {
                LookBookApplication.getInstance().showToast(Toast.makeText(mContext, "no mms application", Toast.LENGTH_SHORT));
            }
        }
    }
}
