package com.tordalia.app.event;

/** Posted after login when the car data must be loaded again. */
public class NoticeRefreshDataEvent {
}
