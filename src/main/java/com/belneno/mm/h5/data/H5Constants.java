/*
 * Page-name string constants, one for each app destination: lesson detail, login, the generic web
 * view, home, mine, homework submission, works and the file preview. Keeping them in one class
 * gives every use the same exact, case-sensitive spelling.
 */
package com.belneno.mm.h5.data;

public class H5Constants {
    /**
     * 跳转课程详情
     */
    public static final String PAGE_LESSON = "lesson";

    /**
     * 登录
     */
    public static final String PAGE_LOGIN = "login";

    /**
     * 通用webView
     */
    public static final String PAGE_WEBVIEW = "webview";

    /**
     * 首页
     */
    public static final String PAGE_HOME = "home";

    /**
     * 我的
     */
    public static final String PAGE_MINE = "mine";

    /**
     * 提交作业
     */
    public static final String PAGE_HOMEWORK_SUBMIT = "submitHomework";

    /**
     * 查看作品
     */
    public static final String PAGE_CIRCLE = "circle";

    /**
     * 预览图片,音频，视频
     */
    public static final String PAGE_FILES_BROWSERS = "filesBrowser";
}
