package com.tordalia.roadlens.entity;

/** The share page of a clip. */
public class Share {
	public String url;
}
