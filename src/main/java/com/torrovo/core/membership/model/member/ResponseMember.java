package com.torrovo.core.membership.model.member;

import com.torrovo.core.membership.model.Addresses;
import com.torrovo.core.membership.model.Optins;
import com.torrovo.core.membership.model.Sessions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResponseMember class used in response message of login and others method of
 * membership webs.
 * 
 */
public class ResponseMember extends Member{

    private String username;
    private String fianceSalutation;
    private String fianceMiddleName;
    private String fianceEmail;
    private String salutation;
    private String middleName;
    private String status;
    private String marketCode;
    private String id;
    private String legacyUserId;
    private String applicationLastModify;
    private String resetPasswordToken;

    private Sessions sessions = new Sessions();

    /**
     * Get user name of ResponseMember
     * @return user name
     */
    public String getUsername() {
        return username;
    }

    /**
     * Set user name of ResponseMember
     * @param username user name
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * get fiancee salutation of ResponseMember
     * @return fiancee salutation
     */
    public String getFianceSalutation() {
        return fianceSalutation;
    }

    /**
     * set fiancee salutation
     * @param fianceSalutation fiancee salutation to be set
     */
    public void setFianceSalutation(String fianceSalutation) {
        this.fianceSalutation = fianceSalutation;
    }

    /**
     * get fiance middle name of ResponseMember
     * @return fiance middle name
     */
    public String getFianceMiddleName() {
        return fianceMiddleName;
    }

    /**
     * set fiance middle name
     * @param fianceMiddleName fiance middle name to be set
     */
    public void setFianceMiddleName(String fianceMiddleName) {
        this.fianceMiddleName = fianceMiddleName;
    }

    /**
     * get fiance email address of ResponseMember
     * @return fiance email address
     */
    public String getFianceEmail() {
        return fianceEmail;
    }

    /**
     * set fiance email address
     * @param fianceEmail fiance email address to be set
     */
    public void setFianceEmail(String fianceEmail) {
        this.fianceEmail = fianceEmail;
    }

    /**
     * get salutation of ResponseMember
     * @return salutation
     */
    public String getSalutation() {
        return salutation;
    }

    /**
     * set salutation
     * @param salutation salutation to be set
     */
    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    /**
     * get middle name of ResponseMember
     * @return middle name
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * set middle name
     * @param middleName middle name to be set
     */
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /**
     * get status of ResponseMember
     * @return status
     */
    public String getStatus() {
        return status;
    }

    /**
     * set status
     * @param status status to be set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * get marketCode of ResponseMember
     * @return marketCode
     */
    public String getMarketCode() {
        return marketCode;
    }

    /**
     * set marketCode
     * @param marketCode market code to be set
     */
    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    /**
     * get ID of ResponseMember
     * @return ID
     */
    public String getId() {
        return id;
    }

    /**
     * set ID
     * @param id ID to be set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * get legacy user ID of ResponseMember
     * @return legacy user ID
     */
    public String getLegacyUserId() {
        return legacyUserId;
    }

    /**
     * set legacy user ID
     * @param legacyUserId legacy user ID to be set
     */
    public void setLegacyUserId(String legacyUserId) {
        this.legacyUserId = legacyUserId;
    }

    /**
     * get sessions of ResponseMember
     * @return sessions
     */
    public Sessions getSessions() {
        return sessions;
    }

    /**
     * set sessions
     * @param sessions a Session object to be set
     */
    public void setSessions(Sessions sessions) {
        this.sessions = sessions;
    }

    /**
     * set applicationLastModify
     * @param applicationLastModify the time when application last modify to be set
     */
    public void setApplicationLastModify(String applicationLastModify) {
        this.applicationLastModify = applicationLastModify;
    }

    /**
     * get applicationLastModify of ResponseMember
     * @return applicationLastModify
     */
    public String getApplicationLastModify() {
        return this.applicationLastModify;
    }

    public String getResetPasswordToken() {
        return resetPasswordToken;
    }

    public void setResetPasswordToken(String resetPasswordToken) {
        this.resetPasswordToken = resetPasswordToken;
    }

