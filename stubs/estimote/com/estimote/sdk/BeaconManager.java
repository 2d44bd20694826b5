// Stands in for the Estimote SDK's com.estimote.sdk.BeaconManager: a device with no Estimote beacons in range, so each discovery reports none.
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BeaconManager
{
    public interface NearableListener
    {
        void onNearablesDiscovered(List<Nearable> nearables);
    }

    public interface ServiceReadyCallback
    {
        void onServiceReady();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NearableListener nearableListener;

    public BeaconManager(Context context)
    {
    }

    public void connect(ServiceReadyCallback callback)
    {
        handler.post(callback::onServiceReady);
    }

    public void setNearableListener(NearableListener listener)
    {
        nearableListener = listener;
    }

    public void startNearableDiscovery()
    {
        // Reports one empty scan only, where the real SDK keeps reporting each scan until
        // discovery stops.
        handler.post(() -> {
            if (nearableListener != null)
            {
                nearableListener.onNearablesDiscovered(Collections.emptyList());
            }
        });
    }

    public void stopNearableDiscovery()
    {
        handler.removeCallbacksAndMessages(null);
    }
}
