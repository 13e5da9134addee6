/*
 * Stores a start and an end, both as unparsed strings.
 */
package com.welleto.sdk.core.api.json;

public class Date_range {
    public String start;
    public String end;
}
