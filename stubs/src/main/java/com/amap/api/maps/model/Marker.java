package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK: a marker on the map, drawn with its image's bottom centre at
 * its position; later or raised markers are drawn above earlier ones.
 */
public final class Marker {
    /** The map this marker is on; it is told to redraw or drop the marker. */
    public interface Host {
        void markerChanged(Marker marker);

        void markerRemoved(Marker marker);

        /** A z-index above every marker's. */
        float nextZ();
    }

    private final Host host;
    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private Object object;
    private boolean removed;
    public float zIndex;

    public Marker(Host host, MarkerOptions options, float zIndex) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.markerChanged(this);
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.markerChanged(this);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Raises the marker above all others. */
    public void setToTop() {
        zIndex = host.nextZ();
        host.markerChanged(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
        host.markerRemoved(this);
    }
}
