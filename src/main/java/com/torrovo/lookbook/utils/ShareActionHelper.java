/*
 * Builds a share context menu for one SearchableItem and carries out the chosen action from the
 * hosting Fragment. The menu-creation methods add entries with the constant ids below, and
 * onMenuItemSelected maps the selected id back to an email, message, camera-save, Facebook or
 * Twitter action. Most of the actual sharing is handed to the item itself. The Facebook and
 * Twitter providers are kept in fields once a share starts, so the host must forward its
 * onActivityResult calls here for those flows to get their results.
 */
package com.torrovo.lookbook.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.provider.EmailShareProvider;
import com.torrovo.lookbook.provider.MessageShareProvider;
import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.sharing.ShareProvider;
import com.torrovo.sharing.twitter.TwitterShareProvider;

public class ShareActionHelper {
    /**
     * Ids start above Menu.FIRST, so the five entries get FIRST+1 through FIRST+5; they must stay
     * distinct because onMenuItemSelected switches on them.
     */
    private static final int BASE = Menu.FIRST;
    private static final int FACEBOOK = BASE + 1;
    private static final int TWITTER = BASE + 2;
    private static final int SAVE_TO_CAMERA = BASE + 3;
    private static final int MESSAGE = BASE + 4;
    private static final int EMAIL = BASE + 5;
    private SearchableItem mSearchableItem;
    /**
     * Set only by shareToTwitter, so it stays null until a Twitter share is started;
     * onActivityResult checks for that before forwarding.
     */
    private TwitterShareProvider mShareProvider;
    /**
     * Holds whatever the item returns from shareToFacebook; onActivityResult tolerates it being
     * null.
     */
    private ShareProvider mFacebookProvider;
    private Fragment mFragment;

    public ShareActionHelper(Fragment fragment, SearchableItem searchableItem) {
        mSearchableItem = searchableItem;
        mFragment = fragment;
    }

    /**
     * Adds all five entries in group 0 with order 0, so they appear in insertion order: email,
     * message, save to camera, Facebook, Twitter.
     */
    public void onCreateContextMenu(Context context, ContextMenu menu, View view, ContextMenuInfo menuInfo) {
        menu.add(0, EMAIL, 0, context.getResources().getString(R.string.email));
        menu.add(0, MESSAGE, 0, context.getResources().getString(R.string.message));
        menu.add(0, SAVE_TO_CAMERA, 0, context.getResources().getString(R.string.save_to_camera));
        menu.add(0, FACEBOOK, 0, context.getResources().getString(R.string.facebook));
        menu.add(0, TWITTER, 0, context.getResources().getString(R.string.twitter));
    }

    /**
     * Same entries as onCreateContextMenu minus save to camera; onMenuItemSelected needs no change
     * because the remaining ids are the same.
     */
    public void onCreateContextMenuWithoutSaveToGallery(Context context, ContextMenu menu, View view, ContextMenuInfo menuInfo) {
        menu.add(0, EMAIL, 0, context.getResources().getString(R.string.email));
        menu.add(0, MESSAGE, 0, context.getResources().getString(R.string.message));
        menu.add(0, FACEBOOK, 0, context.getResources().getString(R.string.facebook));
        menu.add(0, TWITTER, 0, context.getResources().getString(R.string.twitter));
    }

    public void onMenuItemSelected(MenuItem item) {
        // The activity is fetched before the checks because canShare needs it.
        Activity activity = mFragment.getActivity();
        // Does nothing when no item was given or the item reports it cannot be shared, so the
        // private share methods below, which are reached only from here, can use mSearchableItem
        // directly.
        if (null == mSearchableItem || !mSearchableItem.canShare(activity))
            return;

        switch (item.getItemId()) {
            case FACEBOOK:
                shareToFacebook(mFragment, false);
                break;
            case TWITTER:
                shareToTwitter(mFragment);
                break;
            case SAVE_TO_CAMERA:
                mSearchableItem.saveToCamera(activity);
                break;
            case MESSAGE:
                shareToMessage(activity);
                break;
            case EMAIL:
                shareToEmail(activity);
            default:
                break;
        }
    }

