/*
 * Mutable pair of two public strings, set together by its constructor.
 */
package app.download.storage;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
