package com.tordalia.app.event;

/**
 * Asks the data tab's week page to reload its points.
 */
public class UpdateWeekPoints {
}
