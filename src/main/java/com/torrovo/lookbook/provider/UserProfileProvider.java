/*
 * Builds and refreshes the signed-in user's UserProfile through chains of asynchronous membership,
 * wedding-profile and favorites requests. Login runs loginMember, then loadMemberInfo stores a
 * freshly parsed profile on LookBookApplication, then loadWeddingProfile attaches the wedding
 * profile, then loadAllFavoritesWhenLogin fills the favorite id lists and the wedding-dress count
 * before mOnUserProfileListener hears onUserProfileDataReady. Joining runs createMember, then
 * loadWeddingProfileAfterJoin. Later steps read the profile back from the application rather than
 * receiving it, so each step depends on the one before having stored it. Several methods cast
 * getContext() to MainActivity, so any other context makes them throw ClassCastException.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.favorite.provider.XOFavoriteProvider;
import com.torrovo.core.membership.model.Addresses;
import com.torrovo.core.membership.model.Optins;
import com.torrovo.core.membership.model.Sessions;
import com.torrovo.core.membership.model.WeddingProfile;
import com.torrovo.core.membership.model.member.RequestMember;
import com.torrovo.core.membership.model.member.ResponseMember;
import com.torrovo.core.membership.provider.GetMemberProvider;
import com.torrovo.core.membership.provider.GetWeddingProvider;
import com.torrovo.core.membership.provider.UpdateWeddingProvider;
import com.torrovo.core.membership.provider.XOMembershipProvider;
import com.torrovo.core.network.OnHttpResponseListener;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.constants.LookBookConstant;
import com.torrovo.lookbook.model.ErrorMessageDialog;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.UserFavorite;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.widget.CustomizedImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getUserProfile() and getContext() come from GenericWebServiceProvider and are filled by
 * whichever constructor was used.
 */
public class UserProfileProvider extends GenericWebServiceProvider {

    private static final String URL_TEMPLATE_UPDATE = "https://%s/lookbook/members/%s?apikey=%s";
    /**
     * Address tag used both to pick the wedding address out of a member response and to label the
     * single address sent when joining, so both sides agree on the same value.
     */
    private static final String ADDRESS_TYPE_WEDDING = "wedding";

    /**
     * Set through setOnUserProfileFetchListener. changePassword and updateAccount call it without
     * a null check, so it must be set before either of them succeeds.
     */
    private OnUserProfileListener mOnUserProfileListener;
    private LoadUserProfileListener mLoadUserProfileListener;
    /**
     * Only updateMemberInfo notifies this listener, and only on success.
     */
    private OnSynchronizeListener mOnSynchronizeListener;

    @Override
    protected Class<UserProfileProvider> getLoggerClass() {
        return UserProfileProvider.class;
    }

    /**
     * Maps a membership response onto a new UserProfile. If the response or its sessions object is
     * null, an empty profile is returned rather than null. The ticket becomes the auth token and
     * the session token is what later requests send.
     */
    public static UserProfile loadJSONData(ResponseMember responseMember) {
        UserProfile userProfile = new UserProfile();
        if (responseMember != null) {
            Sessions session = responseMember.getSessions();
            if (session != null) {
                userProfile.setAuthToken(session.getTicket());
                userProfile.setSessionToken(session.getToken());
                userProfile.setId(responseMember.getId());

                // The legacy id falls back to "0" when it is empty or the literal text "null", so
                // a legacy id of "12345" gives member id 12345 and a missing one gives 0. A
                // non-numeric legacy id makes Long.valueOf throw NumberFormatException.
                String memberId = "0";
                if (!TextUtils.isEmpty(responseMember.getLegacyUserId()) && !responseMember.getLegacyUserId().equals("null")) {
                    memberId = responseMember.getLegacyUserId();
                }
                userProfile.setMemberId(Long.valueOf(memberId));
                userProfile.setEmail(responseMember.getEmail());
                userProfile.setUsername(responseMember.getUsername());
                userProfile.setFirstName(responseMember.getFirstName());
                userProfile.setLastName(responseMember.getLastName());

                // City and state each default to an empty string when there is no matching
                // address, or when the value is empty or the literal "null", so setWeddingLocation
                // never receives null.
                Addresses responseAddresses = getSpecifiedAddresses(responseMember.getAddressesList(), ADDRESS_TYPE_WEDDING);
                String city = "";
                if (responseAddresses != null && !TextUtils.isEmpty(responseAddresses.getCity()) && !responseAddresses.getCity().equals("null")) {
                    city = responseAddresses.getCity();
                }

                String state = "";
                if (responseAddresses != null && !TextUtils.isEmpty(responseAddresses.getState()) && !responseAddresses.getState().equals("null")) {
                    state = responseAddresses.getState();
                }

                userProfile.setWeddingLocation(city, state);
                // getTime expects month/day/year text and yields null for an empty or "null"
                // value.
                userProfile.setWeddingDate(getTime(responseMember.getWeddingDate()));
            }
        }
        return userProfile;
    }

