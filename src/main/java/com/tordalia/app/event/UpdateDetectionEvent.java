package com.tordalia.app.event;

/**
 * Posted when a new vehicle exam score is known.
 */
public class UpdateDetectionEvent {
	public String scoreValue;

	public UpdateDetectionEvent(String scoreValue) {
		this.scoreValue = scoreValue;
	}
}
