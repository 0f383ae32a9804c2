/*
 * Builds a titleless wait dialog in code: a padded horizontal row with a spinner and the loading
 * string.
 */
package com.veldania.souyue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.huap.R;

/** A small "please wait" dialog with a spinner. */
public class PublicProgressMsgDialog extends Dialog {

    public PublicProgressMsgDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PublicProgressMsgDialog create() {
            // Each create call makes a new dialog; the Builder holds only the Context.
            PublicProgressMsgDialog dialog = new PublicProgressMsgDialog(context);
            // Must come before setContentView, because requesting a window feature after content
            // is set throws AndroidRuntimeException.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            // Padding values are raw pixels, so the gap looks smaller on denser screens.
            layout.setPadding(30, 30, 30, 30);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(R.string.loading);
            layout.addView(text);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
