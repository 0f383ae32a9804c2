package com.veldania.souyue.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.souyue.bases.BaseActivity;

/**
 * Base of the screens that the code only names as intent targets: each opens and shows its name
 * and the extras it was given.
 */
public class TargetActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // One line per extra as "key: value"; with no extras only the class name shows.
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        TextView view = new TextView(this);
        // Padding is in pixels.
        view.setPadding(24, 24, 24, 24);
        view.setText(text);
        setContentView(view);
    }
}
