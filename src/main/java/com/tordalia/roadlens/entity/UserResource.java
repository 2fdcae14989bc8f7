package com.tordalia.roadlens.entity;

/** The user's remaining looks. */
public class UserResource {
	public String takealookCount;
}
