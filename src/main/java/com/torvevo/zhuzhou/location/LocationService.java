/*
 * Gets a one-shot location fix from the Baidu location client for any number of waiting callers.
 * One shared instance owns the client and a list of pending listeners. requestLocation queues a
 * listener and starts or prods the client. The client's callback then hands the fix to every
 * listener queued so far, clears the list and stops the client.
 */
package com.torvevo.zhuzhou.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot device location over the Baidu location client, with the address (city) filled in.
 */
public class LocationService {
    private static LocationService instance;

    private final LocationClient client;
    private final List<BDLocationListener> pending = new ArrayList<BDLocationListener>();

    private LocationService(Context context) {
        // The application context keeps the long-lived singleton from holding on to an activity.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        // A scan span of 0 asks for a single fix per start instead of periodic updates.
        option.setScanSpan(0);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                deliver(location);
            }
        });
    }

    public static synchronized LocationService getInstance(Context context) {
        if (instance == null) {
            instance = new LocationService(context);
        }
        return instance;
    }

    /**
     * Delivers the next location to listener once; the client stops after each delivery.
     */
    public void requestLocation(BDLocationListener listener) {
        // The list is shared with deliver, and both lock it, so no listener is added between
        // deliver's copy and its clear.
        synchronized (pending) {
            pending.add(listener);
        }
        // A running client is asked for a fresh fix, while a stopped one is started, which
        // produces a fix by itself.
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    private void deliver(BDLocation location) {
        List<BDLocationListener> listeners;
        synchronized (pending) {
            // The list is copied and cleared under the lock and the listeners are called outside
            // it, so each listener is told once and can request again without deadlock.
            listeners = new ArrayList<BDLocationListener>(pending);
            pending.clear();
        }
        // The client is stopped before the callbacks, so a listener that requests again from
        // inside its callback starts the client anew.
        client.stop();
        for (BDLocationListener listener : listeners) {
            // requestLocation accepts null listeners, and they are skipped here.
            if (listener != null) {
                listener.onReceiveLocation(location);
            }
        }
    }
}
