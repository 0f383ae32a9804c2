/*
 * Shows a grid of share targets in a popup window and sends the given content to whichever target
 * the user taps. The constructor fills the shared list of ShareItem entries, then builds the
 * popup, whose adapter reads that same list, so later deleteType calls change what is shown. Each
 * show method sizes the grid from the list before displaying the popup. A tap goes first to an
 * optional OnShareItemClickListener; if it returns false or none is set, setOnClick checks
 * storage, network and user type, calls the matching share helper, then dismisses the popup.
 */
package com.veldania.souyue.enterprise.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.dialog.ShareToSouyueFriendsDialog;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.pop.MyPopupWindow;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentQQ;
import com.veldania.souyue.share.ShareByTencentQQZone;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.util.ArrayList;

public class SharePopMenu {
    private Activity context;
    public MyPopupWindow popupWindow;
    private View view;
    private GridView gridView;
    private ShareContent content;
    private InternalShareContent interContent;
    private SharePopAdapter popAdapter;
    /**
     * Backing data for the adapter, in display order; getShareTypeList hands out this live list,
     * not a copy, so changes to it show up on the next adapter refresh.
     */
    ArrayList<ShareItem> list = new ArrayList<ShareItem>();
    /**
     * Set only when Sina Weibo is chosen, so onActivityResult can pass the login result back to
     * it.
     */
    private SsoHandler mSsoHandler;
    private String utype;
    private Http http;
    /**
     * Optional hook consulted before the built-in share handling; null means every tap uses the
     * default path.
     */
    private OnShareItemClickListener mOnItemClick;

    /**
     * Returns the list object itself; callers editing it should call deleteType or otherwise
     * refresh the adapter.
     */
    public ArrayList<ShareItem> getShareTypeList() {
        return list;
    }

    public SharePopMenu(Activity context, ShareContent content,
            InternalShareContent interContent) {
        this.interContent = interContent;
        this.context = context;
        this.content = content;
        // Picks the item set: the full fixed list here, or the config-gated list below.
        if (ConfigApi.isSouyue()) {
            initData();
        } else {
            // 非搜悦版本：QQ、微信、微博按配置显示
            initData_SuperA();
        }

        // Must run after the list is filled and before any deleteType call, because deleteType
        // notifies popAdapter, which only exists once this has run.
        initPopView();
    }

    /** Without internal content there is nothing to share to souyue friends or the digest. */
    public SharePopMenu(Activity context, ShareContent content) {
        this(context, content, null);
        // The chained calls are safe only because the delegated constructor has already created
        // popAdapter.
        deleteType(ShareType.SOUYUE_FRIEND).deleteType(ShareType.FRIEND_RECOMMEND);
    }

