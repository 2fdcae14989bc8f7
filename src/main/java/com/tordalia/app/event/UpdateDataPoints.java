package com.tordalia.app.event;

/**
 * Asks the data tab's day page to reload its points.
 */
public class UpdateDataPoints {
}
