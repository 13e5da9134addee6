/*
 * Wraps a single mutable public string set at construction.
 */
package app.download.storage;

public class ValueHolder {
    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}
