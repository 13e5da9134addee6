/*
 * Empty interface with no members; it adds no behaviour to implementers.
 */
package app.download.storage;

public interface Marker {

}
