/*
 * Marker interface with no methods, shared by the content records that implement it.
 */
package com.welleto.sdk.data;

public interface IContent {
}