    /**
     * Inflates the grid layout and wraps it in a full-width, content-high popup. Setting a
     * background drawable together with outside-touchable lets a touch outside the grid close the
     * popup.
     */
    private void initPopView() {
        view = LayoutInflater.from(context).inflate(R.layout.share_menu_pop,
                null);
        popAdapter = new SharePopAdapter(context);
        gridView = (GridView) view.findViewById(R.id.share_gridview);
        gridView.setAdapter(popAdapter);
        popAdapter.notifyDataSetChanged();
        popupWindow = new MyPopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Height is the number of rows of four items, rounded up, times 75dp converted to pixels.
     * Example: 9 items give ceil(2.25) = 3 rows, 225dp, which is 450px at density 2.0; 8 items
     * give exactly 2 rows.
     */
    private void setGridViewHeight() {
        double height = Math.ceil(list.size() / 4.0d) * 75
                * context.getResources().getDisplayMetrics().density;
        gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) height));
    }

    /**
     * Resizes the grid first so any items removed since construction are reflected, then anchors
     * the popup below the given view with the caller's offsets.
     */
    public void showAsDropDown(View parent, int x, int y, boolean isPullUp) {
        initPopWindow();
        popupWindow.isPullUp = isPullUp;
        popupWindow.showAsDropDown(parent, x, y);
        popupWindow.update();
    }

    private void initPopWindow() {
        setGridViewHeight();
    }

    /**
     * Same as showAsDropDown with zero offsets and the pull-up flag forced on.
     */
    public void showPullUp(View parent) {
        initPopWindow();
        popupWindow.isPullUp = true;
        popupWindow.showAsDropDown(parent, 0, 0);
        popupWindow.update();
    }

    /**
     * Places the popup at the top-right gravity, shifted horizontally by half the anchor's
     * on-screen x and vertically by its on-screen y. Example: an anchor at screen (400, 120) gives
     * offsets (200, 120).
     */
    public void showAtLocation(View parent) {
        initPopWindow();
        int[] xy = new int[2];
        parent.getLocationOnScreen(xy);
        popupWindow.showAtLocation(parent, Gravity.TOP
                | Gravity.RIGHT, xy[0] / 2, xy[1]);
        popupWindow.update();
    }

    /**
     * Centers the popup on the screen of the given view, with no offset and no update call.
     */
    public void showTT(View parent) {
        initPopWindow();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Fixed list for the main build: two in-app targets, then QQ, WeChat, Weibo, email and SMS,
     * nine items in all.
     */
    private void initData() {
        list.add(new ShareItem(R.drawable.ic_sy_friend_icon, "搜悦网友", 0,
                ShareType.SOUYUE_FRIEND));
        list.add(new ShareItem(R.drawable.ic_sy_digest_icon, "网友推荐区", 0,
                ShareType.FRIEND_RECOMMEND));
        list.add(new ShareItem(R.drawable.ic_tencent_qq_friend_icon, "QQ", 0,
                ShareType.QQ));
        list.add(new ShareItem(R.drawable.ic_tencent_qq_zone_icon, "QQ空间", 0,
                ShareType.QQ_ZONE));
        list.add(new ShareItem(R.drawable.ic_weix_icon, "微信好友", 0,
                ShareType.WEI_XIN));
        list.add(new ShareItem(R.drawable.ic_friends_quan_icon, "朋友圈", 0,
                ShareType.WEI_XIN_CIRCLE));
        list.add(new ShareItem(R.drawable.ic_sina_icon, "新浪微博", 0,
                ShareType.SINA_WEIBO));
        list.add(new ShareItem(R.drawable.ic_email_icon, "邮件", 0,
                ShareType.EMAIL));
        list.add(new ShareItem(R.drawable.ic_sms_icon, "信息", 0, ShareType.SMS));
    }

    /**
     * 非搜悦版本：QQ、微信、微博按配置显示
     */
    private void initData_SuperA() {
        list.add(new ShareItem(R.drawable.ic_sy_friend_icon, "搜悦网友", 0,
                ShareType.SOUYUE_FRIEND));
        list.add(new ShareItem(R.drawable.ic_sy_digest_icon, "网友推荐区", 0,
                ShareType.FRIEND_RECOMMEND));
        // Each third-party pair is added only when its TradeUrlConfig flag is on; the two in-app
        // targets and email and SMS are always present.
        if (TradeUrlConfig.ISQQ) {
            list.add(new ShareItem(R.drawable.ic_tencent_qq_friend_icon, "QQ", 0,
                    ShareType.QQ));
            list.add(new ShareItem(R.drawable.ic_tencent_qq_zone_icon, "QQ空间", 0,
                    ShareType.QQ_ZONE));

        }

        if (TradeUrlConfig.ISWX) {
            list.add(new ShareItem(R.drawable.ic_weix_icon, "微信好友", 0,
                    ShareType.WEI_XIN));
            list.add(new ShareItem(R.drawable.ic_friends_quan_icon, "微信朋友圈", 0,
                    ShareType.WEI_XIN_CIRCLE));
        }

        if (TradeUrlConfig.ISSINA) {
            list.add(new ShareItem(R.drawable.ic_sina_icon, "新浪微博", 0,
                    ShareType.SINA_WEIBO));
        }
        list.add(new ShareItem(R.drawable.ic_email_icon, "邮件", 0,
                ShareType.EMAIL));
        list.add(new ShareItem(R.drawable.ic_sms_icon, "信息", 0, ShareType.SMS));
    }

    /**
     * Removes only the first item whose type matches; breaking right after the remove keeps the
     * for-each loop from touching the changed list. An absent type leaves the list unchanged but
     * still refreshes the adapter. Returns this so calls can chain.
     */
    public SharePopMenu deleteType(ShareType type) {
        for (ShareItem item : list) {
            if (type == item.type) {
                list.remove(item);
                break;
            }
        }
        popAdapter.notifyDataSetChanged();
        return this;
    }

    private class ShareItem {
        public int icon;
        public String name;
        /**
         * Every item is built with 0 here; nothing in this class reads it back.
         */
        public int position;
        public ShareType type;

        public ShareItem(int icon, String name, int position, ShareType type) {
            this.icon = icon;
            this.name = name;
            this.position = position;
            this.type = type;
        }
    }

    private static class ViewHolder {
        TextView share_way;
        ImageView share_icon;
    }

    private class SharePopAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public SharePopAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made each time, but on a reused row it is replaced by the one
            // stored in the view's tag, so the lookups run only when a row is inflated.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sharemenu_item,
                        parent, false);
                holder.share_way = (TextView) convertView
                        .findViewById(R.id.share_way);
                holder.share_icon = (ImageView) convertView
                        .findViewById(R.id.share_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ShareItem item = (ShareItem) getItem(position);
            holder.share_way.setText(item.name);
            holder.share_icon.setImageResource(item.icon);
            // The click listener is set again on every bind, so a reused row always dispatches the
            // item now at this position rather than the one it first showed.
            setOnItemClick(item, convertView, context);
            return convertView;
        }

    }

    private void setOnClick(final ShareItem item, final View convertView,
            final Activity context) {
        // Both checks end the click early with a toast and leave the popup open.
        if (!Utils.isSDCardExist()) {
            Toast.makeText(MainApplication.getInstance(),
                    context.getString(R.string.sdcard_exist), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (!Http.isNetworkAvailable())
        {
            SouYueToast.makeText(context, context.getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
            return;
        }
        // User type and the Http instance are refreshed on every tap; shareToDigest relies on the
        // http value set here.
        utype = SYUserManager.getInstance().getUserType(); // 获取当前用户类型
        http = new Http(this);
        switch (item.type) {
        case SOUYUE_FRIEND:// 搜悦网友
            // A non-null type other than "1" shows a LoginAlert, and the share runs only from its
            // confirm button; a null type or "1" shares at once.
            if (utype != null && !utype.equals("1")) {
                LoginAlert loginDialog = new LoginAlert(context,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The souyue-friend and recommend paths read interContent, so the
                                // two-argument constructor, which has none, lists neither.
                                share2SYFriends(interContent.content);
                            }
                        }, CommonStringsApi.SHARE_JHQ_WARNING,
                        1);
                loginDialog.show();
            } else {
                share2SYFriends(interContent.content);
            }
            break;
        case FRIEND_RECOMMEND:// 网友推荐
            if (utype != null && !utype.equals("1")) {
                LoginAlert loginDialog = new LoginAlert(context,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                shareToDigest();
                            }
                        }, CommonStringsApi.SHARE_JHQ_WARNING,
                        0);
                loginDialog.show();
            } else {
                shareToDigest();
            }
            break;
        case QQ:// QQ
            ShareByTencentQQ.getInstance().share(context, content);
            break;
        case QQ_ZONE:// QQ空间
            ShareByTencentQQZone.getInstance().share(context, content);
            break;
        case SINA_WEIBO:// 新浪微博
            // Keeps the returned handler so the host activity's result can complete Weibo
            // authorization through onActivityResult.
            mSsoHandler = ShareByWeibo.getInstance().share(context, content);
            break;
        case TENCENT_WEIBO:// 腾讯微博
             ShareByTencentWeiboSSO.getInstance().share(context,content);
            break;
        case WEI_XIN:// 微信
            // The boolean picks the WeChat target: false for a friend chat, true for the friends
            // circle.
            ShareByWeixin.getInstance().share(content, false);
            break;
        case WEI_XIN_CIRCLE:// 朋友圈
            ShareByWeixin.getInstance().share(content, true);
            break;
        case REN_REN:// 人人
            ShareByRenren.getInstance().share(context, content);
            break;
        case EMAIL:// 邮件
            ShareByEmailOrOther.shareByEmail(context, content);
            break;
        case SMS:// 信息
            ShareByEmailOrOther.shareBySMS(context, content);
            break;
        default:
            break;
        }
        // Runs for every type, so the popup also closes while a LoginAlert is still waiting for an
        // answer.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Copies the internal content's keyword, id, title and description into a SearchResultItem and
     * opens ShareToSouyueFriendsDialog as an activity, passing the item in a bundle and the text
     * as the "content" extra.
     */
    private void share2SYFriends(String content) {
        SearchResultItem searchResultItem = new SearchResultItem();
        searchResultItem.keyword_$eq(interContent.keyword);
        searchResultItem.srpId_$eq(interContent.id);
        searchResultItem.keyword_$eq(interContent.keyword);
        searchResultItem.title_$eq(interContent.title);
        searchResultItem.description_$eq(interContent.description);
        Bundle b = new Bundle();
        Intent i = new Intent();
        b.putSerializable("searchResultItem", searchResultItem);
        i.setClass(context, ShareToSouyueFriendsDialog.class);
        i.putExtras(b);
        i.putExtra("content", content);
        context.startActivity(i);
    }

    /**
     * A positive newsId shares by id alone; otherwise every field is sent. A null imageUrls
     * becomes an empty string, and publishDate is turned into text by concatenation.
     */
    public void shareToDigest() {
        if (interContent.newsId > 0) {
            http.share(getToken(), interContent.newsId);
        } else {
            http.share(
                    getToken(),
                    interContent.sourceUrl,
                    StringUtils.shareTitle(interContent.title,
                            interContent.description),
                    interContent.imageUrls == null ? "" : interContent.imageUrls
                            .toString().trim(), interContent.description,
                    interContent.publishDate + "", interContent.source,
                    interContent.keyword, interContent.id);
        }
    }

    /**
     * Returning true marks the tap as handled and skips the built-in share; returning false lets
     * setOnClick run as usual.
     */
    public static interface OnShareItemClickListener {
        public boolean onClick(ShareItem item);
    }

    public static enum ShareType {
        SOUYUE_FRIEND, // 搜悦网友
        FRIEND_RECOMMEND, // 网友推荐
        QQ, // qq
        QQ_ZONE, // qq空间
        SINA_WEIBO, // 新浪微博
        WEI_XIN, // 微信
        WEI_XIN_CIRCLE, // 朋友圈
        TENCENT_WEIBO, // 腾讯微博
        REN_REN, // 人人网
        EMAIL, // 邮件
        SMS; // 短信
    }

    private String getToken() {
        return SYUserManager.getInstance().getToken();
    }

    /**
     * Keeps the item, row view and activity final so the anonymous listener can reach them when
     * the row is tapped.
     */
    private void setOnItemClick(final ShareItem item, final View convertView,
            final Activity context) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClick) {
                    if (!mOnItemClick.onClick(item)) {
                        setOnClick(item, convertView, context);
                    }
                } else {
                    setOnClick(item, convertView, context);
                }
            }
        });
    }

    public void setOnItemClickLitener(OnShareItemClickListener listener) {
        this.mOnItemClick = listener;
    }

    /**
     * The host activity must forward its results here for Sina Weibo login to finish; calls before
     * any Weibo share do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
