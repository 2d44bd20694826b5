/*
 * Thin static wrapper over TOSWS. checkTOS and acceptTOS pass version, identifier and type through
 * unchanged, and getTOSBlocks fetches the terms blocks. updateService must set the service first.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.TOSWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class TOS
{

    private static TOSWS service;

    private TOS() {
        // Private constructor
    }

    public static Observable<JSONObject> checkTOS(String version, String identifier, String type)
    {
        return service.checkTOS(version, identifier, type);
    }

    public static Observable<JSONObject> acceptTOS(String version, String identifier, String type) {
        return service.acceptTOS(version, identifier, type);
    }

    public static Observable<JSONObject> getTOSBlocks() {
        return service.getTOS();
    }

    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(TOSWS.class);
    }
}
