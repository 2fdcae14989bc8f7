package com.tordalia.oxygen.event;

/**
 * Posted when the user switches the vehicle.
 */
public class UpdateVche {
}
