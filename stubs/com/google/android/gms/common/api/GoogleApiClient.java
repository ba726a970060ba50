// Stand-in for Google Play services' API client, for the Play Games sign-in: connecting signs the player in, unless a test's own call has made sign-in fail.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private static ConnectionResult failure = null;

    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private boolean connecting = false;
    private boolean connected = false;

    /** For tests: later connections fail with this result; null lets them succeed again. */
    public static void failConnections(ConnectionResult result) {
        failure = result;
    }

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = builder.connectionCallbacks;
        connectionFailedListener = builder.connectionFailedListener;
    }

    /** Answers later, on the main looper, as the real client does. */
    public void connect() {
        // A second connect() before the answer still answers only once. One made after the answer
        // posts again and repeats the callback, whereas Play services ignores connect() while
        // connected or connecting.
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = failure == null;
                if (connected) {
                    connectionCallbacks.onConnected(null);
                } else {
                    connectionFailedListener.onConnectionFailed(failure);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener connectionFailedListener;

        /**
         * The context is ignored; Play services' builder keeps it.
         */
        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
