package com.tordalia.roadlens.entity;

/** Reply of "roadlenDeviceResourceRequestTaskStatus". */
public class TaskStatusEntity {
	public int result;
	public TaskStatus detail;
}
