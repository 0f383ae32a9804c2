/*
 * Builds the share targets once, in the constructor, and shows them in a grid inside a title-less
 * dialog pinned to the bottom of the screen. A tap dismisses the dialog and passes the target's
 * position code, exposed as the adapter's item id, to the picker. setImageDownloadSucc may be
 * called before or after showBottonDialog: the flag is stored and applied to a new grid, or
 * applied directly to an existing one.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.activity.PickerMethod;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's share sheet at the bottom of the screen. A pick hands its position to the
 * PickerMethod: 0 digest, 1 Sina Weibo, 2 WeChat, 3 Moments, 4 mail, 5 SMS, 8 web friend, 9 IM
 * friend, 10 circle, 11 QQ, 12 QQ space; QQ, WeChat and Weibo only where TradeUrlConfig allows them.
 * Type "9" is an SRP's news, "10" the super search, "11" a page without keyword (no circle).
 */
public class ShareMenuDialog {
    private final Activity activity;
    private final PickerMethod picker;
    /**
     * Each entry is {position code, drawable id, string id}, and list order is display order.
     */
    private final List<int[]> items = new ArrayList<int[]>();
    private Dialog dialog;
    private GridView grid;
    /**
     * Kept so that a grid created later starts disabled while the picture is loading.
     */
    private boolean imageLoading;

    public ShareMenuDialog(Activity activity, PickerMethod picker, String type) {
        this.activity = activity;
        this.picker = picker;
        // The order is web friend, IM friend, digest, optional circle, optional QQ pair, optional
        // WeChat pair, optional Weibo, then mail and SMS. For example, type "11" with all three
        // config flags off gives five cells coded 8, 9, 0, 4, 5.
        add(8, R.drawable.ic_sy_friend_icon, R.string.share_web_friend);
        add(9, R.drawable.ic_im_friend_icon, R.string.share_im_friend);
        add(0, R.drawable.ic_sy_digest_icon, R.string.share_digest);
        // Calling equals on the constant tolerates a null type, which keeps the circle entry.
        if (!"11".equals(type)) add(10, R.drawable.ic_interest_icon, R.string.share_interest);
        if (TradeUrlConfig.ISQQ) {
            add(11, R.drawable.ic_tencent_qq_friend_icon, R.string.share_qq);
            add(12, R.drawable.ic_tencent_qq_zone_icon, R.string.share_qzone);
        }
        if (TradeUrlConfig.ISWX) {
            add(2, R.drawable.ic_weix_icon, R.string.share_wx);
            add(3, R.drawable.ic_friends_quan_icon, R.string.share_wx_circle);
        }
        if (TradeUrlConfig.ISSINA) add(1, R.drawable.ic_sina_icon, R.string.share_sina);
        add(4, R.drawable.ic_email_icon, R.string.share_email);
        add(5, R.drawable.ic_sms_icon, R.string.share_sms);
    }

    private void add(int position, int icon, int name) {
        items.add(new int[] {position, icon, name});
    }

    public void showBottonDialog() {
        // Each call builds a new dialog and grid, and the grid field then refers to the latest
        // one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.share_menu_pop, null);
        grid = (GridView) view.findViewById(R.id.share_gridview);
        // Applies a loading flag that was set before the sheet was shown.
        grid.setEnabled(!imageLoading);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() { return items.size(); }
            public Object getItem(int i) { return items.get(i); }
            // The id is the position code, not the grid index, and onItemClick depends on this:
            // the first cell has index 0 but id 8.
            public long getItemId(int i) { return items.get(i)[0]; }
            public View getView(int i, View v, ViewGroup parent) {
                // A recycled cell is reused and only its icon and text are replaced.
                if (v == null) v = LayoutInflater.from(activity).inflate(R.layout.sharemenu_item, parent, false);
                ((ImageView) v.findViewById(R.id.share_icon)).setImageResource(items.get(i)[1]);
                ((TextView) v.findViewById(R.id.share_way)).setText(items.get(i)[2]);
                return v;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Closes the sheet before the picker runs, so whatever the picker opens is not
                // covered by it.
                dialog.dismiss();
                picker.loadData((int) id);
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width and only as tall as the grid needs, together with the bottom gravity above.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** True while the share picture is still loading: the sheet waits for it. */
    public void setImageDownloadSucc(boolean loading) {
        imageLoading = loading;
        // grid is null until the first showBottonDialog, so before that only the flag is stored.
        if (grid != null) grid.setEnabled(!loading);
    }
}
