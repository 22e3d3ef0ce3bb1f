// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served): a
// caching HTTP proxy on 127.0.0.1. getProxyUrl gives the cached file's uri once a url has been
// fetched completely, else a proxy url; the proxy streams the remote file to the player while
// writing it to the app's cache directory.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The constructor binds a free loopback port and starts a daemon accept thread, and each
 * connection is served on its own thread. A finished cache file is sent from disk; otherwise the
 * upstream body is streamed to the client while being written to a .download file, which is
 * renamed to the MD5 name once the copy ends.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private final File cacheDir;
    private final Md5FileNameGenerator names = new Md5FileNameGenerator();
    private final ServerSocket serverSocket;

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("proxy cannot listen", e);
        }
        Thread acceptor = new Thread(this::acceptLoop, "video-cache-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getProxyUrl(String url) {
        File cached = new File(cacheDir, names.generate(url));
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket), "video-cache-request").start();
            } catch (IOException e) {
                Log.e(TAG, "accept failed", e);
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            // Only the request line is read, so a Range header is ignored and every answer is the
            // whole file with status 200, unlike the library, which serves partial content.
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String path = requestLine.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            File cached = new File(cacheDir, names.generate(url));
            OutputStream out = s.getOutputStream();
            if (cached.exists()) {
                writeHeader(out, cached.length());
                try (InputStream in = new FileInputStream(cached)) {
                    copy(in, out, null);
                }
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                out.write(("HTTP/1.1 " + connection.getResponseCode() + " Upstream\r\nContent-Length: 0\r\n\r\n").getBytes("UTF-8"));
                return;
            }
            writeHeader(out, connection.getContentLengthLong());
            File partial = new File(cacheDir, cached.getName() + ".download");
            try (InputStream in = connection.getInputStream(); OutputStream file = new FileOutputStream(partial)) {
                copy(in, out, file);
            }
            if (!partial.renameTo(cached)) {
                partial.delete();
            }
        } catch (IOException e) {
            Log.w(TAG, "proxy request failed", e);
        }
    }

    private static void writeHeader(OutputStream out, long length) throws IOException {
        String header = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                + (length >= 0 ? "Content-Length: " + length + "\r\n" : "") + "Connection: close\r\n\r\n";
        out.write(header.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out, OutputStream copy) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            if (copy != null) {
                copy.write(buffer, 0, n);
            }
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
