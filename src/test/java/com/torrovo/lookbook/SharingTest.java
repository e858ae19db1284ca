/*
 * Exercises the share menus on a gallery card, on the product detail and on a shop page, checking
 * the intents, files and posts each entry produces. gallery() sets up the starting state for every
 * test: it registers two ACTION_SEND targets, opens the wedding-dress list and waits until the
 * first card's image is cached. share() waits out the button's tap guard, confirms that a new
 * AlertDialog menu opened and clicks the named entry. attachedPicture checks the file a send
 * intent points to. The Facebook and Twitter tests sign in first and confirm the post from the log
 * or from LocalServer's recorded tweets.
 */
package com.torrovo.lookbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.ProductAnimationFragment;
import com.torrovo.lookbook.fragment.ShopFragment;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.lookbook.widget.ImagePagerAdapter;
import com.torrovo.sharing.twitter.TwitterShareUtil;
import com.torrovo.sharing.twitter.TwitterWebAuthenticationActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Share by email and message, save to the gallery, share to Facebook and to Twitter. */
public class SharingTest extends AppTestCase {

    @After
    public void logOutOfFacebook() {
        // The current Facebook token is static, so without this a later test would start logged in
        // with publish permission.
        AccessToken.setCurrentAccessToken(null);
    }

    /** The wedding-dress gallery with the phone's mail and messaging apps, once the first card shows its image. */
    private MainActivity gallery() {
        skipGate();
        final MainActivity activity = launch();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        for (String app : new String[]{"com.example.mail", "com.example.mms"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".ComposeActivity";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        waitForText(activity, "Wedding Dresses");
        tap(activity.findViewById(R.id.categories_weddingdress));
        // The test waits for the first product's bitmap in the image loader's cache, not just for
        // the card to appear.
        waitUntil("the first card's image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CustomizedImageLoader.getInstance().getBitmapFromCache(firstProduct(activity).getImageUrl()) != null;
            }
        });
        return activity;
    }

    /** The product of the first card in the list. */
    private static Product firstProduct(MainActivity activity) {
        ViewPager pictures = (ViewPager) firstCard(activity, R.id.dress_page);
        // The card's picture pager adapter holds the product the card shows.
        return ((ImagePagerAdapter) pictures.getAdapter()).getProduct();
    }

    /** A view of the first card in the list. */
    private static View firstCard(MainActivity activity, int id) {
        // findViewById searches depth-first and returns the first match, which within the list is
        // the first card that has this id.
        return current(activity).getView().findViewById(R.id.list).findViewById(id);
    }

