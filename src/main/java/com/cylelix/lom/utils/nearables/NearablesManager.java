package com.cylelix.lom.utils.nearables;

import android.content.Context;

import com.estimote.sdk.BeaconManager;

/**
 * Ranges Estimote nearables for one listener at a time. The beacon service connects at start; a
 * ranging asked for before it is ready starts once it is.
 */
public class NearablesManager {

    private static NearablesManager instance;

    private final BeaconManager beaconManager;
    private boolean serviceReady;
    private boolean rangingRequested;

    private NearablesManager(Context context) {
        beaconManager = new BeaconManager(context);
        beaconManager.connect(() -> {
            serviceReady = true;
            if (rangingRequested) {
                beaconManager.startNearableDiscovery();
            }
        });
    }

    public static void initialize(Context context) {
        instance = new NearablesManager(context.getApplicationContext());
    }

    public static NearablesManager sharedInstance() {
        return instance;
    }

    public void startRanging(BeaconManager.NearableListener listener) {
        beaconManager.setNearableListener(listener);
        rangingRequested = true;
        if (serviceReady) {
            beaconManager.startNearableDiscovery();
        }
    }

    public void stopRanging() {
        if (rangingRequested && serviceReady) {
            beaconManager.stopNearableDiscovery();
        }
        rangingRequested = false;
    }
}
