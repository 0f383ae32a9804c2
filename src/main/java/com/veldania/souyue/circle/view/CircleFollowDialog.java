/*
 * Bottom sheet for writing a follow-post. It collects picked image paths, builds a Posts for the
 * new follow-post and sends the text and image files through the Http it was given. Picking images
 * is left to the owner through three OnChangeListener callbacks, and the owner passes the results
 * back with addImagePath. On send, the draft is saved to SYSharedPreferences and a wait dialog
 * opens; later the owner reads getPublishPosts and closes both dialogs with dismissProcessDialog.
 */
package com.veldania.souyue.circle.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.veldania.huap.R;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.circle.util.OnChangeListener;
import com.veldania.souyue.dialog.PublicProgressMsgDialog;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The box for a follow-post to a main post: text and up to 9 pictures, sent with
 * {@code http.savePostsInfo}; the answer goes to the Http's own listener (the post screen).
 */
public class CircleFollowDialog extends Dialog {
    private final Activity activity;
    private final Http http;
    private final long interestId;
    private final Posts mainPosts;
    /**
     * Picked paths in pick order, kept free of duplicates by addImagePath.
     */
    private final List<String> imagePaths = new ArrayList<String>();
    private OnChangeListener listener, photoListener, addImgListener;
    private EditText edit;
    private TextView images;
    private Posts publishPosts;
    private PublicProgressMsgDialog progress;

    public CircleFollowDialog(Activity activity, Http http, long interestId, Posts mainPosts) {
        super(activity);
        this.activity = activity;
        this.http = http;
        this.interestId = interestId;
        this.mainPosts = mainPosts;
        // Must run before setContentView, or the window throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.circle_follow_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        edit = (EditText) findViewById(R.id.follow_edit);
        images = (TextView) findViewById(R.id.follow_images);
        findViewById(R.id.follow_add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image picked yet, the tap goes to listener. If images are already
                // picked, or listener is null, it goes to addImgListener, and with neither
                // listener set nothing happens.
                if (imagePaths.isEmpty() && listener != null) {
                    listener.onChange(null);
                } else if (addImgListener != null) {
                    addImgListener.onChange(null);
                }
            }
        });
        findViewById(R.id.follow_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoListener != null) photoListener.onChange(null);
            }
        });
        findViewById(R.id.follow_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Only the trimmed text counts, so all-whitespace input is treated as empty and stops here
        // with a toast, leaving publishPosts, the draft and the request untouched.
        String text = edit.getText().toString().trim();
        if (text.length() == 0) {
            UIHelper.ToastMessage(activity, "请输入跟帖内容");
            return;
        }
        publishPosts = new Posts();
        publishPosts.setMblog_id(mainPosts.getBlog_id());
        publishPosts.setContent(text);
        publishPosts.setUser_id(Long.valueOf(SYUserManager.getInstance().getUserId()));
        publishPosts.setCreate_time(String.valueOf(System.currentTimeMillis()));
        List<File> files = new ArrayList<File>();
        for (String path : imagePaths) files.add(new File(path));
        // A copy, so paths added after sending don't change the list in publishPosts.
        publishPosts.setImages(new ArrayList<String>(imagePaths));
        saveInfo(String.valueOf(mainPosts.getMblog_id())); // kept until the post screen hears it was sent
        progress = new PublicProgressMsgDialog.Builder(activity).create();
        progress.show();
        // Nothing here waits for the answer; the wait dialog stays up until the owner calls
        // dismissProcessDialog.
        http.savePostsInfo(interestId, mainPosts.getBlog_id(), SYUserManager.getInstance().getToken(), "", text, files);
    }

    public void showDialog() {
        show();
    }

    public void setEditText(String text) {
        edit.setText(text);
    }

    /** Keeps what was typed and picked for this post until it is sent. */
    public void saveInfo(String key) {
        // Writes two entries per post: key holds the current text and key + "_img" holds the paths
        // as a JSON array. For example, key "42" with one picked image writes "42" and "42_img" =
        // ["/sdcard/a.jpg"].
        SYSharedPreferences.getInstance().putString(key, edit.getText().toString());
        SYSharedPreferences.getInstance().putString(key + "_img", JSON.toJSONString(imagePaths));
    }

    public void addImagePath(List<String> paths) {
        if (paths == null) return;
        for (String p : paths) {
            // contains compares with equals, so the same path string picked twice is kept once; a
            // null list is ignored before this loop.
            if (!imagePaths.contains(p)) imagePaths.add(p);
        }
        // The label shows the count, for example 已选3张图片 for three paths; with no paths it is
        // cleared.
        images.setText(imagePaths.isEmpty() ? "" : "已选" + imagePaths.size() + "张图片");
    }

    public int getImgLen() {
        return imagePaths.size();
    }

    public void setListener(OnChangeListener listener) { this.listener = listener; }
    public void setPhotoListener(OnChangeListener photoListener) { this.photoListener = photoListener; }
    public void setAddImgListener(OnChangeListener addImgListener) { this.addImgListener = addImgListener; }

    public Posts getMainPosts() {
        return mainPosts;
    }

    public Posts getPublishPosts() {
        return publishPosts;
    }

    /** Closes the wait note and the box (what was typed stays saved unless the post screen cleared it). */
    public void dismissProcessDialog() {
        // progress is null if send never ran, so this check lets the method close the box alone.
        if (progress != null) progress.dismiss();
        dismiss();
    }
}
