/*
 * Carries a camera request's state as detail, alongside the inherited base reply fields.
 */
package com.tordalia.roadlens.entity;

import com.tordalia.network.OFBaseBean;

/** Reply of "roadlenDeviceResourceRequestTaskStatus". */
public class TaskStatusEntity extends OFBaseBean {
	public TaskStatus detail;
}
