package com.gallenia.videophoto.slideshowmaker.control.callback;

/**
 * The outcome of a background load.
 */
public interface LoadCallback {
    void onSuccess(Object result);

    void onFailed(String message);
}
