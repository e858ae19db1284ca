package com.torrovo.core.membership.provider;

import com.torrovo.core.membership.model.member.RequestMember;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

/**
 * XOMembershipProvider
 * <p>
 * This class implements all of the functions of the membership library, all of the functions are asynchronous.
 */
public class XOMembershipProvider {

    /**
     * Every provider created below reads its headers, API key and host application from this
     * listener in its constructor.
     */
    private OnHttpRequestListener onHttpRequestListener;

    private OnHttpResponseListener onMembershipRespondListener;

    /**
     * public constructor of XOMembershipProvider class
     *
     * @param onHttpRequestListener        request listener implemented by client
     * @param onMembershipRespondListener, be used to post result to Activity thread
     */
    public XOMembershipProvider(OnHttpRequestListener onHttpRequestListener,
                                OnHttpResponseListener onMembershipRespondListener) {
        // Neither listener is checked for null here. A null request listener fails at the first
        // call, when a provider constructor reads it.
        this.onHttpRequestListener = onHttpRequestListener;
        this.onMembershipRespondListener = onMembershipRespondListener;
    }

    /**
     * This method is used to create new member
     *
     * @param requestMember
     */
    public void createMember(RequestMember requestMember) {
        // Each call builds a new provider, so every request has its own header map and a session
        // token never carries over to another call. The call returns at once, and the result
        // arrives later through onMembershipRespondListener.
        CreateMemberProvider provider = new CreateMemberProvider(onHttpRequestListener, onMembershipRespondListener);
        provider.createMember(requestMember);
    }

    /**
     * This method is used to GetMember
     *
     * @param membershipSessionToken membershipSessionToken
     */
    public void getMember(String membershipSessionToken) {
        GetMemberProvider provider = new GetMemberProvider(onHttpRequestListener, membershipSessionToken, onMembershipRespondListener);
        provider.getMember();
    }

    /**
     * This method is used to login member
     *
     * @param email    member's email
     * @param password member's password
     */
    public void loginMember(String email, String password) {
        LoginMemberProvider provider = new LoginMemberProvider(onHttpRequestListener, onMembershipRespondListener);
        provider.login(email, password);
    }

    /**
     * This method is used to update member
     *
     * @param memberRequest
     * @param membershipSessionToken
     */
    public void updateMember(RequestMember memberRequest, String membershipSessionToken) {
        // memberRequest must be non-null. Its JSON is sent with PATCH, and a null token sends the
        // request without the session header.
        UpdateMemberProvider provider = new UpdateMemberProvider(onHttpRequestListener, membershipSessionToken, onMembershipRespondListener);
        provider.updateMember(memberRequest);
    }

    /**
     * This method is used to send reset password request
     *
     * @param email
     */
    public void resetPassword(String email) {
        ResetPasswordProvider provider = new ResetPasswordProvider(onHttpRequestListener, onMembershipRespondListener);
        provider.resetPassword(email);
    }

    /**
     * This method is used to change password
     *
     * @param token
     * @param email
     * @param currentPassword
     * @param newPassword
     */
    public void changePassword(String token, String email, String currentPassword, String newPassword) {
        ChangePasswordProvider provider = new ChangePasswordProvider(onHttpRequestListener, token, onMembershipRespondListener);
        provider.changePassword(email, currentPassword, newPassword);
    }
}
