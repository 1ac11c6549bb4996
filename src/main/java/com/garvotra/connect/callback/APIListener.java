/*
 * Receives API results that APICallback forwards after its shared handling.
 */
package com.garvotra.connect.callback;

public interface APIListener<T> {
    void onSuccess(T model);
    void onFailure();
}
