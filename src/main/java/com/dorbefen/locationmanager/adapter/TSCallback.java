package com.dorbefen.locationmanager.adapter;

/**
 * Callback that receives either a result object or an error object.
 */
public interface TSCallback {
    public void success(Object result);
    public void error(Object error);
}
