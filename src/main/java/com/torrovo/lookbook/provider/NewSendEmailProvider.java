/*
 * Sends an inquiry through two chained asynchronous calls: it first fetches the vendor profile for
 * the email's profile id, then posts a JSON message body built from that profile to the inbox
 * service. The send listener hears onPreSendEmail before the first request, then
 * onSendEmailSuccess or onSendEmailFail from whichever callback ends the chain. The body takes a
 * signed-in form with the user id when a user profile exists, and an anonymous form with name,
 * email and wedding date otherwise.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;
import com.torrovo.core.vendor.provider.InboxProvider;
import com.torrovo.core.vendor.provider.TaxonomyVendorProvider;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.model.VendorProfile;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSendEmailProvider extends SendEmailProvider {

    public NewSendEmailProvider(Context context) {
        super(context);
    }

    @Override
    public void sendEmail(final EmailModel emailModel) {
        final OnHttpRequestListener onHttpRequestListener = emailModel.getOnHttpRequestListener();
        // Read once and captured, so both nested callbacks report to the same listener even if it
        // changes while requests are in flight.
        final OnSendEmailListener onShopProfileChangeListener = getOnShopProfileChangeListener();

        if(onShopProfileChangeListener != null) {
            onShopProfileChangeListener.onPreSendEmail();
        }

        TaxonomyVendorProvider taxonomyVendorProvider = new TaxonomyVendorProvider(onHttpRequestListener, new OnHttpResponseListener<VendorProfile>() {

            @Override
            public void onSuccess(VendorProfile vendorProfile) {
                // A successful call that returns no profile is routed to onFailed(null), so the
                // listener sees it as a failure.
                if (vendorProfile != null) {
                    callSendEmailApi(onHttpRequestListener, emailModel, vendorProfile, onShopProfileChangeListener);
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(String msg) {
                if(onShopProfileChangeListener != null) {
                    onShopProfileChangeListener.onSendEmailFail();
                }
            }
        });

        taxonomyVendorProvider.getVendor(emailModel.getProfileId());
    }

    private void callSendEmailApi(OnHttpRequestListener onHttpRequestListener, EmailModel emailModel, VendorProfile vendorProfile, final OnSendEmailListener onShopProfileChangeListener) {
        // The choice is made when the vendor response arrives, not when sendEmail was called.
        String messageBody = null;
        if (LookBookApplication.getUserProfile() != null) {
            messageBody = getMessagesBodyJsonWithUserProfile(emailModel, vendorProfile);
        } else {
            messageBody = getMessagesBodyJson(emailModel, vendorProfile);
        }

        InboxProvider inboxProvider = new InboxProvider(onHttpRequestListener, new OnHttpResponseListener<String>() {
            @Override
            public void onSuccess(String s) {
                if(onShopProfileChangeListener != null) {
                    onShopProfileChangeListener.onSendEmailSuccess();
                }
            }

            @Override
            public void onFailed(String msg) {
                if(onShopProfileChangeListener != null) {
                    onShopProfileChangeListener.onSendEmailFail();
                }
            }
        });
        inboxProvider.sendEmail(messageBody);
    }

    /**
     * Signed-in body: the sender is identified only by user id, sent as a string.
     */
    private static String getMessagesBodyJsonWithUserProfile(EmailModel emailModel, VendorProfile vendorProfile) {

        JSONObject returnJsonObject = new JSONObject();

        try {
            returnJsonObject.put("body", emailModel.getEmailContent());

            JSONObject sendorObject = new JSONObject();
            sendorObject.putOpt("id", String.valueOf(LookBookApplication.getUserProfile().getId()));
            returnJsonObject.putOpt("senderInfo", sendorObject);

            // putOpt skips null values, so a vendor with no id, category code or market code just
            // omits those keys.
            returnJsonObject.putOpt("storefrontId", vendorProfile.getId());
            returnJsonObject.putOpt("isVRT", true);

            JSONObject sourceObject = new JSONObject();
            sourceObject.putOpt("platform", "android");
            sourceObject.putOpt("categoryCode", vendorProfile.getCategoryCode());
            sourceObject.putOpt("marketCode", vendorProfile.getMarketCode());
            sourceObject.putOpt("application", "lookbook");
            returnJsonObject.putOpt("source", sourceObject);

            JSONArray tagsArray = new JSONArray();
            tagsArray.put("INBOX");

            returnJsonObject.put("tags", tagsArray);

        } catch (JSONException e) {
            // On a JSON error the keys added so far are still serialized, so a partial body can be
            // sent.
            e.printStackTrace();
        }
        return returnJsonObject.toString();
    }

    /**
     * Anonymous body: the same layout, but the sender block holds the first and last name, email
     * and wedding date from the email model instead of a user id.
     */
    private static String getMessagesBodyJson(EmailModel emailModel, VendorProfile vendorProfile) {

        JSONObject returnJsonObject = new JSONObject();

        try {
            returnJsonObject.put("body", emailModel.getEmailContent());

            JSONObject AnonymousInfoObject = new JSONObject();

            JSONObject nameObject = new JSONObject();
            nameObject.putOpt("first", emailModel.getFirstName());
            nameObject.putOpt("last", emailModel.getLastName());
            AnonymousInfoObject.putOpt("name", nameObject);

            AnonymousInfoObject.putOpt("email", emailModel.getEmail());

            AnonymousInfoObject.putOpt("weddingDate", emailModel.getWeddingDate());

            returnJsonObject.putOpt("senderAnonymousInfo", AnonymousInfoObject);

            returnJsonObject.putOpt("storefrontId", vendorProfile.getId());
            returnJsonObject.putOpt("isVRT", true);

            JSONObject sourceObject = new JSONObject();
            sourceObject.putOpt("platform", "android");
            sourceObject.putOpt("categoryCode", vendorProfile.getCategoryCode());
            sourceObject.putOpt("marketCode", vendorProfile.getMarketCode());
            sourceObject.putOpt("application", "lookbook");
            returnJsonObject.putOpt("source", sourceObject);

            JSONArray tagsArray = new JSONArray();
            tagsArray.put("INBOX");

            returnJsonObject.put("tags", tagsArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJsonObject.toString();
    }


    @Override
    protected Class<? extends GenericWebServiceProvider> getLoggerClass() {
        // Reports this subclass as the logging class instead of the parent's.
        return NewSendEmailProvider.class;
    }
}
