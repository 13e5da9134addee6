/*
 * Describes a play schedule: a time range, a date range, a play duration, a description, a type
 * and an integer id. All of these are public fields with plain getters and setters.
 */
package com.welleto.sdk.core.api.json;

public class Schedule {

    public Time_range time_range;
    public String play_duration;
    public String description;
    public Date_range date_range;
    /**
     * Each new instance starts with id 4 and keeps it until setId is called, so a schedule that is
     * never given an id still reports 4 rather than 0.
     */
    public int id = 4;
    public String type;

    public Date_range getDate_range() {
        return date_range;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getPlay_duration() {
        return play_duration;
    }

    public Time_range getTime_range() {
        return time_range;
    }

    public String getType() {
        return type;
    }

    public void setDate_range(Date_range date_range) {
        this.date_range = date_range;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlay_duration(String play_duration) {
        this.play_duration = play_duration;
    }

    public void setTime_range(Time_range time_range) {
        this.time_range = time_range;
    }

    public void setType(String type) {
        this.type = type;
    }
}
