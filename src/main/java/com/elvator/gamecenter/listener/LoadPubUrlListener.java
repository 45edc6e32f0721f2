/*
 * Callback pair: the loaded URL on success, nothing on failure.
 */
package com.elvator.gamecenter.listener;

public interface LoadPubUrlListener {
    void loadSuccess(String url);

    void loadFailed();
}
