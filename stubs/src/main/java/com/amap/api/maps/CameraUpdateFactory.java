/*
 * Each update is worked out only when moveCamera or animateCamera applies it to the current camera
 * and the view's size at that moment. Zoom values outside 3..20 are clamped later by
 * AMap.setCamera, not here.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Stand-in for the AMap 3D map SDK: the camera changes the app asks for. */
public final class CameraUpdateFactory {

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition p) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return p;
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, zoom, c.tilt, c.bearing);
            }
        });
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside padding pixels. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h) {
                double x1 = AMap.mercatorX(bounds.southwest.longitude), x2 = AMap.mercatorX(bounds.northeast.longitude);
                double y1 = AMap.mercatorY(bounds.northeast.latitude), y2 = AMap.mercatorY(bounds.southwest.latitude);
                LatLng centre = new LatLng(AMap.latitudeOf((y1 + y2) / 2), AMap.longitudeOf((x1 + x2) / 2));
                double zx = Math.log(Math.max(1, w - 2 * padding) / (AMap.TILE * Math.max(1e-12, x2 - x1))) / Math.log(2);
                double zy = Math.log(Math.max(1, h - 2 * padding) / (AMap.TILE * Math.max(1e-12, y2 - y1))) / Math.log(2);
                return new CameraPosition(centre, (float) Math.min(zx, zy), c.tilt, c.bearing);
            }
        });
    }
}
