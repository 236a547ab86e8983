/*
 * Sends form-encoded POST requests to one fixed address and gives the answer back on the main
 * thread. POST starts a new thread for each call, named "Web " followed by the address. That
 * thread runs post synchronously, then queues the callback on the main looper. post returns null
 * on any IOException, so the callback treats null as failure. The thread name matters: settle
 * waits only for threads whose names start with this class's simple name.
 */
package miveren.hlibs.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import miveren.hlibs.java.Callback;

/**
 * HTTP requests to one address, made off the main thread.
 */
public class Web {
    private final String url;

    public Web(String url) {
        this.url = url;
    }

    /**
     * Sends the [name, value] pairs form-encoded by HTTP POST; the callback gets the answer, or
     * null when the request fails, on the main thread.
     */
    public void POST(String[][] params, Callback<String> callback) {
        // Bound to the main looper, not to the caller's looper, so the callback runs on the main
        // thread whichever thread called POST.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String answer = post(params);
            main.post(() -> callback.onResult(answer));
        }, "Web " + url).start();
    }

    /**
     * The connection, the write and getInputStream all throw IOException, and each such failure
     * ends in null. getInputStream also throws on an error status; for example, a 404 from
     * /version reaches GetUpdate as null.
     */
    private String post(String[][] params) {
        try {
            StringBuilder body = new StringBuilder();
            for (String[] param : params) {
                if (body.length() > 0) body.append('&');
                // Each pair needs a name at index 0 and a value at index 1; any further elements
                // are ignored. For example, {{"package","a.b"}} encodes to "package=a.b".
                body.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
                return answer.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.w("Web", "POST " + url + " failed", e);
            return null;
        }
    }
}
