/*
 * Opens on a black full-screen image showing the default_big placeholder. It then loads the
 * clicked item of the passed TouchGallerySerializable through the shared ImageLoader and steps to
 * the next image on every tap.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.huap.R;
import com.veldania.souyue.module.TouchGallerySerializable;

/** Shows the tapped image of the extra touchGalleryItems full screen; a tap moves to the next one. */
public class TouchGalleryActivity extends Activity {
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TouchGallerySerializable tg = (TouchGallerySerializable) getIntent().getSerializableExtra("touchGalleryItems");
        final ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.drawable.default_big);
        setContentView(image);
        // With no extra or no items, the placeholder stays and no tap handler is set.
        if (tg == null || tg.getItems() == null || tg.getItems().isEmpty()) {
            return;
        }
        index = tg.getClickIndex();
        ImageLoader.getInstance().displayImage(tg.getItems().get(index), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: with 3 items, index 2 goes to (2+1)%3 = 0, the first image.
                index = (index + 1) % tg.getItems().size();
                ImageLoader.getInstance().displayImage(tg.getItems().get(index), image);
            }
        });
    }
}
