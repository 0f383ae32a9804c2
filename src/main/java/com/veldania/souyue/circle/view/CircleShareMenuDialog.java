/*
 * Builds the share sheet in code as a vertical list of text rows, one per target. On a tap it
 * closes itself and calls picker.loadData with that target's position.
 */
package com.veldania.souyue.circle.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.souyue.activity.PickerMethod;

/**
 * The share menu of a circle post: a sheet of targets; a tap hands the target's position to the
 * PickerMethod (1 Sina, 2 WeChat, 3 Moments, 4 mail, 5 SMS, 7 Tencent Weibo, 9 circle, 10 digest, 11 QQ, 12 Qzone).
 */
public class CircleShareMenuDialog extends Dialog {
    /**
     * POSITIONS and NAMES are parallel arrays: index i shows NAMES[i] and sends POSITIONS[i], so
     * index 2 shows 微信好友 and sends 2. Both must keep the same length and order.
     */
    private static final int[] POSITIONS = {9, 10, 2, 3, 1, 7, 11, 12, 4, 5};
    private static final String[] NAMES = {"帮友圈", "精华池", "微信好友", "朋友圈", "新浪微博", "腾讯微博", "QQ好友", "QQ空间", "邮件", "短信"};

    public CircleShareMenuDialog(Activity activity, final PickerMethod picker, boolean isDigest) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xfff4f4f4);
        for (int i = 0; i < NAMES.length; i++) {
            // When isDigest is set, the digest-pool entry (position 10) is left out, giving nine
            // rows instead of ten.
            if (isDigest && POSITIONS[i] == 10) continue;
            final int position = POSITIONS[i];
            TextView item = new TextView(activity);
            item.setText(NAMES[i]);
            item.setTextSize(16);
            item.setTextColor(0xff333333);
            item.setPadding(40, 24, 40, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed first, so it is already closing when the picker
                    // handles the choice.
                    dismiss();
                    picker.loadData(position);
                }
            });
            sheet.addView(item);
        }
        setContentView(sheet);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showBottonDialog() {
        show();
    }
}
