/*
 * Android ProgressBar subclass that adds only the Serializable marker and a fixed
 * serialVersionUID; each constructor passes its arguments unchanged to the matching ProgressBar
 * constructor.
 */
package com.torrovo.lookbook.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.io.Serializable;

public class FavoriteLoadingProgressBar extends ProgressBar implements Serializable {

	private static final long serialVersionUID = -4601659055383082497L;

	public FavoriteLoadingProgressBar(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this (Context, AttributeSet) form when the view is declared in XML.
	 */
	public FavoriteLoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoriteLoadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
