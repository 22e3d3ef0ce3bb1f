package com.belneno.app;

import com.belneno.mm.activity.CommonUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.zenlenix.BaseApplication;
import com.zenlenix.db.DbManager;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.utils.ConfigUtil;

/**
 * The application: points the client at the back end named by the SERVICE_URL meta-data and
 * media paths at MEDIA_URL, and opens the database.
 */
public class MyApplication extends BaseApplication {

    private static MyApplication sInstance;

    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        RetrofitClient.BASE_URL = ConfigUtil.getString(this, "SERVICE_URL");
        RetrofitClient.release();
        CommonUtils.MEDIA_URL = ConfigUtil.getString(this, "MEDIA_URL");
        DbManager.init(this);
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    /**
     * The caching proxy for played media, started on first use.
     */
    public static HttpProxyCacheServer getProxy() {
        if (sInstance.proxy == null) {
            sInstance.proxy = new HttpProxyCacheServer(sInstance);
        }
        return sInstance.proxy;
    }
}
