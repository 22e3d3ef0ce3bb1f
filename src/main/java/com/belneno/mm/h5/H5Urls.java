/*
 * Builds the absolute addresses of the H5 pages the app opens, all on one host. Most methods
 * return fixed strings. The rest append query parameters taken from the caller or from the stored
 * user and child records. editBabyUrl returns null when either record is missing, so its callers
 * must check for null.
 */
package com.belneno.mm.h5;

import com.zenlenix.BaseApplication;
import com.zenlenix.db.Baby;
import com.zenlenix.db.User;
import com.zenlenix.db.model.BabyDbModel;
import com.zenlenix.db.model.UserDbModel;
import com.belneno.mm.activity.CommonUtils;
import com.yuri.xlog.XLogger;
import android.net.Uri;

public class H5Urls {

    /**
     * The path is appended with no separator, so it should start with a slash; for example,
     * buildUrl("/mine") gives the host followed by /mine.
     */
    public static String buildUrl(String url) {
        return "https://m.h5site.example" + url; //页面地址
    }

    public static String homeworkDetailUrl(int lessonId) {
        // The child id comes from the application instance, not from a parameter; lessonId fills
        // the homeworkId query value.
        return "https://m.h5site.example/homework/detail?babyId=" + BaseApplication.instance.getBabyId() + "&homeworkId=" + lessonId;
    }

    public static String bindBabyUrl() {
        return "https://m.h5site.example/study/bindbaby";
    }

    public static String editBabyUrl() {
        User user = UserDbModel.getUser();
        if (user == null) {
            XLogger.i("user is null");
            return null;
        }
        Baby baby = BabyDbModel.getBaby();
        if (baby == null) {
            XLogger.i("baby is null");
            return null;
        }
        // Uri.encode escapes reserved characters such as & and = in the image URL and the name, so
        // each stays inside one query value; the other fields are appended without encoding.
        String headImage = CommonUtils.INSTANCE.getImageUrl(baby.headimg);
        return "https://m.h5site.example/mine/edit-baby?customerId=" + user.id + "&birthday=" + baby.birthday + "&gender=" + baby.gender + "&headimg=" + Uri.encode(headImage) + "&name=" + Uri.encode(baby.name) + "&customerType=" + user.type + "&babyId=" + baby.id;
    }

    /**
     * 商品详情H5
     */

    public static String goodsUrl(int id) {
        User user = UserDbModel.getUser();
        // With no stored user the invite id falls back to 0, so goodsUrl(12) then ends in
        // goodsId=12&inviteCustomerId=0.
        return "https://m.h5site.example/h5/goods.html?goodsId=" + id + "&inviteCustomerId=" + (user == null ? 0 : user.id);
    }

    /**
     * 地址填写
     */
    public static String addressUrl(String orderNo) {
        return "https://m.h5site.example/mine/address?orderId=" + orderNo;
    }

    /**
     * 首页作业
     */
    public static String homeworkUrl() {
        return "https://m.h5site.example/homework";
    }

    /**
     * 取消订阅题目列表
     */
    public static String unsubscribeUrl() {
        return "https://m.h5site.example/homework/unsub"; //页面地址
    }

    /**
     * 我的
     */
    public static String mineUrl() {
        return "https://m.h5site.example/mine"; //页面地址
    }

    /**
     * 获奖记录
     */
    public static String scholarshipUrl() {
        return "https://m.h5site.example/mine/scholarship";
    }

    /**
     * 用户协议
     */
    public static String agreementUrl() {
        return "https://m.h5site.example/mine/agreement";
    }

    /**
     * 隐私协议
     */
    public static String privacyUrl() {
        return "https://m.h5site.example/privacy";
    }

    /**
     * 下载页面
     */
    public static String downloadUrl() {
        return "https://m.h5site.example/h5/down.html";
    }
}
