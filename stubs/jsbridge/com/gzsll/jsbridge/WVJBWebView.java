// Stand-in for the gzsll jsbridge WVJBWebView (not served), on the X5 (TBS) WebView the app uses:
// pages call WebViewJavascriptBridge.callHandler(name, data, responseCallback); the call reaches
// the Java handler registered under that name on the main thread, and the handler's answer is
// passed back to the page's responseCallback. The bridge script is put into each page when it
// finishes loading (see WVJBWebViewClient).
package com.gzsll.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},uid=1;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var msg={handlerName:name,data:data};"
            + "if(cb){var id='cb_'+(uid++);callbacks[id]=cb;msg.callbackId=id;}"
            + "WVJBInterface.send(JSON.stringify(msg));},"
            + "registerHandler:function(){},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];delete callbacks[id];if(cb)cb(data);}};"
            + "var queued=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(queued)for(var i=0;i<queued.length;i++)queued[i](window.WebViewJavascriptBridge);"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context) {
        super(context);
        addJavascriptInterface(this, "WVJBInterface");
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "WVJBInterface");
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    void injectBridge() {
        loadUrl("javascript:" + BRIDGE_JS);
    }

    /** Called by the page script (on a binder thread) with one JSON message. */
    @JavascriptInterface
    public void send(final String message) {
        mainHandler.post(() -> dispatch(message));
    }

    private void dispatch(String message) {
        try {
            JSONObject msg = new JSONObject(message);
            WVJBHandler handler = handlers.get(msg.optString("handlerName"));
            if (handler == null) {
                return;
            }
            final String callbackId = msg.optString("callbackId", null);
            WVJBResponseCallback response = callbackId == null ? null
                    : data -> loadUrl("javascript:WebViewJavascriptBridge._handleResponse("
                    + JSONObject.quote(callbackId) + "," + toJs(data) + ")");
            handler.request(msg.opt("data"), response);
        } catch (JSONException e) {
            android.util.Log.e("WVJBWebView", "bad bridge message " + message, e);
        }
    }

    private static String toJs(Object data) {
        Object wrapped = JSONObject.wrap(data);
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }
}
