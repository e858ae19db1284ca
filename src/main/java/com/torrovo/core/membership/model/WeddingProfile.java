/*
 * Models a member's wedding details, with annotated fields mapped to snake_case keys for Gson, and
 * serializes edits back into a JSON request body. The wedding date is stored as "yyyy-MM-dd" text:
 * the setters accept "MM/dd/yyyy" text or a Date and convert through the two shared formatters,
 * while the getters parse it back into a Date or into "MM/dd/yyyy" text. isChanged compares the
 * user-editable fields with another profile, delegating the market to MarketBean.isChanged.
 * loadJSONParams sends those same fields under a "wedding" key, and WeddingProfileWrapper holds a
 * profile under that same name.
 */
package com.torrovo.core.membership.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeddingProfile {

    /**
     * Both formatters are static and shared by every instance; sDateFormat is the stored form and
     * sDateFormat2 is the "MM/dd/yyyy" form used for input and display.
     */
    private static final DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat sDateFormat2 = new SimpleDateFormat("MM/dd/yyyy");
    private String id;
    private String member_id;
    @SerializedName("wedding_date")
    private String weddingDate;
    private boolean forceWeddingDateUpdate;
    @SerializedName("guest_range")
    private String guestRange;
    private String budget_range;
    @SerializedName("budget_value")
    private Double budgetValue;
    @SerializedName("engagement_date")
    private String engagementDate;
    private String created_at;
    private String updated_at;
    private MarketBean market;
    private List<String> themes;
    private List<String> colors;
    private List<String> unconfirmed_attributes;

    /**
     * Creating a MarketBean up front lets loadJSONParams dereference getMarket() without a null
     * check, as long as setMarket is never given null.
     */
    public WeddingProfile() {
        market = new MarketBean();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * Falls back to the current time when weddingDate cannot be parsed as "yyyy-MM-dd"; catching
     * Exception rather than ParseException also covers a null weddingDate.
     */
    public Date getWeddingDateAsDate() {
        Date d;
        try {
            d = sDateFormat.parse(weddingDate);
        } catch (Exception e) {
            e.printStackTrace();
            d = new Date();
        }
        return d;
    }

    public String getWeddingDate() {
        return weddingDate;
    }

    /**
     * Returns the stored "yyyy-MM-dd" wedding date in "MM/dd/yyyy" format.
     *
     * @return formatted date, or an empty string if the date cannot be parsed
     */
    public String getWeddingDateInMonthDayYear() {
        try {
            return sDateFormat2.format(sDateFormat.parse(weddingDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only text containing "/" is accepted, and it is converted from "MM/dd/yyyy" to the stored
     * "yyyy-MM-dd"; null, text without a slash, or unparseable text leaves the stored date
     * unchanged. Gson sets the field directly, so a value read from a response never passes
     * through this method.
     */
    public void setWeddingDate(String weddingDate) {
        if (weddingDate == null || !weddingDate.contains("/")) {
            return;
        }
        try {
            this.weddingDate = sDateFormat.format(sDateFormat2.parse(weddingDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the Date into the stored form; unlike the String overload, this method has no guard,
     * so it expects a non-null Date.
     */
    public void setWeddingDate(Date weddingDate) {
        this.weddingDate = sDateFormat.format(weddingDate);
    }

    public boolean isForceWeddingDateUpdate() {
        return forceWeddingDateUpdate;
    }

    public void setForceWeddingDateUpdate(boolean forced) {
        forceWeddingDateUpdate = forced;
    }

    public String getGuestRange() {
        return guestRange;
    }

    public void setGuestRange(String guestRange) {
        this.guestRange = guestRange;
    }

    public String getBudget_range() {
        return budget_range;
    }

    public void setBudget_range(String budget_range) {
        this.budget_range = budget_range;
    }

    public Double getBudgetValue() {
        return budgetValue;
    }

    public void setBudgetValue(Double budgetValue) {
        this.budgetValue = budgetValue;
    }

    public String getEngagementDate() {
        return engagementDate;
    }

    public void setEngagementDate(String engagementDate) {
        this.engagementDate = engagementDate;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public MarketBean getMarket() {
        return market;
    }

    public void setMarket(MarketBean market) {
        this.market = market;
    }

    public List<String> getThemes() {
        return themes;
    }

    public void setThemes(List<String> themes) {
        this.themes = themes;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<String> getUnconfirmed_attributes() {
        return unconfirmed_attributes;
    }

    public void setUnconfirmed_attributes(List<String> unconfirmed_attributes) {
        this.unconfirmed_attributes = unconfirmed_attributes;
    }

    /**
     * Returns true when the engagement date, wedding date, guest range or market city and state
     * differ from p. It reports no change when p is null or when this profile has none of those
     * four values; a null market on this side counts as unchanged, and the market's country, code
     * and zip are never compared.
     */
    public boolean isChanged(WeddingProfile p) {
        if (p == null) {
            return false;
        }
        if (getEngagementDate() == null && getWeddingDate() == null && getMarket() == null && getGuestRange() == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so a field that is null on both profiles
        // counts as unchanged.
        if (TextUtils.equals(engagementDate, p.getEngagementDate()) &&
                (market == null || !market.isChanged(p.getMarket())) &&
                TextUtils.equals(weddingDate, p.getWeddingDate()) &&
                TextUtils.equals(getGuestRange(), p.getGuestRange())) {
            return false;
        }
        return true;
    }

    /**
     * Builds a string of the form {"wedding":{...}}; each field is included only when it is
     * non-null, and unconfirmed_attributes only when the list is also non-empty.
     */
    public String loadJSONParams() {
        JSONObject wedding = new JSONObject();
        JSONObject marketj = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // City and state are trimmed and sent even when empty, while code is sent only when
            // non-empty; the market object is attached only if at least one of these three keys
            // was added.
            if (getMarket().city != null) {
                marketj = marketj.put("city", getMarket().city.trim());
            }
            if (getMarket().state != null) {
                marketj = marketj.put("state", getMarket().state.trim());
            }
            if (!TextUtils.isEmpty(getMarket().code)) {
                marketj = marketj.put("code", getMarket().code.trim());
            }
            if (getMember_id() != null) {
                wedding.put("member_id", getMember_id());
            }
            if (getEngagementDate() != null) {
                wedding.put("engagement_date", getEngagementDate());
            }
            if (getWeddingDate() != null) {
                wedding.put("wedding_date", getWeddingDate());
            }
            if (getGuestRange() != null) {
                wedding.put("guest_range", getGuestRange());
            }
            List<String> unconfirmedAttrs = getUnconfirmed_attributes();
            if (unconfirmedAttrs != null && !unconfirmedAttrs.isEmpty()) {
                JSONArray attrs = new JSONArray();
                for (String a : unconfirmedAttrs) {
                    attrs.put(a);
                }
                wedding.put("unconfirmed_attributes", attrs);
            }
            if (marketj.length() != 0) {
                wedding.put("market", marketj);
            }
            params.put("wedding", wedding);
        } catch (JSONException e) {
            // ignored
        }
        // If a JSONException interrupts the steps above, params never receives "wedding" and the
        // result is "{}".
        return params.toString();
    }

    @Override
    public String toString() {
        return "WeddingProfile{" +
                "id='" + id + '\'' +
                ", member_id='" + member_id + '\'' +
                ", weddingDate='" + weddingDate + '\'' +
                ", forceWeddingDateUpdate=" + forceWeddingDateUpdate +
                ", guestRange='" + guestRange + '\'' +
                ", budget_range='" + budget_range + '\'' +
                ", budgetValue=" + budgetValue +
                ", engagementDate='" + engagementDate + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", market=" + market +
                ", themes=" + themes +
                ", colors=" + colors +
                ", unconfirmed_attributes=" + unconfirmed_attributes +
                '}';
    }

    /**
     * Its single field is named to match the "wedding" key that loadJSONParams writes, so a body
     * with that shape maps onto this type.
     */
    public static class WeddingProfileWrapper {
        private WeddingProfile wedding;

        public WeddingProfile getWedding() {
            return wedding;
        }

        public void setWedding(WeddingProfile wedding) {
            this.wedding = wedding;
        }
    }

    /**
     * Location of a profile's market; only city and state take part in getCityAndState and
     * isChanged.
     */
    public static class MarketBean implements Serializable {
        private String city;
        private String state;
        private String country;
        private String code;
        private Object zip;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Object getZip() {
            return zip;
        }

        public void setZip(Object zip) {
            this.zip = zip;
        }

        /**
         * Builds "city, state" with the state trimmed, and returns the city alone, untrimmed, when
         * the state is empty. Traced: city "Austin" and state " TX " give "Austin, TX"; a null
         * city with state "TX" gives ", TX".
         */
        public String getCityAndState() {
            final String c;
            if (!TextUtils.isEmpty(getCity())) {
                c = getCity();
            } else {
                c = "";
            }
            String s;
            if (!TextUtils.isEmpty(getState())) {
                s = getState();
            } else {
                s = "";
            }
            s = s.trim();
            if (s.isEmpty()) {
                return c;
            }
            return String.format("%1$s, %2$s", c, s);
        }

        /**
         * Reports no change when m is null or when this market has neither a city nor a state;
         * otherwise it compares the formatted strings, so states " TX" and "TX" count as equal.
         */
        public boolean isChanged(MarketBean m) {
            if (m == null || getCity() == null && getState() == null) {
                return false;
            }
            return !TextUtils.equals(getCityAndState(), m.getCityAndState());
        }

        @Override
        public String toString() {
            return "MarketBean{" +
                    "city='" + city + '\'' +
                    ", state='" + state + '\'' +
                    ", country='" + country + '\'' +
                    ", code='" + code + '\'' +
                    ", zip=" + zip +
                    '}';
        }
    }
}
