/*
 * Base checked exception that the other exceptions here extend; carries a message only.
 */
package com.torrovo.lookbook;

public class LookBookException extends Exception{
	private static final long serialVersionUID = 1L;

	public LookBookException(String message) {
		super(message);
	}

}
