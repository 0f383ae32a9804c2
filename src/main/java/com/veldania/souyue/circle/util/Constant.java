/*
 * Turns the numeric result of a post operation into the text shown to the user, with one shared
 * rule for all six operations.
 */
package com.veldania.souyue.circle.util;

/** Words for the state codes the circle post operations answer with (1 = done). */
public class Constant {
    /**
     * Codes 2 and 3 give the same no-permission and post-missing texts for every operation. Any
     * code other than 1, 2 or 3 gives the operation's failure text; for example,
     * get_POST_TOP_STATE_Label(0) or (-1) returns the top-failed text.
     */
    private static String label(int state, String done, String failed) {
        switch (state) {
            case 1:
                return done;
            case 2:
                return "没有权限";
            case 3:
                return "帖子不存在";
            default:
                return failed;
        }
    }

    public static String get_POST_TUISONG_STATE_Label(int result) {
        return label(result, "推送成功", "推送失败");
    }

    public static String get_POST_TOP_STATE_Label(int state) {
        return label(state, "置顶成功", "置顶失败");
    }

    public static String get_POST_PRIME_STATE_Label(int state) {
        return label(state, "加精成功", "加精失败");
    }

    public static String get_POST_DELETE_STATE_Label(int state) {
        return label(state, "删除成功", "删除失败");
    }

    public static String get_POST_CANCEL_TOP_STATE_Label(int state) {
        return label(state, "取消置顶成功", "取消置顶失败");
    }

    public static String get_POST_CANCEL_PRIME_STATE_Label(int state) {
        return label(state, "取消加精成功", "取消加精失败");
    }
}
