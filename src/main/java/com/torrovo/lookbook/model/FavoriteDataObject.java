/*
 * Serializable holder that bundles an untyped object, a ProgressBar, an untyped listener and an
 * int type code. PRODUCT_TYPE and VENDOR_TYPE name two values for that code. The setters store
 * each reference exactly as given.
 */
package com.torrovo.lookbook.model;

import android.widget.ProgressBar;

import java.io.Serializable;

public class FavoriteDataObject implements Serializable {

	private Object mObject;
	private ProgressBar mProgressBar;
	private Object mListener;
	private int mType;

	public static final int PRODUCT_TYPE = 0;
	public static final int VENDOR_TYPE = 1;

	/**
	 * Pins the Java serialization stream version, so streams written by this class stay readable
	 * while this value is unchanged.
	 */
	private static final long serialVersionUID = -1279935218037795224L;

	public Object getObject() {
		return mObject;
	}

	public void setObject(Object mObject) {
		this.mObject = mObject;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public void setProgressBar(ProgressBar mProgressBar) {
		this.mProgressBar = mProgressBar;
	}

	public Object getListener() {
		return mListener;
	}

	public void setListener(Object mListener) {
		this.mListener = mListener;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}
}
