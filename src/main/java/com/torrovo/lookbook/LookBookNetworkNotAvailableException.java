package com.torrovo.lookbook;

/**
 * Exception used to notify application classes that the Internet connection
 * of this device is not available.
 */
public class LookBookNetworkNotAvailableException extends LookBookException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is fixed; callers cannot supply their own.
	 */
	public LookBookNetworkNotAvailableException() {
		super("The Internet connection appears to be offline.");
	}
}
