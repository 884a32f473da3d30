/*
 * Carries the chosen city through the event bus. getCity and getEntity both return the entity
 * passed in.
 */
package com.lormevio.busevents;

import com.lormevio.data.SupportCity;

/** Posted when the user picks another city. */
public class CityChangeEvent {
    private final SupportCity.ListEntity entity;

    public CityChangeEvent(SupportCity.ListEntity entity) {
        this.entity = entity;
    }

    public SupportCity.ListEntity getEntity() {
        return entity;
    }

    public SupportCity.ListEntity getCity() {
        return getEntity();
    }
}
