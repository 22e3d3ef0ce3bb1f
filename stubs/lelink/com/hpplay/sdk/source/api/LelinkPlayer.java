// Stand-in for the Lelink casting SDK's player (device SDK, not served). It speaks a plain HTTP
// push to the receiver: connect() opens a TCP connection to ip:port, start() sends
// "POST /play" with the media url as Content-Location, stop() sends "POST /stop". Outcomes arrive
// through the listeners on the main thread; a receiver that does not answer 2xx yields the SDK's
// "no response" errors (play 210010, stop 210030, extra 210012).
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs connect, play and stop one after another on a single background thread and posts each
 * outcome to the main looper. connect() only checks that a TCP connection opens within 5 seconds,
 * then closes it.
 */
public class LelinkPlayer {
    private static final int NO_RESPONSE = 210012;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private IConnectListener connectListener;
    private ILelinkPlayerListener playerListener;
    private LelinkServiceInfo device;
    private LelinkPlayerInfo media;

    public LelinkPlayer(Context context) {
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        playerListener = listener;
    }

    public void connect(final LelinkServiceInfo info) {
        io.execute(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(info.getIp(), info.getPort()), 5000);
                device = info;
                info.setConnect(true);
                main.post(() -> {
                    if (connectListener != null) {
                        connectListener.onConnect(info, IConnectListener.CONNECT_TYPE_LELINK);
                    }
                });
            } catch (IOException e) {
                main.post(() -> {
                    if (connectListener != null) {
                        connectListener.onDisconnect(info, IConnectListener.WHAT_CONNECT_FAILED, 0);
                    }
                });
            }
        });
    }

    public void setDataSource(LelinkPlayerInfo info) {
        media = info;
    }

    /**
     * Reports error 210010 without sending anything when connect() has not succeeded or no data
     * source is set.
     */
    public void start() {
        final LelinkServiceInfo target = device;
        final LelinkPlayerInfo info = media;
        if (playerListener != null) {
            playerListener.onLoading();
        }
        io.execute(() -> {
            boolean ok = target != null && info != null
                    && post(target, "/play", "Content-Location: " + info.getUrl() + "\nStart-Position: 0\n");
            main.post(() -> {
                if (playerListener == null) {
                    return;
                }
                if (ok) {
                    playerListener.onStart();
                } else {
                    playerListener.onError(210010, NO_RESPONSE);
                }
            });
        });
    }

    public void stop() {
        final LelinkServiceInfo target = device;
        if (target == null) {
            return;
        }
        io.execute(() -> {
            boolean ok = post(target, "/stop", "");
            main.post(() -> {
                if (playerListener == null) {
                    return;
                }
                if (ok) {
                    playerListener.onStop();
                } else {
                    playerListener.onError(210030, NO_RESPONSE);
                }
            });
        });
    }

    private static boolean post(LelinkServiceInfo target, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http", target.getIp(), target.getPort(), path)
                    .openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/parameters");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = c.getResponseCode();
            c.disconnect();
            // Any 2xx status counts as success, for example 200 or 204. A 404, a timeout or a
            // refused connection gives false.
            return code / 100 == 2;
        } catch (IOException e) {
            return false;
        }
    }
}