    /**
     * Builds a member from a response shaped like {"members": {...}, "linked": {"addresses":
     * [...], "sessions": [...]}}. If the text is not valid JSON, the member is returned with its
     * default field values.
     */
    public static ResponseMember getResponseMember(String jsonParams) {
        ResponseMember responseMember = new ResponseMember();
        try {
            JSONObject inputJSONOject = new JSONObject(jsonParams);
            JSONObject memberJson = inputJSONOject.getJSONObject("members");

            // optString gives "" for a missing key, so absent fields become empty strings, not
            // null. A JSON null value comes back as the text "null", and most fields below keep it
            // as is.
            responseMember.setAction(memberJson.optString("action"));
            responseMember.setApplication(memberJson.optString("application"));
            responseMember.setApplicationLastModify(memberJson
                    .optString("application_last_modified"));
            responseMember.setBrand(memberJson.optString("brand"));
            responseMember.setBudgetValue(memberJson.optString("budget_value"));
            responseMember.setEmail(memberJson.optString("email"));
            responseMember.setFianceEmail(memberJson.optString("fiance_email"));

            responseMember.setFianceFirstName(memberJson.optString("fiance_first_name"));
            responseMember.setFianceLastName(memberJson.optString("fiance_last_name"));
            responseMember.setFianceMiddleName(memberJson.optString("fiance_middle_name"));
            responseMember.setFianceSalutation(memberJson.optString("fiance_salutation"));
            // First and last name, and wedding city below, turn the text "null" into "". For
            // example, "first_name": null ends up as "".
            responseMember.setFirstName(optString(memberJson.optString("first_name")));
            responseMember.setGender(memberJson.optString("gender"));
            responseMember.setId(memberJson.optString("id"));
            responseMember.setLastName(optString(memberJson.optString("last_name")));
            responseMember.setLegacyUserId(memberJson.optString("legacy_user_id"));
            responseMember.setMarketCode(memberJson.optString("market_code"));
            responseMember.setMiddleName(memberJson.optString("middle_name"));
            responseMember.setNumberOfGuests(memberJson.optString("number_of_guests"));
            responseMember.setParentingRole(memberJson.optString("parenting_role"));
            responseMember.setPhoneNumber(memberJson.optString("phone_number"));           
            responseMember.setResetPasswordToken(memberJson.optString("reset_password_token"));           
            responseMember.setRole(memberJson.optString("role"));
            responseMember.setSalutation(memberJson.optString("salutation"));
            responseMember.setStatus(memberJson.optString("status"));
            responseMember.setUsername(memberJson.optString("username"));
            responseMember.setWeddingCity(memberJson.optString("wedding_city").equals("null") ? "" : memberJson
                    .optString("wedding_city"));            
            responseMember.setWeddingDate(memberJson.optString("wedding_date"));
            responseMember.setWeddingState(memberJson.optString("wedding_state"));
            // Optins, colors and themes are set only when the key holds an object or array.
            // Otherwise the member keeps its existing values.
            if (memberJson.optJSONObject("optins") != null) {
                JSONObject optinsJsonObject = memberJson.optJSONObject("optins");
                responseMember.setOptins(Optins.getOptins(optinsJsonObject));
            }
            if (memberJson.optJSONArray("colors") != null) {
                JSONArray jsonArray = memberJson.optJSONArray("colors");
                List<String> colorsList = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is expected to be a JSON string for this cast.
                    colorsList.add((String) jsonArray.get(i));
                }
                responseMember.setColors(colorsList);
            }
            if (memberJson.optJSONArray("themes") != null) {
                JSONArray jsonArray = memberJson.optJSONArray("themes");
                List<String> themesList = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    themesList.add((String) jsonArray.get(i));
                }
                responseMember.setThemes(themesList);
            }
            // Addresses and sessions are read from the top-level "linked" object, not from
            // "members".
            if (inputJSONOject.optJSONObject("linked") != null) {
                JSONObject linkedObject = inputJSONOject.optJSONObject("linked");
                // A missing or empty addresses array leaves the member's address list as it was.
                if (linkedObject.optJSONArray("addresses") != null
                        && linkedObject.optJSONArray("addresses").length() > 0) {
                    int length = linkedObject.optJSONArray("addresses").length();
                    List<Addresses> listAddress = new ArrayList<Addresses>();
                    for (int i = 0; i < length; i++) {
                        JSONObject addressJSONObject = linkedObject.optJSONArray("addresses").optJSONObject(i);
                        listAddress.add(Addresses.getAddresses(addressJSONObject));
                    }
                    responseMember.setAddressesList(listAddress);
                }
                if (linkedObject.optJSONArray("sessions") != null && linkedObject.optJSONArray("sessions").length() > 0) {
                    // Only the first session in the array is used.
                    JSONObject sessionJsonObject = linkedObject.optJSONArray("sessions").optJSONObject(0);
                    responseMember.setSessions(Sessions.getSeesions(sessionJsonObject));
                }

            }
        } catch (JSONException e) {

        }
        return responseMember;
    }

    /**
     * Turns the text "null" into "". Every other value, including "", passes through unchanged.
     */
    private static String optString(String value) {
        return "null".equals(value) ? "" : value;
    }
}
