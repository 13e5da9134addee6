/*
 * Ties a Schedule to a RingbackAssetDTO under an id, holding both by reference so that the setters
 * share the caller's objects.
 */
package com.welleto.sdk.data.smp;

import com.welleto.sdk.core.api.json.Schedule;

public class RingbackPlayruleDTO {
    public Schedule schedule;

    public RingbackAssetDTO asset;

    public String id;

    public Schedule getSchedule () {
        return schedule;
    }

    public void setSchedule (Schedule schedule) {
        this.schedule = schedule;
    }

    public RingbackAssetDTO getAsset () {
        return asset;
    }

    public void setAsset (RingbackAssetDTO asset) {
        this.asset = asset;
    }

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    /**
     * Prints the asset and the schedule through their own toString methods, or null for either
     * when unset.
     */
    @Override
    public String toString () {
        return "RingbackPlayruleDTO " + "[id = " + id + ", schedule = " + schedule + ", asset = " + asset + "]";
    }
}