    /**
     * Returns the first entry whose address type equals addressType. When nothing matches, the
     * loop variable still holds the last entry, so that entry is returned. Null comes back only
     * for a null or empty list or an empty addressType.
     */
    private static Addresses getSpecifiedAddresses(List<Addresses> addressesList, String addressType) {
        Addresses responseAddresses = null;
        if (!TextUtils.isEmpty(addressType) && addressesList != null && addressesList.size() > 0) {
            for (int index = 0; index < addressesList.size(); index++) {
                responseAddresses = addressesList.get(index);
                if (!TextUtils.isEmpty(responseAddresses.getAddressType()) && addressType.equals(responseAddresses.getAddressType())) {
                    return responseAddresses;
                }
            }
        }
        return responseAddresses;
    }

    /**
     * Parses a raw JSON login body in which "member" must be an object, because optJSONObject
     * returns null when it is absent and the next line then throws. The username is taken from the
     * email field.
     */
    public static UserProfile loadJSONData(JSONObject jsonObject) throws JSONException {
        UserProfile userProfile = new UserProfile();

        userProfile.setAuthToken(jsonObject.optString("token"));
        JSONObject jsonMember = jsonObject.optJSONObject("member");
        userProfile.setId(jsonMember.optString("id"));
        userProfile.setMemberId(jsonMember.optLong("memberId"));
        userProfile.setEmail(jsonMember.optString("email"));
        userProfile.setUsername(jsonMember.optString("email"));
        String firstName = jsonMember.optString("firstname");
        // optString turns a JSON null into the text "null", so that text is replaced with an empty
        // name.
        if("null".equals(firstName)){
            firstName = "";
        }
        userProfile.setFirstName(firstName);
        String lastName = jsonMember.optString("lastname");
        if("null".equals(lastName)){
            lastName = "";
        }
        userProfile.setLastName(lastName);
        userProfile.setWeddingDateAsString(jsonMember.optString("weddingDate"));
        userProfile.setFullPath(jsonMember.optString("fullPath"));
        userProfile.setPath(jsonMember.optString("path"));
        userProfile.setUserVoiceSsoToken(jsonMember.optString("uservoiceSsoToken"));
        userProfile.setUpdatedAt(jsonMember.optString("updatedAt"));

        // Entries flagged isDeleted are skipped. Each kept entry adds exactly one element to each
        // of the three lists, so index i refers to the same favorite in all of them. Each array
        // element must be an object, or the isDeleted check throws on null.
        JSONArray jsonFavoriteIds = jsonMember.optJSONArray("favoriteIds");
        if (jsonFavoriteIds != null) {

            ArrayList<String> ids = new ArrayList<>();
            ArrayList<String> objectIds = new ArrayList<>();
            ArrayList<String> userFavoriteIds = new ArrayList<>();
            for (int i = 0; i < jsonFavoriteIds.length(); i++) {
                JSONObject jsonFavoriteId = jsonFavoriteIds.optJSONObject(i);
                if (!jsonFavoriteId.optBoolean("isDeleted")) {
                    ids.add(jsonFavoriteId.optString("id"));
                    objectIds.add(jsonFavoriteId.optString("favoriteObjectId"));
                    // This source has no user-favorite id, so null is added only to keep the third
                    // list the same length as the other two.
                    userFavoriteIds.add(null);
                }
            }
            userProfile.setFavorites(null, ids, objectIds, userFavoriteIds);
        }

        return userProfile;
    }

    public UserProfileProvider(Context context) {
        super(context);
    }

    public UserProfileProvider(Context context, UserProfile userProfile) {
        super(context, userProfile);
    }

    public void setOnUserProfileFetchListener(OnUserProfileListener listener) {
        mOnUserProfileListener = listener;
    }

    public void setOnSynchronizeListener(OnSynchronizeListener listener) {
        mOnSynchronizeListener = listener;
    }

    /**
     * The listener must also implement UserJoinOrLoginModel, and the cast is made before anything
     * else, so a listener of any other type throws even when a profile already exists. If a
     * profile is already present, the method returns without any progress callback.
     */
    public void loadUserProfile(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, final MainActivity activity) {
        final String emailAddress = ((UserJoinOrLoginModel) onHttpRequestTaskListener).getEmail();
        final String password = ((UserJoinOrLoginModel) onHttpRequestTaskListener).getPassword();
        if (getUserProfile() != null) {
            return;
        }

        // Login is refused outright for this address
        if ("qa-login@example.com".equalsIgnoreCase(emailAddress)) {
            throw new NullPointerException("The email you enter is invalid!");
        }

        // Opens the progress state. It is closed either by onRequestFailure on any failure in the
        // chain or by loadAllFavoritesWhenLogin at the end of a successful login.
        onHttpRequestTaskListener.onPreExecute(null, getContext());

        XOMembershipProvider xoMembershipProvider = new XOMembershipProvider(activity, new OnHttpResponseListener<String>() {
            @Override
            public void onSuccess(String token) {
                // The token from a successful login is the only input the member fetch needs.
                loadMemberInfo(token, onHttpRequestTaskListener, activity);
            }

            @Override
            public void onFailed(String msg) {
                onRequestFailure(msg, onHttpRequestTaskListener);
            }
        });

        xoMembershipProvider.loginMember(emailAddress, password);
    }

