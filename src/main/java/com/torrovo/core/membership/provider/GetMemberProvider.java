package com.torrovo.core.membership.provider;

import com.torrovo.core.membership.model.member.ResponseMember;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.net.HttpURLConnection;

/**
 * GetMemberProvider will invoke get member service of membership web service.
 * 
 */
public class GetMemberProvider extends MemberShipWebServiceProvider<ResponseMember> {

	private static String url = "https://%s/members?apikey=%s";

	/**
	 * Construct GetMemberProvider Object by given parameters
	 * 
	 * @param onHttpRequestListener
	 *            onHttpSentListener engine object
	 * @param membershipSessionToken
	 *            the token of session
	 * @param onMembershipRespondListener
	 *            http response listener
	 */
	public GetMemberProvider(OnHttpRequestListener onHttpRequestListener, String membershipSessionToken,
							 OnHttpResponseListener onMembershipRespondListener) {
		super(onHttpRequestListener, onMembershipRespondListener);
		// The session token is stored through the inherited setter rather than placed directly in
		// the header map.
		setMembershipSessionToken(membershipSessionToken);
	}

	@Override
	protected String getURL() {
		return url;
	}

	/**
	 * call sendGetRequest to get member web service
	 */
	public void getMember() {
		 // This is the same URL as CreateMemberProvider; only the GET method separates the two
		 // calls.
		 sendGetRequest();
	}

	/**
	 * Leaves the connection open.
	 */
	@Override
	protected void disConnection(HttpURLConnection httpURLConnection) {
	}

	@Override
	protected String getRequestMethod() {
		return "GET";
	}

	@Override
	protected ResponseMember getResponse(String result) {
		return ResponseMember.getResponseMember(result);
	}
}
