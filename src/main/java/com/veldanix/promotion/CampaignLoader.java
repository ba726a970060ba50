/*
 * Downloads a campaign over HTTP on a new thread, parses it into a Campaign and gives the listener
 * exactly one result on the UI thread. load() starts the thread, and fetch() performs the GET.
 * PhotoLoader also uses fetch() to stream image bytes into a file. The Activity serves both as the
 * Context for reading display counts and as the way to post the result back.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches and parses a campaign off the UI thread, then reports on the UI thread. A failure gives
 * the HTTP status, or 0 for an I/O error or bad JSON.
 */
public class CampaignLoader {

    public interface Listener {
        public void onCampaignLoaded(Campaign campaign);
        public void onCampaignFailedToLoad(int error);
    }

    private final Activity activity;
    private final String url;
    private final Listener listener;

    public CampaignLoader(Activity activity, String url, Listener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If an exception is thrown, campaign stays null and error stays 0, which is how
                // an I/O or JSON failure becomes code 0.
                Campaign campaign = null;
                int error = 0;
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    int status = fetch(url, body);
                    // Any other status, for example 404, becomes the error code. The body is empty
                    // in that case because fetch only copies on 200.
                    if (status == HttpURLConnection.HTTP_OK) {
                        campaign = new Campaign(activity, new JSONObject(body.toString("UTF-8")));
                    } else {
                        error = status;
                    }
                } catch (IOException | JSONException e) {
                    Log.d("CampaignLoader", "load failed: " + e);
                }
                // Copied into final locals so the anonymous Runnable can capture them.
                final Campaign loaded = campaign;
                final int code = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null campaign means success. Otherwise code is either the HTTP
                        // status or 0.
                        if (loaded != null) {
                            listener.onCampaignLoaded(loaded);
                        } else {
                            listener.onCampaignFailedToLoad(code);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the body of a GET to out when the status is 200, and returns the status.
     */
    static int fetch(String url, OutputStream out) throws IOException {
        // openConnection does not connect. getResponseCode sends the GET and waits for the
        // headers, and it throws IOException if the network fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                // Copies chunks of up to 8192 bytes until read returns -1 at the end of the
                // stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            return status;
        } finally {
            // Runs on every path, including when reading throws.
            connection.disconnect();
        }
    }
}