    /**
     * Fetches the member for a login token. On success the parsed profile is stored on the
     * application before loadWeddingProfile runs, because that step reads it back from there. A
     * failure here reports the error but leaves any stored profile unchanged.
     */
    public void loadMemberInfo(String token, final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, MainActivity activity) {
        GetMemberProvider getMemberProvider = new GetMemberProvider(activity, token, new OnHttpResponseListener<ResponseMember>() {
            @Override
            public void onSuccess(ResponseMember responseMember) {
                UserProfile userProfile = loadJSONData(responseMember);
                LookBookApplication.getInstance().setUserProfile(userProfile);
                Log.d("Alex", "onSuccess() called with: responseMember = [" + responseMember + "]");
                loadWeddingProfile(onHttpRequestTaskListener);
            }

            @Override
            public void onFailed(String msg) {
                onRequestFailure(msg, onHttpRequestTaskListener);
            }
        });

        getMemberProvider.getMember();
    }

    /**
     * Refreshes an existing profile in place instead of replacing it. Tokens, id and member id are
     * kept, and only location, date, email, username and names are overwritten. The synchronize
     * listener is called on every success, even when the response or its session is null and
     * nothing changed. Failures go to onRequestFailure, not to the synchronize listener.
     */
    public void updateMemberInfo(final UserProfile userProfile, final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, MainActivity activity) {
        GetMemberProvider getMemberProvider = new GetMemberProvider(activity, userProfile.getSessionToken(), new OnHttpResponseListener<ResponseMember>() {

            @Override
            public void onSuccess(ResponseMember responseMember) {
                if (responseMember != null) {
                    Sessions session = responseMember.getSessions();
                    if (session != null) {
                        Addresses responseAddresses = getSpecifiedAddresses(responseMember.getAddressesList(), ADDRESS_TYPE_WEDDING);
                        String city = "";
                        if (responseAddresses != null && !TextUtils.isEmpty(responseAddresses.getCity()) && !responseAddresses.getCity().equals("null")) {
                            city = responseAddresses.getCity();
                        }
                        String state = "";
                        if (responseAddresses != null && !TextUtils.isEmpty(responseAddresses.getState()) && !responseAddresses.getState().equals("null")) {
                            state = responseAddresses.getState();
                        }
                        userProfile.setWeddingLocation(city, state);
                        userProfile.setWeddingDate(getTime(responseMember.getWeddingDate()));
                        userProfile.setEmail(responseMember.getEmail());
                        userProfile.setUsername(responseMember.getUsername());
                        userProfile.setLastName(responseMember.getLastName());
                        userProfile.setFirstName(responseMember.getFirstName());
                    }
                }
                if (mOnSynchronizeListener != null) {
                    mOnSynchronizeListener.onSynchronizeSuccess(userProfile);
                }
            }

            @Override
            public void onFailed(String msg) {
                onRequestFailure(msg, onHttpRequestTaskListener);
            }
        });

        getMemberProvider.getMember();
    }

    /**
     * Reports only when the listener also implements OnUserProfileListener. Otherwise nothing is
     * called, not even onPostExecute, so the progress state opened earlier stays open. The
     * instanceof test is already false for null.
     */
    private void onRequestFailure(String errorMessage, AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener) {
        if (onHttpRequestTaskListener != null && onHttpRequestTaskListener instanceof OnUserProfileListener) {
            onHttpRequestTaskListener.onPostExecute();
            ((OnUserProfileListener) onHttpRequestTaskListener).onRequestFailure(errorMessage);
        }
    }

