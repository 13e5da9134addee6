/*
 * A plain holder for a time span, kept as start and end strings.
 */
package com.welleto.sdk.core.api.json;

public class Time_range {
    public String start;
    public String end;
}
