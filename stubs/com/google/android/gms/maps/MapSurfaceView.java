// Plain stand-in for the Google Maps SDK's map view: a blank, light surface that turns touches
// into the map's callbacks, with a "My location" button while my-location is on.
// Not Google's code.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * Handles only single-finger gestures: a tap, a pan once the finger moves past the touch slop, and
 * a long press that starts dragging a draggable marker; it has no pinch or double-tap zoom and no
 * rotation, which the SDK's map view supports.
 */
final class MapSurfaceView extends FrameLayout {
    static final int BACKGROUND = Color.rgb(0xEE, 0xEC, 0xE6);
    static final String MY_LOCATION = "My location";

    private final GoogleMap map;
    private final Button myLocationButton;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable longPress = this::onLongPress;
    private final int touchSlop;
    private final float markerRadius;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private Marker pressedMarker;
    private Marker pressedDraggable;
    private Marker draggedMarker;
    private boolean panning;
    private boolean longPressed;

    MapSurfaceView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setBackgroundColor(BACKGROUND);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        markerRadius = 24 * density;

        myLocationButton = new Button(context);
        myLocationButton.setText(MY_LOCATION);
        myLocationButton.setContentDescription(MY_LOCATION);
        myLocationButton.setOnClickListener(v -> map.myLocationButtonClicked());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        int margin = Math.round(12 * density);
        params.setMargins(margin, margin, margin, margin);
        addView(myLocationButton, params);
        updateMyLocationButton();
    }

    void updateMyLocationButton() {
        // Visibility depends only on isMyLocationEnabled, whereas the SDK also hides its button
        // when UiSettings turns the button off.
        myLocationButton.setVisibility(map.isMyLocationEnabled() ? VISIBLE : GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onSurfaceLaidOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                panning = false;
                longPressed = false;
                draggedMarker = null;
                pressedMarker = map.markerAt(x, y, markerRadius, false);
                pressedDraggable = map.markerAt(x, y, markerRadius, true);
                mainHandler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker != null) {
                    map.drag(draggedMarker, x, y);
                } else if (panning || Math.hypot(x - downX, y - downY) > touchSlop) {
                    mainHandler.removeCallbacks(longPress);
                    panning = true;
                    // The map follows the finger, so the camera moves the other way.
                    map.moveCamera(CameraUpdateFactory.scrollBy(lastX - x, lastY - y));
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                mainHandler.removeCallbacks(longPress);
                if (draggedMarker != null) {
                    map.endDrag(draggedMarker);
                } else if (!panning && !longPressed) {
                    map.tap(x, y, pressedMarker);
                }
                reset();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mainHandler.removeCallbacks(longPress);
                if (draggedMarker != null) {
                    map.endDrag(draggedMarker);
                }
                reset();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mainHandler.removeCallbacks(longPress);
        super.onDetachedFromWindow();
    }

    private void onLongPress() {
        longPressed = true;
        if (pressedDraggable != null && map.getMarkers().contains(pressedDraggable)) {
            draggedMarker = pressedDraggable;
            map.startDrag(draggedMarker);
        }
    }

    private void reset() {
        pressedMarker = null;
        pressedDraggable = null;
        draggedMarker = null;
        panning = false;
    }
}