    /**
     * Does nothing, and starts no progress, when no profile is stored. The request is sent with
     * the stored session token and email.
     */
    public void changePassword(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, String currentPassword, String newPassword, final MainActivity activity) {
        final UserProfile userProfile = getUserProfile();
        if (userProfile != null) {
            onHttpRequestTaskListener.onPreExecute(null, getContext());

            XOMembershipProvider xoMembershipProvider = new XOMembershipProvider(activity,new OnHttpResponseListener<ResponseMember>() {
                @Override
                public void onSuccess(ResponseMember baseDto) {
                    onHttpRequestTaskListener.onPostExecute();
                    mOnUserProfileListener.onUserProfileDataReady(getUserProfile());
                }

                @Override
                public void onFailed(String msg) {
                    onHttpRequestTaskListener.onPostExecute();
                    // A dialog is shown only when the failure text matches the localized
                    // current-password error, ignoring case. Any other failure just ends the
                    // progress state without a message.
                    if (!TextUtils.isEmpty(msg) && getContext().getResources()
                                    .getString(R.string.change_password_current_password_error_response)
                                    .equalsIgnoreCase(msg)) {
                        ErrorMessageDialog errorMessageDialog = LookBookApplication.getInstance().getErrorMessageDialog(getContext());
                        errorMessageDialog.setMessage(getContext().getResources().getString(R.string.change_password_msg));
                        errorMessageDialog.show();
                    }
                }
            });

            xoMembershipProvider.changePassword(userProfile.getSessionToken(),userProfile.getEmail(),currentPassword,newPassword);
        }
    }

    /**
     * Needs no stored profile, because the request carries only the email. Outcomes go to
     * mOnUserProfileListener when it is set, after the progress state is closed.
     */
    public void resetPassword(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, String email, MainActivity activity) {
        onHttpRequestTaskListener.onPreExecute(null, getContext());

        XOMembershipProvider xoMembershipProvider = new XOMembershipProvider(activity,new OnHttpResponseListener<ResponseMember>() {
            @Override
            public void onSuccess(ResponseMember baseDto) {
                onHttpRequestTaskListener.onPostExecute();
                if (mOnUserProfileListener != null) {
                    mOnUserProfileListener.onResetPasswordSuccess();
                }
            }

            @Override
            public void onFailed(String msg) {
                onHttpRequestTaskListener.onPostExecute();
                if (mOnUserProfileListener != null) {
                    mOnUserProfileListener.onResetPasswordFailure(msg);
                }
            }
        });

        xoMembershipProvider.resetPassword(email);
    }

    /**
     * Does nothing for a null model. On failure the model is cast to OnUserProfileListener, so the
     * object passed as userJoinOrLoginModel must implement that interface too.
     */
    public void onJoin(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, final UserJoinOrLoginModel userJoinOrLoginModel, MainActivity activity) {
        if (userJoinOrLoginModel != null) {
            onHttpRequestTaskListener.onPreExecute(null, getContext());

            XOMembershipProvider xoMembershipProvider = new XOMembershipProvider(activity, new OnHttpResponseListener<ResponseMember>() {
                @Override
                public void onSuccess(ResponseMember responseMember) {

                    UserProfile userProfile = loadJSONData(responseMember);
                    // The new profile is stored before loadWeddingProfileAfterJoin runs, because
                    // that method reads it back from the application.
                    LookBookApplication.getInstance().setUserProfile(userProfile);
                    loadWeddingProfileAfterJoin(onHttpRequestTaskListener, userJoinOrLoginModel);
                }

                @Override
                public void onFailed(String msg) {
                    if (onHttpRequestTaskListener != null) {
                        onHttpRequestTaskListener.onPostExecute();
                    }

                    ((OnUserProfileListener)userJoinOrLoginModel).onRequestFailure(msg);
                }
            });

            RequestMember requestMember = new RequestMember();
            requestMember.setEmail(userJoinOrLoginModel.getEmail());
            requestMember.setPassword(userJoinOrLoginModel.getPassword());

            // One marketing choice drives all five opt-in flags, so they are always sent together
            // as all true or all false.
            Optins optins = new Optins();
            optins.setTkKnotNews(userJoinOrLoginModel.isLoveSpam());
            optins.setTkKnotShopNews(userJoinOrLoginModel.isLoveSpam());
            optins.setTkNewsflashNews(userJoinOrLoginModel.isLoveSpam());
            optins.setTkStagesNews(userJoinOrLoginModel.isLoveSpam());
            optins.setTkThirdPartyInfo(userJoinOrLoginModel.isLoveSpam());
            requestMember.setOptins(optins);

            // Exactly one address is sent, tagged with the wedding type, so getSpecifiedAddresses
            // can find it in later member responses.
            List<Addresses> addressesList = new ArrayList<>();
            Addresses addresses = new Addresses();
            addresses.setCity(userJoinOrLoginModel.getWeddingCity());
            addresses.setState(userJoinOrLoginModel.getWeddingState());
            addresses.setAddressType(ADDRESS_TYPE_WEDDING);
            addressesList.add(addresses);
            requestMember.setAddressesList(addressesList);
            requestMember.setWeddingDate(userJoinOrLoginModel.getWeddingDate());


            xoMembershipProvider.createMember(requestMember);
        }
    }

