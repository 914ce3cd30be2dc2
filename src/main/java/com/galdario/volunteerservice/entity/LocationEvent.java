/*
 * Each getInstance call builds and returns a new, field-less LocationEvent.
 */
package com.galdario.volunteerservice.entity;

public class LocationEvent {

    public static LocationEvent getInstance() {
        return new LocationEvent();
    }

}
