/*
 * Holds the outcome of one HTTP request: either a status code, body and response headers, or an
 * error. The error constructors leave body and headers null and set status 500, so callers can
 * branch on the status code; the success constructor leaves the error fields null.
 */
package com.torrovo.lbapp.net;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class HttpRequestTaskResult {
	private int statusCode;
	private String responseBody;
	private String errorMessage;
	private Exception exception;
	private Map<String, List<String>> headers;

	public HttpRequestTaskResult(Exception exception) {
		this(null, exception);
	}

	public HttpRequestTaskResult(String errorMessage, Exception exception) {
		// An explicit message wins, then the exception's own message; if both are null the message
		// is null.
		this.errorMessage = errorMessage != null ? errorMessage
				: (exception != null) ? exception.getMessage() : null;
		this.exception = exception;
		this.statusCode = 500;
	}

	public HttpRequestTaskResult(int statusCode, String responseBody,
			Map<String, List<String>> headers) throws JSONException {
		this.responseBody = responseBody;
		this.headers = headers;
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Exception getException() {
		return exception;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}
}