    /**
     * Final step of joining. It attaches the wedding profile, closes progress, notifies the
     * listener and tracks one registration event: the favorite-attempt event when the model's
     * navigation type is the favorite one, the voluntary event otherwise.
     */
    private void loadWeddingProfileAfterJoin(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, final UserJoinOrLoginModel userJoinOrLoginModel) {
        MainActivity activity = (MainActivity) getContext();
        final UserProfile userProfile = LookBookApplication.getUserProfile();
        GetWeddingProvider provider = new GetWeddingProvider(activity, new OnHttpResponseListener<WeddingProfile>() {

            @Override
            public void onSuccess(WeddingProfile weddingProfile) {
                Log.d("Alex", "onSuccess() called with: weddingProfile = [" + weddingProfile + "]");
                if (weddingProfile != null) {
                    userProfile.setWeddingProfile(weddingProfile);
                    onHttpRequestTaskListener.onPostExecute();
                    if (mOnUserProfileListener != null) {
                        mOnUserProfileListener.onUserProfileDataReady(userProfile);
                    }
                    if (LookBookConstant.NAVIGATION_TYPE_FROM_FAVORITE == userJoinOrLoginModel.getNavigationType()) {
                        LookBookEvent.getAttemptToFavoriteNewRegistrationEvent().track();
                    } else {
                        LookBookEvent.getVoluntaryNewRegistrationEvent().track();
                    }
                }else {
                    // A null wedding profile is treated as a failure, so it also clears the stored
                    // profile.
                    onFailed("No wedding profile.");
                }
            }

            @Override
            public void onFailed(String msg) {
                Log.d("Alex", "onSuccess() called with: weddingProfile = [" + msg + "]");
                // Clearing the stored profile undoes the sign-in that onJoin stored, so a failed
                // join leaves no partial profile behind.
                LookBookApplication.getInstance().setUserProfile(null);
                onRequestFailure(msg, onHttpRequestTaskListener);
            }
        });

        // With no stored profile, no member id is set before the request is sent.
        if (userProfile != null) {
            provider.setMemberId(userProfile.getId());
        }

        provider.getWeddingProfile();

    }

    /**
     * Applies the new location to the profile and stores it on the application before the request
     * is sent, so the local change stays even if the request fails. Failures are only logged, and
     * no progress or listener callbacks are made.
     */
    public void updateAccountWeddingLocation(final UserProfile userProfile, UserProfileUpdateModel userProfileUpdateModel, MainActivity activity) {

        if (userProfile != null) {
            userProfile.setWeddingLocation(userProfileUpdateModel.getWeddingCity(), userProfileUpdateModel.getWeddingState());
            LookBookApplication.getInstance().setUserProfile(userProfile);
            UpdateWeddingProvider updateWeddingProvider = new UpdateWeddingProvider(activity, new OnHttpResponseListener<WeddingProfile>() {
                @Override
                public void onSuccess(WeddingProfile profile) {
                    Log.d("Alex", "onSuccess: profile: " + profile);
                    userProfile.setWeddingProfile(profile);
                    LookBookApplication.getInstance().setUserProfile(userProfile);
                }

                @Override
                public void onFailed(String msg) {
                    Log.d("Alex", "onFailed: errorMsg: " + msg);
                }
            });

            updateWeddingProvider.updateWeddingProfile(userProfile.getWeddingProfile());
        }
    }

    /**
     * Copies the location and the date text onto the profile first, then sends the profile's
     * wedding profile. On success the returned wedding profile replaces the old one, the listener
     * is notified, and only then is the progress state closed. Failures go to onRequestFailure.
     */
    public void updateAccount(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, final UserProfile userProfile, UserProfileUpdateModel userProfileUpdateModel, MainActivity activity) {

        if (userProfile != null) {
            userProfile.setWeddingLocation(userProfileUpdateModel.getWeddingCity(), userProfileUpdateModel.getWeddingState());
            userProfile.setWeddingDateAsString(userProfileUpdateModel.getWeddingDate());
            onHttpRequestTaskListener.onPreExecute(null, getContext());

            UpdateWeddingProvider updateWeddingProvider = new UpdateWeddingProvider(activity, new OnHttpResponseListener<WeddingProfile>() {
                @Override
                public void onSuccess(WeddingProfile responseMember) {
                    userProfile.setWeddingProfile(responseMember);
                    mOnUserProfileListener.onUserProfileDataReady(userProfile);
                    onHttpRequestTaskListener.onPostExecute();
                }

                @Override
                public void onFailed(String msg) {
                    onRequestFailure(msg, onHttpRequestTaskListener);
                }
            });

            updateWeddingProvider.updateWeddingProfile(userProfile.getWeddingProfile());
        }
    }

