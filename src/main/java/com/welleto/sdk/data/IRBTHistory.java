/*
 * Adds no methods; implementers take on exactly the ITrackStore contract.
 */
package com.welleto.sdk.data;

public interface IRBTHistory extends ITrackStore {
}