    private void shareToEmail(Context context) {
        // Both the provider and the intent it builds are passed to the item, which fills in the
        // content itself.
        final EmailShareProvider emailProvider = new EmailShareProvider(context, true);
        Intent emailIntent = emailProvider.getEmailShareIntent(true);
        // A null intent is taken to mean no email app is available, and the user sees a long toast
        // instead.
        if (null != emailIntent) {
            mSearchableItem.shareToEmail(emailProvider, emailIntent);
        } else {
            Toast.makeText(context, "no email application", Toast.LENGTH_LONG).show();
        }
    }

    private void shareToMessage(Context context) {
        // Builds a message provider and its intent and lets the item compose the message.
        final MessageShareProvider messageProvider = new MessageShareProvider(context, true);
        Intent messageIntent = messageProvider.getMessageShareIntent(true);
        mSearchableItem.shareToMessage(messageProvider, messageIntent);
    }

    private void shareToFacebook(Fragment fragment, boolean isShowAnimationImages) {
        // The item starts the Facebook share and returns its provider, which is kept so
        // onActivityResult can forward results; the only caller passes false for animation images.
        mFacebookProvider = mSearchableItem.shareToFacebook(fragment, isShowAnimationImages);
    }

    /**
     * Forwards the result to whichever providers have been created; before any share both fields
     * are null and this does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFacebookProvider != null) {
            mFacebookProvider.onActivityResult(requestCode, resultCode, data);
        }

        if (mShareProvider != null) {
            mShareProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("ShowToast")
    private void shareToTwitter(Fragment fragment) {
        // The text the item builds for Twitter prefills the editable box in the dialog.
        Context context = fragment.getActivity();
        SearchableItem item = mSearchableItem;
        final String jsonBody = item.getShareBodyForTwitter(context);

        final TwitterShareProvider.Builder builder = new TwitterShareProvider.Builder(fragment);

        Bitmap bitmap = null;
        // A product must have a share image: if the loader returns no bitmap, the method returns
        // before any provider or dialog is created, so the menu choice does nothing. Other item
        // types go on without an image.
        if (item instanceof Product) {
            final Product product = (Product) item;
            bitmap = CustomizedImageLoader.getInstance().getProductImageForShare(product, true);
            if (null == bitmap)
                return;

            builder.setBitmap(bitmap);
        }

        // Stored before the dialog is set up so onActivityResult can reach it and the OK handler
        // can call share on it.
        mShareProvider = builder.build();

        final Dialog sharedDialog = new Dialog(context, R.style.MyDialog);
        // The dialog is not cancelable, so back does not dismiss it by default; the key listener
        // below handles KEYCODE_BACK itself.
        sharedDialog.setCancelable(false);
        sharedDialog.setContentView(R.layout.twitter_dialog);

        sharedDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Hides the soft keyboard before dismissing; returning false leaves the key event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LookBookApplication.setInputMethodHide(sharedDialog);
                    dialog.dismiss();
                }
                return false;
            }
        });

        final EditText edittext = (EditText) sharedDialog.findViewById(R.id.fb_share_text);
        final ImageView imageView = (ImageView) sharedDialog.findViewById(R.id.fb_share_image);
        // Only products can have a bitmap here, so other items get a text-only dialog with the
        // image view gone.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        edittext.setText(jsonBody);

        final ImageView dialogButtonOk = (ImageView) sharedDialog.findViewById(R.id.dialog_button_ok);
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LookBookApplication.setInputMethodHide(sharedDialog);
                sharedDialog.dismiss();

                // Takes the text as the user left it at tap time, sets it on the builder and then
                // calls share on the provider.
                builder.setContent(edittext.getText().toString());
                mShareProvider.share();
            }
        });

        final ImageView dialogButtonCancel = (ImageView) sharedDialog.findViewById(R.id.dialog_button_cancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookBookApplication.setInputMethodHide(sharedDialog);
                sharedDialog.dismiss();
            }
        });

        // The provider is given the fully configured dialog.
        mShareProvider.openShareSession(sharedDialog);

        // Only product shares are tracked.
        if (item instanceof Product) {
            Product product = (Product) item;
            LookBookEvent.getTwitterShareEvent(false, product).track();
        }
    }
}
