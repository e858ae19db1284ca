/*
 * Callbacks between a swipeable product image and its owner: remove or favorite presses, release,
 * image reset and relayout with a state code, touch enabling, attaching the FaceImageView, and a
 * finished check.
 */
package com.torrovo.lookbook.recommendation.listener;

import com.torrovo.lookbook.recommendation.widget.FaceImageView;

public interface SwipeListener {
    void pressRelease();

    void pressButtonToRemove();

    void pressButtonToFavorite();

    void resetImage();

    void requestLayoutForImage(int state, FaceImageView faceImageView);

    void enableOnTouchSwipeView(boolean animationStep);

    void setFaceImageView(FaceImageView faceImage);

    boolean isFinished();
}
