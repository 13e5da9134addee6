/*
 * Groups a play-rule id with a Schedule and an Asset. No import names these two types, so Schedule
 * here is the one in this setplayrule package, not com.welleto.sdk.core.api.json.Schedule.
 */
package com.welleto.sdk.core.api.json.setplayrule;

//serialize setPlayRule() request object
public class SetPlayruleDTO {

    public String id;
    public Schedule schedule;
    public Asset asset;

    public Asset getAsset() {
        return asset;
    }

    public String getId() {
        return id;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * Relies on the toString of Schedule and Asset; an unset part prints as "null".
     */
    @Override
    public String toString() {
        return "SetPlayruleDTO [id = " + id + ", schedule = " + schedule + ", asset = " + asset + "]";
    }
}
