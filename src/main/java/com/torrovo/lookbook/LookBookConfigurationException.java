/*
 * Checked LookBookException subtype for configuration errors, carrying only a message.
 */
package com.torrovo.lookbook;

public class LookBookConfigurationException extends LookBookException{
	private static final long serialVersionUID = 1L;

	public LookBookConfigurationException(String message) {
		super(message);
	}
}
