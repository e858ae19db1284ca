/*
 * Serializes a member into the JSON request body used to create one. loadJSONParams reads the
 * inherited getters plus the password held here and puts each present value under a snake_case key
 * of an inner object, which it then wraps under "members". Scalar fields are left out when null,
 * and the colors, themes, addresses, optins and metadata entries are left out when empty, so the
 * body carries only what the caller set.
 */
package com.torrovo.core.membership.model.member;

import com.torrovo.core.membership.model.Addresses;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestMember class contains member data in our request
 * 
 */
public class RequestMember extends Member {

    /**
     * Only this request type carries a password; it is written to the body as "password" when
     * non-null.
     */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * generate a request parameter string of JSON for create member.
     * @return JSON string parameter
     */
    public String loadJSONParams(){
    	// Outer envelope, which ends up holding just the "members" object built below.
    	JSONObject postJson = new JSONObject();
    	JSONObject memberJson = new JSONObject(); 
    	try {
    		if (this.getEmail() != null) {
                memberJson = memberJson.put("email", getEmail());
            }
    		if (this.getPassword() != null) {
    			memberJson = memberJson.put("password", getPassword());
    		}
    		if (this.getAction() != null) {
    			memberJson = memberJson.put("action", getAction());
    		}
    		if (this.getApplication() != null) {
    			memberJson = memberJson.put("application", getApplication());
    		}
    		if (this.getBrand() != null) {
    			memberJson = memberJson.put("brand", getBrand());
    		}
    		if (this.getFirstName() != null) {
    			memberJson = memberJson.put("first_name", getFirstName());
    		}
    		if (this.getLastName() != null) {
    			memberJson = memberJson.put("last_name", getLastName());
    		}
    		if (this.getFianceFirstName() != null) {
    			memberJson = memberJson.put("fiance_first_name", getFianceFirstName());
    		}
    		if (this.getFianceLastName() != null) {
    			memberJson = memberJson.put("fiance_last_name", getFianceLastName());
    		}
    		if (this.getRole() != null) {
    			memberJson = memberJson.put("role", getRole());
    		}
    		// The list getters are dereferenced without a null check, so they must return a list;
    		// an empty list omits the "colors" key instead of sending an empty array.
    		if (this.getColors().size() > 0) {
    			JSONArray colorsJsonArray = new JSONArray();
    			List<String> colorsList = this.getColors();
    			int size = colorsList.size();
                for (int i=0; i<size; i++) {
                	colorsJsonArray.put(colorsList.get(i));
                }
                memberJson.put("colors", colorsJsonArray);
    		}
    		if (this.getThemes().size() > 0) {
    			JSONArray themesJsonArray = new JSONArray();
    			List<String> themesList = this.getThemes();
    			int size = themesList.size();
                for (int i=0; i<size; i++) {
                	themesJsonArray.put(themesList.get(i));
                }
                memberJson.put("themes", themesJsonArray);
    		}
    		if (this.getAddressesList().size() > 0) {
    			JSONArray addressJsonArray = new JSONArray();
    			List<Addresses> addressList = this.getAddressesList();
    			int size = addressList.size();
                for (int i=0; i<size; i++) {
                	// Each address contributes whatever object its own getJSONObject builds, kept
                	// in list order.
                	addressJsonArray.put(addressList.get(i).getJSONObject());
                }
                memberJson.put("addresses", addressJsonArray);
    		}
    		// loadJSON is called once for the test and again for the value; length() counts keys,
    		// so optins with no keys are omitted.
    		if (this.getOptins().loadJSON().length() > 0) {
    			memberJson = memberJson.put("optins", this.getOptins().loadJSON());
    		}
    		if (this.getParentingRole() != null) {
    			memberJson = memberJson.put("parenting_role", this.getParentingRole());
    		}
    		if (this.getPhoneNumber() != null) {
    			memberJson = memberJson.put("phone_number", this.getPhoneNumber());
    		}
    		if (this.getGender() != null) {
    			memberJson = memberJson.put("gender", this.getGender());
    		}
    		if (this.getWeddingDate() != null) {
    			memberJson = memberJson.put("wedding_date", this.getWeddingDate());
    		}
    		// Same rule as optins: metadata is sent only when its JSON form has at least one key.
    		if ( this.getMetadata().loadJSON().length() > 0) {
    			memberJson = memberJson.put("metadata", 
    					this.getMetadata().loadJSON());
    		}
            postJson.put("members", memberJson);
            
        } catch (JSONException e) {
        }
    	
		// If any put throws JSONException before "members" is set, the catch swallows it and the
		// result is "{}".
		return postJson.toString();    	
    }

}
