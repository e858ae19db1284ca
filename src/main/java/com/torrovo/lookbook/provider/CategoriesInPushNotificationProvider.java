/*
 * A web service provider created with a designer id for push-notification categories. It stores a
 * dress URL template and that id, and defines only its logger class.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;

import com.torrovo.lookbook.net.GenericWebServiceProvider;

public class CategoriesInPushNotificationProvider extends GenericWebServiceProvider {

    public CategoriesInPushNotificationProvider(Context context,String desingerId) {
        super(context);
        mDesingerId = desingerId;
    }

    /**
     * Its two placeholders take the host and the API key, in that order.
     */
    private String mDressUrlTemplate = "https://%s/lookbook/dresses?apikey=%s&offset=0&limit=2&userGenerated=0&designer_id=dc387447-ef31-493b-a8c1-1269cb106c1e";

    private String mDesingerId;

    @Override
    protected Class<? extends GenericWebServiceProvider> getLoggerClass() {
        return CategoriesInPushNotificationProvider.class;
    }

}
