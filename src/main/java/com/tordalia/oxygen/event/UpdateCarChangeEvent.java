package com.tordalia.oxygen.event;

/** Posted after the user's cars changed, for screens that show the car list. */
public class UpdateCarChangeEvent {
}
