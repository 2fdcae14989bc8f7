package com.tordalia.oxygen.event;

/** Posted when the car list and default car were loaded again. */
public class UpdateCarInfoFirstEvent {
	/** Whether the default car changed. */
	public boolean isCarHasChange;

	public UpdateCarInfoFirstEvent(boolean isCarHasChange) {
		this.isCarHasChange = isCarHasChange;
	}
}
