/*
 * Starts the circle screens by packing their arguments into Intent extras, and shows short toasts.
 * Methods that take a Context go through start, which adds FLAG_ACTIVITY_NEW_TASK when the Context
 * is not an Activity; methods that take an Activity start directly. showPublish and
 * showCommentPage use startActivityForResult, so the calling Activity gets the answer in
 * onActivityResult under the request code each one sets. Extra names are plain strings, so each
 * key written here must be spelt the same way where the started page reads it.
 */
package com.veldania.souyue.circle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.veldania.souyue.circle.activity.CircleCommentActivity;
import com.veldania.souyue.circle.activity.CircleIndexActivity;
import com.veldania.souyue.circle.activity.CirclePublishActivity;
import com.veldania.souyue.circle.activity.CircleRewardsActivity;
import com.veldania.souyue.circle.activity.CircleShareActivity;
import com.veldania.souyue.circle.activity.PersonPageActivity;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.circle.model.PersonPageParam;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.model.ShareContent;

/** Toasts and the starts of the circle screens. */
public class UIHelper {

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toast.makeText takes this int as a string resource id; any other number throws
     * Resources.NotFoundException.
     */
    public static void ToastMessage(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starting an activity from a non-Activity Context, such as the application context, without
     * FLAG_ACTIVITY_NEW_TASK throws AndroidRuntimeException. An Activity context keeps the new
     * screen in the caller's task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a post with its follow-posts. */
    public static void showPostsDetail(Context context, long blogId, long interestId, String srpId) {
        Intent intent = new Intent(context, PostsActivity.class);
        intent.putExtra("blog_id", blogId);
        intent.putExtra("interest_id", interestId);
        intent.putExtra("srp_id", srpId);
        start(context, intent);
    }

    public static void showCircleIndex(Context context, String srpId, String keyword, String interestName,
            String interestLogo) {
        Intent intent = new Intent(context, CircleIndexActivity.class);
        intent.putExtra("srp_id", srpId);
        intent.putExtra("keyword", keyword);
        intent.putExtra("interest_name", interestName);
        intent.putExtra("interest_logo", interestLogo);
        start(context, intent);
    }

    public static void showRewardsPage(Activity activity, long postsId, long interestId, long userId) {
        Intent intent = new Intent(activity, CircleRewardsActivity.class);
        intent.putExtra("blog_id", postsId);
        intent.putExtra("interest_id", interestId);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    /** Edits a post; the page answers with result code 1792 and the extras publishPosts and publish_type. */
    public static void showPublish(Activity activity, Posts posts, long interestId, String srpId, int publishType) {
        Intent intent = new Intent(activity, CirclePublishActivity.class);
        // Posts travels as a Serializable extra, so the started page works on a serialized copy
        // and its edits don't reach the caller's object; the copy must also fit within the Binder
        // transaction size limit.
        intent.putExtra("posts", posts);
        intent.putExtra("interest_id", interestId);
        intent.putExtra("srp_id", srpId);
        intent.putExtra("publish_type", publishType);
        // publishType is sent both as an extra and as the request code, so onActivityResult can
        // tell publish kinds apart. It must not be negative, because a negative request code
        // starts the page without returning a result.
        activity.startActivityForResult(intent, publishType);
    }

    /** The replies of a post; the page answers with result code 400 and the extras posts_id and newReplyList. */
    public static void showCommentPage(Activity activity, Posts posts, boolean isAdmin, long interestId,
            String nickname, String image, long userId, int role, String srpId, int isBantalk) {
        Intent intent = new Intent(activity, CircleCommentActivity.class);
        intent.putExtra("posts", posts);
        intent.putExtra("isAdmin", isAdmin);
        intent.putExtra("interest_id", interestId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("image", image);
        intent.putExtra("user_id", userId);
        intent.putExtra("role", role);
        intent.putExtra("srp_id", srpId);
        intent.putExtra("is_bantalk", isBantalk);
        activity.startActivityForResult(intent, 400);
    }

    /** Shares a post into the circle's digest. */
    public static void showPostsFriend(Activity activity, long blogId, String token, String interestName,
            long interestId, boolean isDigest) {
        Intent intent = new Intent(activity, CircleShareActivity.class);
        // All three share methods open CircleShareActivity and differ by the "type" extra:
        // "digest" here, "friend" in showImFriend and "interest" in shareToInterest.
        intent.putExtra("type", "digest");
        intent.putExtra("blog_id", blogId);
        intent.putExtra("token", token);
        intent.putExtra("interest_name", interestName);
        intent.putExtra("interest_id", interestId);
        intent.putExtra("isDigest", isDigest);
        activity.startActivity(intent);
    }

    /** Shares a post to the user's circles and friends. */
    public static void showImFriend(Activity activity, long interestId, boolean isFromPost, String imageUrl,
            String content, Posts posts, int interestType, boolean isShare, String shareUrl, String fromId) {
        Intent intent = new Intent(activity, CircleShareActivity.class);
        intent.putExtra("type", "friend");
        intent.putExtra("interest_id", interestId);
        intent.putExtra("isFromPost", isFromPost);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("content", content);
        intent.putExtra("posts", posts);
        intent.putExtra("interest_type", interestType);
        intent.putExtra("isShare", isShare);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("fromId", fromId);
        activity.startActivity(intent);
    }

    /** Shares a news item into a circle. */
    public static void shareToInterest(Activity activity, ShareContent content) {
        // Passes 0 as the circle id, so the share page receives interest_id 0 rather than no extra
        // at all.
        shareToInterest(activity, content, 0L);
    }

    public static void shareToInterest(Activity activity, ShareContent content, long interestId) {
        Intent intent = new Intent(activity, CircleShareActivity.class);
        intent.putExtra("type", "interest");
        // The content here is the circle model ShareContent, which is Serializable.
        // com.veldania.souyue.content.ShareContent does not implement Serializable and could not
        // be passed this way.
        intent.putExtra("content", content);
        intent.putExtra("interest_id", interestId);
        activity.startActivity(intent);
    }

    public static void showPersonPage(Activity activity, PersonPageParam param) {
        Intent intent = new Intent(activity, PersonPageActivity.class);
        // All person-page arguments travel inside one Serializable PersonPageParam under the
        // single "param" extra.
        intent.putExtra("param", param);
        activity.startActivity(intent);
    }
}