    /** Taps the first card's picture and waits for its detail with the shops near by. */
    private static void openDetail(final MainActivity activity) {
        // Taps the first page of the card's picture pager.
        tap(((ViewPager) firstCard(activity, R.id.dress_page)).getChildAt(0));
        waitUntil("the detail with its shops", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment type alone is not enough; the shops list must also have rows, which
                // shows the shop data arrived.
                return current(activity) instanceof ProductAnimationFragment
                        && ((ListView) current(activity).getView().findViewById(R.id.list_salons)).getChildCount() > 0;
            }
        });
    }

    /** Taps a share button (after the pause its double-tap guard wants) and picks an entry of the menu it opens. */
    private static void share(View button, String entry) {
        // Advances the main looper's clock two seconds, so the button's double-tap guard does not
        // ignore this tap after an earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The latest dialog before the tap is kept, so an earlier share menu still on record is
        // not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(button);
        Dialog menu = ShadowDialog.getLatestDialog();
        if (menu == before || !(menu instanceof AlertDialog) || !menu.isShowing()) {
            fail("no share menu");
        }
        ListView items = ((AlertDialog) menu).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are compared by the string form of each adapter item, and the first equal
            // one is clicked; idle then runs the work the click posts.
            if (entry.equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        fail("no \"" + entry + "\" in the share menu");
    }

    /** Checks the picture a send intent carries: a written JPEG file named after the product. */
    private static void attachedPicture(Intent send, String name) {
        // The picture travels as a file URI in EXTRA_STREAM; a non-zero length shows the JPEG was
        // actually written.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull("no picture attached", stream);
        File file = new File(stream.getPath());
        assertEquals(name + ".jpg", file.getName());
        assertTrue(file + " not written", file.length() > 0);
    }

    @Test
    public void shareByEmailAndMessageAndSaveToTheGallery() {
        final MainActivity activity = gallery();
        Product product = firstProduct(activity);
        ShadowActivity screen = shadowOf(activity);

        share(firstCard(activity, R.id.button_dress_share), "Email");
        // The Email entry starts a wrapping intent; the send intent inside its EXTRA_INTENT is
        // already aimed at the mail package, and its text ends with the product's full path.
        Intent email = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", email.getPackage());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(product.getFullPath()));
        attachedPicture(email, product.getId());

        share(firstCard(activity, R.id.button_dress_share), "Message");
        // Message starts the messaging app directly by component, with the text in sms_body.
        Intent message = screen.getNextStartedActivity();
        assertEquals("com.example.mms", message.getComponent().getPackageName());
        assertTrue(message.getStringExtra("sms_body").endsWith(product.getFullPath()));
        attachedPicture(message, product.getId());

        share(firstCard(activity, R.id.button_dress_share), "Save to Photos");
        // Save to Photos writes id.jpg into a fixed folder on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "The Knot/FavoriteDresses/" + product.getId() + ".jpg");
        assertTrue("not saved", saved.length() > 0);
        boolean scanAsked = false;
        // OR-accumulates over every broadcast the application sent; one media-scan request for
        // exactly the saved file's URI is enough.
        for (Intent broadcast : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            scanAsked |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && Uri.fromFile(saved).equals(broadcast.getData());
        }
        assertTrue("no media scan asked for", scanAsked);

        openDetail(activity);
        // The detail screen has its own share button, which must attach the same product picture.
        share(current(activity).getView().findViewById(R.id.button_dress_share_info), "Message");
        attachedPicture(screen.getNextStartedActivity(), product.getId());

        ListView shops = (ListView) current(activity).getView().findViewById(R.id.list_salons);
        // The first shop's name is read before tapping, so the shop page's share text can be
        // checked against it.
        String shop = ((ShopProfile) shops.getItemAtPosition(0)).getName();
        tap(shops.getChildAt(0));
        waitUntil("the shop page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(activity) instanceof ShopFragment;
            }
        });
        share(current(activity).getView().findViewById(R.id.button_share), "Email");
        email = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", email.getPackage());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT), email.getStringExtra(Intent.EXTRA_TEXT).contains(shop));
        share(current(activity).getView().findViewById(R.id.button_share), "Message");
        message = screen.getNextStartedActivity();
        assertEquals("com.example.mms", message.getComponent().getPackageName());
        // Unlike the card's Message entry, the shop page puts its text in EXTRA_TEXT, not
        // sms_body.
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).contains(shop));
    }

    @Test
    public void shareToFacebookAfterALogInThatMayPublish() {
        final MainActivity activity = gallery();
        Product product = firstProduct(activity);
        openDetail(activity);
        share(current(activity).getView().findViewById(R.id.button_dress_share_info), "Facebook");
        // Choosing Facebook must log in with publish_actions granted before the post dialog shows.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        Dialog post = ShadowDialog.getLatestDialog();
        assertTrue("no share dialog", post.isShowing());
        ((EditText) post.findViewById(R.id.fb_share_text)).setText("My dress!");
        tap(post.findViewById(R.id.dialog_button_ok));
        String shared = null;
        // Success is read from the share provider's log tag. The last matching entry wins, and it
        // must contain the product's full path.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CustomFacebookShareProvider.Builder")) {
            if (item.msg.startsWith("onSuccess: shared success")) {
                shared = item.msg;
            }
        }
        assertNotNull("the share did not succeed", shared);
        assertTrue(shared, shared.contains(product.getFullPath()));
    }

    @Test
    public void shareToTwitterAfterSigningInOnItsWebPage() throws Exception {
        final MainActivity activity = gallery();
        share(firstCard(activity, R.id.button_dress_share), "Twitter");
        waitUntil("the sign-in page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in activity is built from the recorded for-result intent, so its result can
        // later be handed back by hand.
        TwitterWebAuthenticationActivity page = Robolectric.buildActivity(TwitterWebAuthenticationActivity.class,
                signIn.intent).setup().get();
        // The web view loads the sign-in page, which the stand-in answers with a redirect to the callback.
        WebView web = (WebView) page.findViewById(com.torrovo.sharing.R.id.webView);
        // The loaded URL is opened with redirects off, so the 302 and its Location header can be
        // read directly.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        // The Location is handed to the web view client as the web view would hand it. A true
        // return means the client took the callback, after which the page finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, connection.getHeaderField("Location")));
        assertTrue(page.isFinishing());
        // The page's result code and intent are delivered to MainActivity as its activity result.
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();

        // The token is saved asynchronously into the Twitter preferences, so the test polls for
        // the key.
        final SharedPreferences twitter = activity.getSharedPreferences(TwitterShareUtil.SHARED_PREFERENCES_NAME, 0);
        waitUntil("the access token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return twitter.contains(TwitterShareUtil.KEY_TWITTER_ACCESS_TOKEN);
            }
        });
        Dialog tweet = ShadowDialog.getLatestDialog();
        assertTrue("no tweet dialog", tweet.isShowing());
        ((EditText) tweet.findViewById(R.id.fb_share_text)).setText("Say yes to this dress #wedding");
        tap(tweet.findViewById(R.id.dialog_button_ok));
        waitUntil("the tweet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // LocalServer records every tweet received; exactly one must arrive.
                return LocalServer.tweets().size() == 1;
            }
        });
        JsonObject posted = LocalServer.tweets().get(0).getAsJsonObject();
        assertEquals("Say yes to this dress #wedding", posted.get("status").getAsString());
        // media true means the picture was posted with the text.
        assertTrue("no picture", posted.get("media").getAsBoolean());

        // Signed in now: the next share opens its dialog at once.
        share(firstCard(activity, R.id.button_dress_share), "Twitter");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second share with a stored token must start no sign-in activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
