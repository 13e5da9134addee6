package com.welleto.sdk.core.db;

import android.content.Context;

import com.welleto.sdk.core.exception.RBTException;

/**
 * Abstraction for data cache makers
 *
 * @param <T> of the data model class that hold the data response
 */
public interface ICacheMaker<T> {

    /**
     * Cache the data model
     *
     * @param ctx  A Context object to access the local DB
     * @param data the data model object instance
     * @return true or false
     */
    boolean cacheMaker(Context ctx, T data);

    /**
     * @param ctx a Context object to get the cached data from DB
     * @return the cached data model object from local DB
     */
    T getCachedData(Context ctx);

    /**
     * Declare to handel exception in this scope
     *
     * @param e RBTException instance
     */
    void handelException(RBTException e);
}
