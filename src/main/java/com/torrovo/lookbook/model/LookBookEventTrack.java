/*
 * Thin wrapper that sends tracking events and user identification to the application's Segment
 * Analytics client, then writes them to the debug log under the tag "LB-EventTrack". In
 * event-track test mode, track also records each event along with its properties text.
 */
package com.torrovo.lookbook.model;

import android.util.Log;

import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.torrovo.lookbook.LookBookApplication;

public class LookBookEventTrack {
	public void track(String event, Properties properties)
	{
		LookBookApplication.getInstance().getAnalytics().track(event, properties);
		if(LookBookApplication.getInstance().isInEventTrackTestModel()) {
			String proStr = properties.toString();
			// substring drops the first and last characters of the properties text, so "{a=1}"
			// becomes "a=1".
			LookBookApplication.getInstance().setEventTrackRecord(event, proStr.substring(1, proStr.length() - 1));
		}
        Log.d("LB-EventTrack", event);
        Log.d("LB-EventTrack", properties.toString());
    }

	public void identify(String userId, Traits traits)
	{
		LookBookApplication.getInstance().getAnalytics().identify(userId, traits, null);
        // flush sends the queued identify call right away instead of waiting for the client's
        // batching.
        LookBookApplication.getInstance().getAnalytics().flush();
		for (Object key: traits.keySet()) {
			Log.d("LB-EventTrack", String.format("(newlookbook) Trait Key: %s; Value: %s", key, traits.getString(key.toString())));
		}
	}

    /**
     * Overload that identifies with traits only and passes no user id.
     */
    public void identify(Traits traits)
    {
        LookBookApplication.getInstance().getAnalytics().identify(traits);
        LookBookApplication.getInstance().getAnalytics().flush();
		for (Object key: traits.keySet()) {
			Log.d("LB-EventTrack", String.format("(newlookbook) Trait Key: %s; Value: %s", key, traits.getString(key.toString())));
        }
    }

}
