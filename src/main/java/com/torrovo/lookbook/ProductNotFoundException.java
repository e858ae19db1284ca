/*
 * LookBookException with a fixed message for a product that cannot be found.
 */
package com.torrovo.lookbook;

public class ProductNotFoundException extends LookBookException{
	private static final long serialVersionUID = 1L;

	public ProductNotFoundException() {
		super(String.format("Dress not found exception"));
	}
	
}
