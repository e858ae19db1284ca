package com.torrovo.core.membership.model;

import org.json.JSONObject;

/**
 * One membership session, as listed under "linked" -> "sessions" in a member response. The token
 * is what later requests send as the session token; the ticket is kept as the profile's auth
 * token. Both stay null until read from JSON.
 */
public class Sessions {

    private String token;
    private String ticket;

    public String getToken() {
        return token;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * Reads "token" and "ticket"; optString gives "" for a missing key.
     */
    public static Sessions getSeesions(JSONObject jsonObject) {
        Sessions sessions = new Sessions();
        sessions.token = jsonObject.optString("token");
        sessions.ticket = jsonObject.optString("ticket");
        return sessions;
    }
}
