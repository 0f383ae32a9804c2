package com.veldania.souyue.circle.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Texts of the post screen with the name or number set off in colour. */
public class TextViewUtil {
    private static final int NAME_COLOR = Color.rgb(0x2e, 0x7d, 0xd2);

    /**
     * The span covers only the text just appended, from the old length to the new one. For
     * example, "被打赏 " (4 chars) plus "3" gives a span of 4..5. EXCLUSIVE_EXCLUSIVE keeps text
     * inserted later at either edge uncoloured.
     */
    private static void append(SpannableStringBuilder sb, String text, int color) {
        int start = sb.length();
        sb.append(text == null ? "" : text);
        sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** "被打赏 3 次" with the number coloured. */
    public static void setTextPostsReward(TextView tv, String count, String before, String after) {
        // before is the starting text; a null before throws NullPointerException.
        SpannableStringBuilder sb = new SpannableStringBuilder(before);
        append(sb, count, Color.rgb(0xe0, 0x60, 0x20));
        sb.append(after);
        tv.setText(sb);
    }

    /** "name: text  time" for a reply. */
    public static void setTextWithHostAndTime(Context context, TextView tv, String nick, String text, String time) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // String concatenation turns a null nick into "null：". The colon is the full-width one.
        append(sb, nick + "：", NAME_COLOR);
        sb.append(text).append("  ");
        append(sb, time, Color.GRAY);
        tv.setText(sb);
    }

    /** "name(楼主): text" for a voice reply. */
    public static void setTextWithHost(Context context, TextView tv, String nick, String text, boolean isHost) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // "(楼主)" sits inside the coloured part, so the host mark takes the name colour.
        append(sb, nick + (isHost ? "(楼主)" : "") + "：", NAME_COLOR);
        sb.append(text);
        tv.setText(sb);
    }
}
