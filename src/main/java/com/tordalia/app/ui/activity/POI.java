package com.tordalia.app.ui.activity;

/**
 * A point of interest shown on a map: name, phone, address and contact person.
 */
public class POI {
	public String name;
	public String tele;
	public String address;
	public String contracter;

	public POI(String name, String tele, String address) {
		this.name = name;
		this.tele = tele;
		this.address = address;
	}
}
