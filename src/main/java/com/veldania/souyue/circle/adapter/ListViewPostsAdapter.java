/*
 * Binds the Posts of a thread to circle_posts_item rows: floor number, nickname, time, text, a row
 * of image thumbnails and the replies joined as text. A delete button shows for admins and for the
 * post's own author. Confirming a delete stores the row in deleting and asks Http to delete it.
 * deletePostsSuccess shows the server's state as a toast; on state 1 it also removes that row,
 * redraws and tells the change listener. Http reports back to this adapter as its IHttpListener,
 * and onHttpError only shows a toast.
 */
package com.veldania.souyue.circle.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.huap.R;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.model.Reply;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.circle.util.Constant;
import com.veldania.souyue.circle.util.OnChangeListener;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYMediaplayer;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.List;

/**
 * The follow-posts under a post: floor, author, time, text, pictures and the first replies. An
 * admin or the author may delete a follow-post; the change listener then hears of it.
 */
public class ListViewPostsAdapter extends CommonBaseAdapter<Posts> implements IHttpListener {
    private final Context context;
    private final Http http;
    private long userId;
    private long interestId;
    private int role;
    private boolean isAdmin;
    private String keyWord, srp_id, nickName, image;
    private OnChangeListener changeListener;
    /**
     * The row of the delete waiting for its answer; it is set on confirm, then read and cleared by
     * deletePostsSuccess.
     */
    private Posts deleting;
    private SYMediaplayer audio;

    public ListViewPostsAdapter(Context context, List<Posts> list, long userId, long interestId, int role) {
        this.context = context;
        mDatas = list;
        this.userId = userId;
        this.interestId = interestId;
        this.role = role;
        // The adapter is its own listener, so Http's answers come back to its methods.
        this.http = new Http(this);
    }

    public void setKeyWord(String keyWord) { this.keyWord = keyWord; }
    public void setSrp_id(String srp_id) { this.srp_id = srp_id; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setImage(String image) { this.image = image; }
    public void setAdmin(boolean admin) { this.isAdmin = admin; }
    public void setRole(int role) { this.role = role; }
    public void setChangeListener(OnChangeListener changeListener) { this.changeListener = changeListener; }

    public SYMediaplayer getAudio() {
        return audio;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_posts_item, parent, false);
        }
        final Posts p = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(p.getNickname());
        ((TextView) convertView.findViewById(R.id.item_floor)).setText(p.getFloor_num() + "楼");
        ((TextView) convertView.findViewById(R.id.item_time)).setText(StringUtils.convertDate(p.getCreate_time()));
        ((TextView) convertView.findViewById(R.id.item_content)).setText(p.getContent());

        LinearLayout images = (LinearLayout) convertView.findViewById(R.id.item_images);
        // A recycled row still holds the previous post's thumbnails, so they are cleared before
        // this post's are added.
        images.removeAllViews();
        if (p.getImages() != null) {
            for (String url : p.getImages()) {
                ImageView iv = new ImageView(context);
                // Each thumbnail is a fixed 160 by 160 px square, cropped to fill, showing
                // default_small until its image loads.
                iv.setLayoutParams(new LinearLayout.LayoutParams(160, 160));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(R.drawable.default_small);
                ImageLoader.getInstance().displayImage(url, iv);
                images.addView(iv);
            }
        }

        StringBuilder replies = new StringBuilder();
        if (p.getReplyList() != null) {
            for (Reply r : p.getReplyList()) {
                // A newline goes only between replies, so two replies give two lines with no
                // trailing newline.
                replies.append(replies.length() == 0 ? "" : "\n").append(r.getNickname()).append("：").append(r.getContent());
            }
        }
        TextView replyView = (TextView) convertView.findViewById(R.id.item_replies);
        replyView.setText(replies);
        // With no replies, the view is taken out of the layout rather than left empty.
        replyView.setVisibility(replies.length() == 0 ? View.GONE : View.VISIBLE);

        long uid = Long.valueOf(SYUserManager.getInstance().getUserId());
        View delete = convertView.findViewById(R.id.item_delete);
        // A user id of 0 never matches, so a signed-out user sees the button only through the
        // admin flag.
        delete.setVisibility(isAdmin || (uid != 0 && uid == p.getUser_id()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setMessage("确定删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored before the request so the answer knows which row to
                                // remove; a second confirm before the answer replaces it.
                                deleting = p;
                                http.deletePosts(p.getBlog_id(), SYUserManager.getInstance().getToken());
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        return convertView;
    }

    public void deletePostsSuccess(HttpJsonResponse res, AjaxStatus status) {
        // The toast shows for every state; only state 1 removes the row.
        int state = res.getBody().get("state").getAsInt();
        UIHelper.ToastMessage(context, Constant.get_POST_DELETE_STATE_Label(state));
        if (state == 1 && deleting != null) {
            // Removes the stored object rather than a position, which may have moved since the
            // tap.
            mDatas.remove(deleting);
            notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.onChange(deleting);
            }
        }
        // Cleared on every answer, whatever its state.
        deleting = null;
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // The pending row stays in deleting and in the list, and nothing is retried.
        UIHelper.ToastMessage(context, "网络异常，请重试！");
    }
}
