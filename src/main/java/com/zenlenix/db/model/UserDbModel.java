package com.zenlenix.db.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlenix.BaseApplication;
import com.zenlenix.db.DbManager;
import com.zenlenix.db.User;
import com.zenlenix.db.dao.UserDao;
import com.zenlenix.net.response.LoginResponse;
import com.zenlenix.utils.PrefsUtil;

/**
 * The signed-in user: one row, written at login and removed at logout.
 */
public class UserDbModel {

    private static UserDao dao() {
        return DbManager.getInstance().getDataBase().userDao();
    }

    public static User getUser() {
        return dao().load();
    }

    /**
     * 0 when nobody is signed in.
     */
    public static int getUserId() {
        User user = getUser();
        return user != null ? user.id : 0;
    }

    public static boolean isLogin() {
        User user = getUser();
        return user != null && !TextUtils.isEmpty(user.token);
    }

    /**
     * Replaces the stored user with the one in the answer, makes its token the one sent with
     * every request, and keeps the answer as JSON for the web pages ("key_login_json").
     */
    public static void saveLoginData(LoginResponse response) {
        LoginResponse.CustomerRes customer = response.customerRes;
        User user = new User();
        user.id = customer.id;
        user.token = response.token;
        user.familyId = customer.familyId;
        user.type = customer.type;
        user.mobile = customer.mobile;
        user.nickname = customer.nickname;
        user.headimg = customer.headimg;
        user.gender = customer.gender;
        user.isMainCustomer = customer.isMainCustomer;
        dao().deleteAll();
        user.save();
        BaseApplication.Companion.setToken(user.token);
        PrefsUtil.putString(BaseApplication.instance, "key_login_json", new Gson().toJson(response));
    }

    /**
     * Keeps a newly bound phone number on the stored user.
     */
    public static void insertPhone(String mobile) {
        User user = getUser();
        user.mobile = mobile;
        user.save();
    }

    public static void clearUser() {
        dao().deleteAll();
    }
}
