/*
 * Sends one JSON POST per call to the material server and returns the reply text. It writes the
 * body as UTF-8 and reads the whole reply only when the status is HTTP 200. The call blocks until
 * it finishes or times out, so it must run off the main thread.
 */
package com.gallenia.videophoto.slideshowmaker.control;

import com.gallenia.videophoto.slideshowmaker.tool.Logger;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's client of the material server: posts a JSON body to ConfigServer.SERVER_URL + path.
 */
public class ApiClient {
    private static final String TAG = "ApiClient";

    /** The reply's body, or null when the server can't be reached or answers with an error. */
    public static String post(String path, String jsonBody) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ConfigServer.SERVER_URL + path).openConnection();
            // Allows up to 10 s to connect and 20 s per read. A timeout throws an IOException,
            // which is caught below, so the call returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(jsonBody.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log(TAG, path + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Logger.log(TAG, path + " failed: " + e);
            return null;
        } finally {
            // Disconnects on every path, including both null returns.
            if (conn != null) conn.disconnect();
        }
    }
}
