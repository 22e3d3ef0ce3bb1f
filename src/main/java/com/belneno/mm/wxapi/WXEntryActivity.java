/*
 * Receives callbacks from the WX open SDK: onCreate builds an API object with the app id and
 * passes it the launching intent, which dispatches to onReq or onResp. onResp turns a login result
 * into a WXAuthEvent on the default EventBus, logs share and mini program replies, then finishes;
 * onResume also finishes, so the activity does not stay open.
 */
package com.belneno.mm.wxapi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zenlenix.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belneno.mm.config.AppConfig;
import com.belneno.mm.event.WXAuthEvent;
import com.yuri.xlog.XLogger;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	private boolean finishOnResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Done before super.onCreate; a failure only prints a stack trace, and the returned flag
		// is ignored.
		unlockScreenOrientation();

		super.onCreate(savedInstanceState);

		// Set unconditionally, so the first onResume finishes the activity whether or not the
		// intent was handled.
		finishOnResume = true;

		IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);

		// On a false result no callback has run to call finish, so onResume closes the activity
		// instead.
		if (!api.handleIntent(getIntent(), this)) {
			XLogger.i("create wx api failed");
			finishOnResume = true;
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (finishOnResume)  finish();
	}

	@Override
	public void onReq(BaseReq req)
	{
		XLogger.e("onReq.type:" + req.getType());
	}

	@Override
	public void onResp(BaseResp resp)
	{
		XLogger.e("onResp.type:" + resp.getType());
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			String code = ((SendAuth.Resp) resp).code;
			int error = resp.errCode;
			XLogger.e("errorcode:" + error);
			// Subscribers get the error code and the auth code together and decide success
			// themselves.
			EventBus.getDefault().post(new WXAuthEvent(error, code));
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
			XLogger.e("onResp.this is share callBack ....");
			XLogger.e("errorcode:" + resp.errCode);
		} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			try {
				// The cast and toast sit in a try so that an exception here still reaches the
				// finish call below.
				String str = ((WXLaunchMiniProgram.Resp) resp).extMsg;
				XLogger.e(str);
				ToastUtils.show("小程序跳转返回：" + str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			XLogger.e("onResp =======");
		}
		finish();
	}

	// Resets the orientation stored in the activity's info via reflection so a fixed orientation is not enforced.
	private boolean unlockScreenOrientation() {
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo info = (ActivityInfo) field.get(this);
			info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Orientation requests are ignored.
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Because this override drops every call, the orientation reset in onCreate is never
		// replaced.
		return;
	}

}
