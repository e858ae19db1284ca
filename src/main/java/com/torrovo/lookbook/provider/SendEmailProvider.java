/*
 * Two vendor requests: sending a contact email to a vendor, and finding other nearby shops that
 * carry the same dress. sendEmail copies fields from an EmailModel into a JSON body, POSTs it with
 * a dialog and reports success or failure. contactOtherShops GETs vendors near a shop's
 * coordinates for that shop's product, leaves the shop itself out and reports the rest. Both flows
 * report to the same OnSendEmailListener, which is read only when the response arrives.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendEmailProvider extends GenericWebServiceProvider {

    private static final String URL_TEMPLATE_SEND_EMAIL =
            "https://%s/vendors/v1/email/vendor?apikey=%s";
    /**
     * Filled with host, API key, the product id as dressId, latitude and longitude; radius, limit
     * and offset are fixed in the template.
     */
    private static final String URL_TEMPLEATE_CONTACT_OTHER_SHOPS =
            " https://%s/lookbook/vendors?apikey=%s&dressId=%s&userGenerated=0&radius=100&limit=4&latitude=%s&longitude=%s&offset=0";
    private static final String JSON_ARRAY_NAME_VENDORS = "vendors";

    /**
     * Single listener for both flows; when it is null, results are dropped without callbacks.
     */
    private OnSendEmailListener mOnShopProfileChangeListener;

    @Override
    protected Class<? extends GenericWebServiceProvider> getLoggerClass() {
        return SendEmailProvider.class;
    }

    public SendEmailProvider(Context context) {
        super(context, false);
    }

    /**
     * WeddingDate is added only when the model has one, formatted as year-month-day with Locale.US
     * so the digits do not depend on the device locale.
     */
    public void sendEmail(EmailModel emailModel) {
        JSONObject jsonobject = new JSONObject();
        try {
            // The message and the dress URL are joined with two spaces into one InformationRequest
            // field.
            jsonobject.put("InformationRequest",
                    String.format("%s  %s", emailModel.getEmailContent(),
                            emailModel.getDressFullUrl()));
            DateFormat weddingDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            if (emailModel.getWeddingDate() != null) {
                final String dateStr = weddingDateFormat.format(emailModel.getWeddingDate());
                jsonobject.put("WeddingDate", dateStr);
            }
            jsonobject.put("ProfileId", emailModel.getProfileId());
            jsonobject.put("FirstName", emailModel.getFirstName());
            jsonobject.put("LastName", emailModel.getLastName());
            jsonobject.put("Product", "LookBook");
            jsonobject.put("Email", emailModel.getEmail());
            jsonobject.put("Platform", "Android");
        } catch (JSONException e) {
            // can't occur in fact.
        }
        sendPostRequestWithDialog(
                String.format(URL_TEMPLATE_SEND_EMAIL, getHost(), getApiKey()),
                jsonobject.toString(), new OnWebServiceRespondListener() {
                    @Override
                    public void onSuccess(Map<String, List<String>> headers, JSONObject response)
                            throws LookBookException {
                        if (mOnShopProfileChangeListener != null) {
                            mOnShopProfileChangeListener.onSendEmailSuccess();
                        }
                    }

                    @Override
                    public void onFailed(String responseBody, String errorMessage, Exception e) {
                        // Runs the base failure handling first, then notifies the listener.
                        super.onFailed(responseBody, errorMessage, e);
                        if (mOnShopProfileChangeListener != null) {
                            mOnShopProfileChangeListener.onSendEmailFail();
                        }
                    }
                });
    }

    /**
     * Requires shopProfile.getProduct() to be non-null, because its id selects the dress; the
     * coordinates go through String.valueOf, so 40.5 is sent as "40.5".
     */
    public void contactOtherShops(ShopProfile shopProfile) {
        final String id = shopProfile.getId();
        String latitude = String.valueOf(shopProfile.getLatitude());
        String longitude = String.valueOf(shopProfile.getLongitude());
        String url = String.format(URL_TEMPLEATE_CONTACT_OTHER_SHOPS, getHost(), getApiKey(),
                shopProfile.getProduct().getId(), latitude, longitude);

        sendGetRequest(url, new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject response)
                    throws LookBookException {
                final List<ShopProfile> shopProfiles = new ArrayList<>();
                try {
                    JSONArray jsonVendors = response.getJSONArray(JSON_ARRAY_NAME_VENDORS);
                    int length = jsonVendors.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonVendors.getJSONObject(i);
                        final String resultVendorId = jsonObject.optString("id");
                        // Leaves out the shop being viewed, so with limit=4 requested the list
                        // holds up to four entries, fewer when that shop is returned.
                        if (!id.equals(resultVendorId)) {
                            ShopProfile shopProfile = GenericWebServiceProvider.loadShopProfile
                                    (jsonObject);
                            shopProfiles.add(shopProfile);
                        }
                    }
                    // The list may be empty; a JSONException anywhere above skips this callback
                    // entirely.
                    if (mOnShopProfileChangeListener != null) {
                        mOnShopProfileChangeListener.onShopProfileLoadDone(shopProfiles);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    public void setOnShopProfileChangeListener(
            OnSendEmailListener onShopProfileChangeListener) {
        this.mOnShopProfileChangeListener = onShopProfileChangeListener;
    }

    protected OnSendEmailListener getOnShopProfileChangeListener() {
        return mOnShopProfileChangeListener;
    }

    /**
     * Callbacks for both the email flow and the other-shops lookup.
     */
    public interface OnSendEmailListener {
        void onPreSendEmail();

        void onSendEmailSuccess();

        void onSendEmailFail();

        void onShopProfileLoadDone(List<ShopProfile> profiles);
    }

    /**
     * Supplies the values that sendEmail copies into the request body.
     */
    public interface EmailModel {
        OnHttpRequestListener getOnHttpRequestListener();

        String getEmailContent();

        String getDressFullUrl();

        String getProfileId();

        Date getWeddingDate();

        String getFirstName();

        String getLastName();

        String getEmail();


    }
}
