package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap SDK's SupportMapFragment (outside library, not served; the map is a
 * renderer). Its view is a plain placeholder: a grid, the centre, and the map's markers as dots
 * with their texts. A long press reports the point under the finger to the map's listener.
 */
public class SupportMapFragment extends Fragment {
    private final AMap map = new AMap();

    public AMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), map);
        map.view = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        map.view = null;
        super.onDestroyView();
    }

    static class MapView extends View {
        private final AMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float touchX, touchY;

        MapView(Context context, final AMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AMap.OnMapLongClickListener l = map.getOnMapLongClickListener();
                    if (l == null) {
                        return false;
                    }
                    l.onMapLongClick(map.fromOffset(touchX - getWidth() / 2f, touchY - getHeight() / 2f));
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            }
            return super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            float step = 40 * getResources().getDisplayMetrics().density;
            paint.setStrokeWidth(1);
            paint.setColor(Color.rgb(0xC8, 0xD4, 0xC0));
            for (float x = cx % step; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
            for (float y = cy % step; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
            paint.setColor(Color.GRAY);
            canvas.drawLine(cx - 10, cy, cx + 10, cy, paint);
            canvas.drawLine(cx, cy - 10, cx, cy + 10, paint);
            LatLng t = map.getCameraTarget();
            double d = map.degreesPerPixel();
            double cos = Math.cos(Math.toRadians(t.latitude));
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            for (Marker m : map.getMapScreenMarkers()) {
                if (m.getPosition() == null) continue;
                float x = cx + (float) ((m.getPosition().longitude - t.longitude) / d);
                float y = cy - (float) ((m.getPosition().latitude - t.latitude) / (d * cos));
                paint.setColor(m.getColor());
                canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
                if (m.getSnippet() != null) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(m.getSnippet(), x + 12 * getResources().getDisplayMetrics().density, y, paint);
                }
            }
        }
    }
}