    /**
     * Sends a member update that carries only the five opt-in flags, all set from loveSpam.
     * Success is only logged and failure is ignored, so callers get no result either way.
     */
    public void sendTipsAndOfferApi(boolean loveSpam, final UserProfile userProfile) {
        if(userProfile != null) {
            MainActivity activity = (MainActivity) getContext();
            RequestMember requestMember = new RequestMember();
            Optins optins = new Optins();
            optins.setTkKnotNews(loveSpam);
            optins.setTkKnotShopNews(loveSpam);
            optins.setTkNewsflashNews(loveSpam);
            optins.setTkStagesNews(loveSpam);
            optins.setTkThirdPartyInfo(loveSpam);
            requestMember.setOptins(optins);

            XOMembershipProvider xoMembershipProvider = new XOMembershipProvider(activity, new OnHttpResponseListener<ResponseMember>() {
                @Override
                public void onSuccess(ResponseMember responseMember) {
                    Log.v("user_profile", "send tips and offer success");
                }

                @Override
                public void onFailed(String msg) {

                }

            });
            xoMembershipProvider.updateMember(requestMember,userProfile.getSessionToken());
        }
    }

    // Parses a month/day/year date string
    private static Date getTime(String dateString) {
        Date date = null;
        if (!TextUtils.isEmpty(dateString) && !dateString.equals("null")) {
            String[] dateParts = dateString.split("/");
            // Calendar.getInstance starts at the current moment and only month, day and year are
            // replaced, so the returned Date keeps the current time of day.
            Calendar calendar = Calendar.getInstance();
            // Calendar months count from zero, so the text month 6 becomes index 5. Text with
            // fewer than three slash-separated parts, or a non-numeric part, throws.
            calendar.set(Calendar.MONTH, (Integer.parseInt(dateParts[0])) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[1]));
            calendar.set(Calendar.YEAR, Integer.parseInt(dateParts[2]));
            date = calendar.getTime();
        }
        return date;
    }

    /**
     * Callback set used by the login, join, password and update flows. onRequestFailure also
     * receives errors from any flow whose task listener implements this interface.
     */
    public interface OnUserProfileListener {
        void onUserProfileDataReady(UserProfile userProfile);

        void onResetPasswordSuccess();

        void onResetPasswordFailure(String errorMsg);

        void onRequestFailure(String errorMsg);

    }

    public interface OnSynchronizeListener {
        void onSynchronizeSuccess(UserProfile userProfile);
    }

    /**
     * Supplies login and join input. loadUserProfile needs its task listener to implement this,
     * and getNavigationType picks the registration event tracked after joining.
     */
    public interface UserJoinOrLoginModel {
        String getEmail();

        String getPassword();

        String getWeddingLocation();

        String getWeddingDate();

        String getWeddingCity();

        String getWeddingState();

        boolean isLoveSpam();

        int getNavigationType();

    }

    /**
     * Supplies edited account values. Only the wedding city, state and date are read by the update
     * methods here.
     */
    public interface UserProfileUpdateModel {
        String getFirstName();

        String getLastName();

        String getWeddingDate();

        String getWeddingMarketCode();

        String getWeddingCity();

        String getWeddingState();

    }

    public interface LoadUserProfileListener {
        void onLoadUserProfile(UserProfile userProfile);
    }

    //region Handle favorite items
    private void loadWeddingProfile(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener) {
        // Second step of login. It reads the profile that loadMemberInfo stored and, on success,
        // hands over to loadAllFavoritesWhenLogin. Any failure, including a null wedding profile,
        // clears the stored profile so the user is not left half signed in.
        MainActivity activity = (MainActivity) getContext();
        final UserProfile userProfile = LookBookApplication.getUserProfile();
        GetWeddingProvider provider = new GetWeddingProvider(activity, new OnHttpResponseListener<WeddingProfile>() {

            @Override
            public void onSuccess(WeddingProfile weddingProfile) {
                Log.d("Alex", "onSuccess() called with: weddingProfile = [" + weddingProfile + "]");
                if (weddingProfile != null) {
                    userProfile.setWeddingProfile(weddingProfile);
                    loadAllFavoritesWhenLogin(onHttpRequestTaskListener);
                }else {
                    onFailed("No wedding profile.");
                }
            }

            @Override
            public void onFailed(String msg) {
                Log.d("Alex", "onSuccess() called with: weddingProfile = [" + msg + "]");
                LookBookApplication.getInstance().setUserProfile(null);
                onRequestFailure(msg, onHttpRequestTaskListener);
            }
        });

        if (userProfile != null) {
            provider.setMemberId(userProfile.getId());
        }

        provider.getWeddingProfile();
    }


    /**
     * Last step of login. It opens a second progress state with a null context and, on success,
     * processes the favorites, closes progress and delivers the finished profile to
     * mOnUserProfileListener. Failure clears the stored profile. With no stored profile nothing
     * happens, and no callback is made.
     */
    public void loadAllFavoritesWhenLogin(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener) {
        MainActivity activity = (MainActivity) getContext();
        final UserProfile userProfile = LookBookApplication.getUserProfile();
        if (userProfile != null) {
            if (onHttpRequestTaskListener != null) {
                onHttpRequestTaskListener.onPreExecute(null,null);
            }

            XOFavoriteProvider xoFavoriteProvider = FavoriteProviderFactory.create(userProfile,activity, new OnHttpResponseListener<List<ResponseFavorite>>() {
                @Override
                public void onSuccess(List<ResponseFavorite> responseFavoriteList) {
                    handleResponseFavoriteGroups(responseFavoriteList,userProfile);
                    if (onHttpRequestTaskListener != null) {
                        onHttpRequestTaskListener.onPostExecute();
                    }
                    if (mOnUserProfileListener != null) {
                        mOnUserProfileListener.onUserProfileDataReady(userProfile);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    LookBookApplication.getInstance().setUserProfile(null);
                    onRequestFailure(msg, onHttpRequestTaskListener);
                }
            });

            xoFavoriteProvider.getFavoritesBaseInfo(userProfile.getSessionToken());
        }
    }

    /**
     * Same fetch as the login variant, but it only refreshes the profile's favorites. It notifies
     * no listener, and on failure the stored profile is kept.
     */
    public void loadAllFavorites(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener) {
        MainActivity activity = (MainActivity) getContext();
        final UserProfile userProfile = LookBookApplication.getUserProfile();
        if(userProfile != null) {
            if (onHttpRequestTaskListener != null) {
                onHttpRequestTaskListener.onPreExecute(null,null);
            }

            XOFavoriteProvider xoFavoriteProvider = FavoriteProviderFactory.create(userProfile, activity, new OnHttpResponseListener<List<ResponseFavorite>>() {
                @Override
                public void onSuccess(List<ResponseFavorite> responseFavoriteList) {
                    handleResponseFavoriteGroups(responseFavoriteList,userProfile);
                    if (onHttpRequestTaskListener != null) {
                        onHttpRequestTaskListener.onPostExecute();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    onRequestFailure(msg, onHttpRequestTaskListener);
                }
            });

            xoFavoriteProvider.getFavoritesBaseInfo(userProfile.getSessionToken());
        }
    }

    /**
     * Fetches the favorites only to refresh the stored wedding-dress count and recommendation
     * flag. The profile's favorite lists are left alone.
     */
    public void getWeddingDressFavoritesCount(final AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener) {
        MainActivity activity = (MainActivity) getContext();
        final UserProfile userProfile = LookBookApplication.getUserProfile();
        if(userProfile != null) {
            if (onHttpRequestTaskListener != null) {
                onHttpRequestTaskListener.onPreExecute(null,null);
            }

            XOFavoriteProvider xoFavoriteProvider = FavoriteProviderFactory.create(userProfile, activity, new OnHttpResponseListener<List<ResponseFavorite>>() {
                @Override
                public void onSuccess(List<ResponseFavorite> responseFavoriteList) {
                    countWeddingDresses(responseFavoriteList,userProfile);
                    if (onHttpRequestTaskListener != null) {
                        onHttpRequestTaskListener.onPostExecute();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    onRequestFailure(msg, onHttpRequestTaskListener);
                }
            });

            xoFavoriteProvider.getFavoritesBaseInfo(userProfile.getSessionToken());
        }
    }

    /**
     * Removes entries whose item is still null after setup, which changes the caller's list. It
     * counts entries with a product id and category "wedding-dresses". A null or empty list saves
     * nothing, so the previous count and flag stay.
     */
    private void countWeddingDresses(List<ResponseFavorite> responseFavoriteList ,UserProfile userProfile) {

        int weddingDressesFavoritesCount = 0;

        if (responseFavoriteList != null && !responseFavoriteList.isEmpty()) {
            Iterator<ResponseFavorite> iterator = responseFavoriteList.iterator();
            ResponseFavorite responseFavorite;
            UserFavorite userFavorite;
            while (iterator.hasNext()) {
                responseFavorite = iterator.next();
                UserFavoriteProvider.setupBaseInfoForFavoriteItem(responseFavorite);
                if (null == responseFavorite.getItem()) {
                    iterator.remove();
                    continue;
                }

                // Null items were removed just above, so this cast always runs and userFavorite is
                // never null here.
                userFavorite = responseFavorite.getItem() != null ? (UserFavorite) responseFavorite.getItem() : null;
                if (userFavorite != null && userFavorite.getProductId() != null) {
                    if (!TextUtils.isEmpty(userFavorite.getCategory()) && userFavorite.getCategory().equals("wedding-dresses")) {
                        weddingDressesFavoritesCount++;
                    }
                }
            }

            saveWeddingDressFavoritesCount(weddingDressesFavoritesCount);
        }
    }

    /**
     * Rebuilds three parallel lists so that index i describes the same favorite in each, and
     * stores them with the filtered list on the profile. Example: for three entries, one with a
     * null item is removed. One with a product id in category "wedding-dresses" adds its product
     * id, id and id, making the count 1. One without a product id but with response category
     * "Wedding Dresses" adds object id, user-favorite id and id, making the count 2.
     */
    private void handleResponseFavoriteGroups(List<ResponseFavorite> responseFavoriteList ,UserProfile userProfile) {
        ArrayList<String> favoriteIds = new ArrayList<>();
        ArrayList<String> favoriteObjectIds = new ArrayList<>();
        ArrayList<String> userFavoriteIds = new ArrayList<>();
        int weddingDressesFavoritesCount = 0;

        if (responseFavoriteList != null && !responseFavoriteList.isEmpty()) {
            Iterator<ResponseFavorite> iterator = responseFavoriteList.iterator();
            ResponseFavorite responseFavorite;
            UserFavorite userFavorite;
            while (iterator.hasNext()) {
                responseFavorite = iterator.next();
                UserFavoriteProvider.setupBaseInfoForFavoriteItem(responseFavorite);
                if (null == responseFavorite.getItem()) {
                    iterator.remove();
                    continue;
                }

                // Starts an image download for each kept favorite with a non-empty URL, passing a
                // null listener, so nothing waits on the result.
                String url = responseFavorite.getImageUrl();
                if(!TextUtils.isEmpty(url)) {
                    CustomizedImageLoader.getInstance().downloadImage(responseFavorite.getImageUrl(), null);
                }

                userFavorite = responseFavorite.getItem() != null ? (UserFavorite) responseFavorite.getItem() : null;
                if (userFavorite != null && userFavorite.getProductId() != null) {
                    if (!TextUtils.isEmpty(userFavorite.getCategory()) && userFavorite.getCategory().equals("wedding-dresses")) {
                        weddingDressesFavoritesCount++;
                    }
                    favoriteObjectIds.add(userFavorite.getProductId());
                    userFavoriteIds.add(userFavorite.getId());
                    favoriteIds.add(userFavorite.getId());
                } else {
                    // This branch is reached only when the product id is null, because the item is
                    // non-null at this point. The wedding-dress check therefore uses the response
                    // category or the product type instead.
                    SearchableItem searchableItem = ((UserFavorite) responseFavorite.getItem()).getItem();

                    // Drop unresolved favorites whose category is not a LookBook favorite type
                    if (searchableItem == null && !TextUtils.isEmpty(responseFavorite.getCategory()) &&
                            !LookBookConstant.sLookBookFavoriteType.contains(responseFavorite.getCategory())) {
                        // A removed entry adds nothing to the count or the three id lists below.
                        iterator.remove();
                        continue;
                    }

                    // This branch compares against "Wedding Dresses" or the product type "Wedding
                    // Gowns", not the "wedding-dresses" text checked for favorites that have a
                    // product id.
                    if ((!TextUtils.isEmpty(responseFavorite.getCategory()) && "Wedding Dresses".equals(responseFavorite.getCategory()))
                            || (searchableItem != null && searchableItem instanceof Product && ((Product) searchableItem).getProductType()
                            .equals("Wedding Gowns"))) {
                        weddingDressesFavoritesCount++;
                    }

                    favoriteObjectIds.add(responseFavorite.getObjectId());
                    userFavoriteIds.add(responseFavorite.getUserFavoriteId());
                    // userFavorite is non-null here, so its id is added, which keeps all three
                    // lists the same length.
                    favoriteIds.add(userFavorite != null ? userFavorite.getId() : null);
                }
            }


            // Runs only for a non-empty list, so an empty response leaves the previous favorites
            // and count untouched instead of clearing them.
            userProfile.setResponseFavoriteList(responseFavoriteList);
            userProfile.setFavorites(null, favoriteIds, favoriteObjectIds, userFavoriteIds);
            saveWeddingDressFavoritesCount(weddingDressesFavoritesCount);
        }
    }

    /**
     * Saves the count, then rewrites the recommendation flag on every call: true when the count is
     * 5 or more, false otherwise. So a count of 4 gives false, 5 gives true, and a later count of
     * 3 turns access off again.
     */
    private void saveWeddingDressFavoritesCount(int favoritesCount) {
        String key = LookBookApplication.PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT;
        LookBookApplication.getInstance().editSharedPreference(
                LookBookApplication.getInstance().getSharedPreferences(),
                key,
                favoritesCount
        );

        if (favoritesCount >= 5) {
            LookBookApplication.getInstance().editSharedPreference(
                    LookBookApplication.getInstance().getSharedPreferencesRecommendation(),
                    "is_permit_access_to_recommendation",
                    true
            );
        } else {
            LookBookApplication.getInstance().editSharedPreference(
                    LookBookApplication.getInstance().getSharedPreferencesRecommendation(),
                    "is_permit_access_to_recommendation",
                    false
            );
        }
    }
    //endregion
}
