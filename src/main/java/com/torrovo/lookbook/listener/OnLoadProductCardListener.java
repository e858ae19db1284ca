/*
 * A single callback signalling that product card loading finished.
 */
package com.torrovo.lookbook.listener;

public interface OnLoadProductCardListener {

    void onLoadFinished();

}
