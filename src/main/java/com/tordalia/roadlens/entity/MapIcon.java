package com.tordalia.roadlens.entity;

/** Icons of the glance map's marker kinds, as the server lists them. */
public class MapIcon {
    public String vehicleIcon;
    public String photoIcon;
    public String videoIcon;
    public String groupIcon;
}
