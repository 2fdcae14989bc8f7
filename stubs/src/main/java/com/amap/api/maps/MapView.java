/*
 * Paints a plain grid in place of map tiles, with no labels, info windows or location dot. On top
 * it paints the polylines, then the markers in zIndex order. It feeds raw touches to the AMap it
 * owns as pans, pinch zooms and taps.
 */
package com.amap.api.maps;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK, whose native engine does not run under Robolectric: a view
 * that draws a plain tile grid and the markers, pans with a drag, zooms with a pinch, reports
 * every touch, marker taps and map taps, and reports the map loaded, then its first camera, once it has a size.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
    private float lastX, lastY, downX, downY, pinchDistance, pinchZoom;
    private boolean moved;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gridPaint.setColor(Color.rgb(210, 205, 190));
        BitmapDescriptorFactory.init((Application) context.getApplicationContext());
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty here, as are the other lifecycle calls below; the SDK's MapView needs them to create,
     * pause and free its map engine.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.mapLoadedListener != null) {
                        map.mapLoadedListener.onMapLoaded();
                    }
                    map.cameraMoveFinished();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(236, 232, 220));
        double world = map.worldSize();
        double[] origin = map.toScreen(new com.amap.api.maps.model.LatLng(85, -180));
        double step = AMap.TILE;
        double startX = origin[0] - Math.ceil(origin[0] / step) * step;
        for (double x = startX; x < getWidth(); x += step) {
            canvas.drawLine((float) x, 0, (float) x, getHeight(), gridPaint);
        }
        double startY = origin[1] - Math.ceil(origin[1] / step) * step;
        for (double y = startY; y < getHeight() && world > 0; y += step) {
            canvas.drawLine(0, (float) y, getWidth(), (float) y, gridPaint);
        }
        for (com.amap.api.maps.model.Polyline line : map.polylines) {
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            for (int i = 1; i < line.getPoints().size(); i++) {
                double[] a = map.toScreen(line.getPoints().get(i - 1));
                double[] b = map.toScreen(line.getPoints().get(i));
                canvas.drawLine((float) a[0], (float) a[1], (float) b[0], (float) b[1], linePaint);
            }
        }
        for (Marker m : sortedMarkers()) {
            if (m.getIcon() == null || m.getPosition() == null) {
                continue;
            }
            Bitmap b = m.getIcon().getBitmap();
            double[] p = map.toScreen(m.getPosition());
            canvas.drawBitmap(b, (float) (p[0] - b.getWidth() / 2.0), (float) (p[1] - b.getHeight()), null);
        }
    }

    private List<Marker> sortedMarkers() {
        List<Marker> list = new ArrayList<Marker>(map.markers);
        Collections.sort(list, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.zIndex, b.zIndex);
            }
        });
        return list;
    }

    /** The topmost marker whose image covers the point, or null. */
    private Marker markerAt(float x, float y) {
        List<Marker> list = sortedMarkers();
        for (int i = list.size() - 1; i >= 0; i--) {
            Marker m = list.get(i);
            if (m.getIcon() == null || m.getPosition() == null) {
                continue;
            }
            double[] p = map.toScreen(m.getPosition());
            int w = m.getIcon().getWidth(), h = m.getIcon().getHeight();
            if (x >= p[0] - w / 2.0 && x <= p[0] + w / 2.0 && y >= p[1] - h && y <= p[1]) {
                return m;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(ev);
        }
        float slop = 8 * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = ev.getX();
                lastY = downY = ev.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchDistance = distance(ev);
                pinchZoom = map.getCameraPosition().zoom;
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int keep = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(keep);
                lastY = ev.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() >= 2) {
                    if (map.getUiSettings().zoomGestures && pinchDistance > 0) {
                        float zoom = (float) (pinchZoom + Math.log(distance(ev) / pinchDistance) / Math.log(2));
                        map.setCamera(new com.amap.api.maps.model.CameraPosition(map.getCameraPosition().target, zoom, 0, 0), false);
                    }
                } else {
                    if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
                        moved = true;
                    }
                    if (moved && map.getUiSettings().scrollGestures) {
                        map.panBy(ev.getX() - lastX, ev.getY() - lastY);
                    }
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    map.cameraMoveFinished();
                } else {
                    Marker m = markerAt(ev.getX(), ev.getY());
                    if (m != null && map.markerClickListener != null) {
                        // The returned flag is ignored here; in the SDK, false lets its default
                        // marker handling run.
                        map.markerClickListener.onMarkerClick(m);
                    } else if (m == null && map.mapClickListener != null) {
                        map.mapClickListener.onMapClick(map.fromScreen(ev.getX(), ev.getY()));
                    }
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private static float distance(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1), dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
