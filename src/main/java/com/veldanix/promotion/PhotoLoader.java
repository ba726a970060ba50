/*
 * Downloads one image URL into a new temp file under the activity's cache directory on a
 * background thread. The listener then gets either the file path or an error on the UI thread,
 * along with the URL, so one listener can tell several loads apart. The body is streamed straight
 * to the file through CampaignLoader.fetch.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads an image into a new file in the cache dir off the UI thread, then reports on the UI
 * thread. A failure gives the HTTP status, or 0 for an I/O error.
 */
public class PhotoLoader {

    public interface Listener {
        public void onPhotoLoaded(String url, String tmpImagePath);
        public void onPhotoFailedToLoad(String url, int error);
    }

    private final Activity activity;
    private final String url;
    private final Listener listener;

    public PhotoLoader(Activity activity, String url, Listener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                int error = 0;
                try {
                    // createTempFile chooses a unique name, so two loads never write to the same
                    // file.
                    File file = File.createTempFile("promotion", ".img", activity.getCacheDir());
                    OutputStream out = new FileOutputStream(file);
                    // The stream is closed before the status is checked, so a kept file is
                    // complete and a failed one can be deleted.
                    try {
                        // error holds the HTTP status here, even when it is 200. It only counts as
                        // a failure if path stays null.
                        error = CampaignLoader.fetch(url, out);
                    } finally {
                        out.close();
                    }
                    if (error == HttpURLConnection.HTTP_OK) {
                        path = file.getPath();
                    } else {
                        // A non-200 response leaves an empty file, and this removes it.
                        file.delete();
                    }
                } catch (IOException e) {
                    Log.d("PhotoLoader", "load failed: " + e);
                    // Overwrites any status already stored, so an exception thrown after fetch
                    // also reports 0.
                    error = 0;
                }
                final String tmpImagePath = path;
                final int code = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tmpImagePath != null) {
                            listener.onPhotoLoaded(url, tmpImagePath);
                        } else {
                            listener.onPhotoFailedToLoad(url, code);
                        }
                    }
                });
            }
        }).start();
    }
}
