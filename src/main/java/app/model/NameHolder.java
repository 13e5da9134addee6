/*
 * Stores one name string; the constructor keeps only its first argument.
 */
package app.model;

public class NameHolder {

    public String name;

    public NameHolder(String name, String subtitle, String image) {
        this.name = name;
    }


}
