package com.cylelix.lom.serverConnection;

import android.text.TextUtils;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.AppConfig;

import okhttp3.HttpUrl;

/**
 * Addresses on the learning server, built from the configured scheme and host, and the keys the
 * requests are signed with.
 */
public class ServerURLBuilder
{
    private ServerURLBuilder()
    {
    }

    public static String apiKey()
    {
        return LOMCoreApplication.get().getString(R.string.server_api_key);
    }

    public static String serverSecretKey()
    {
        return LOMCoreApplication.get().getString(R.string.server_secret_key);
    }

    /**
     * "<scheme>://<host>/<path>"; the path may hold several segments.
     */
    public static HttpUrl serverURL(String path)
    {
        AppConfig config = AppConfig.sharedInstance();
        return new HttpUrl.Builder()
                .scheme(config.serverScheme())
                .host(config.serverDomainUserData())
                .addPathSegments(path)
                .build();
    }

    /**
     * Images the server names by path (avatars, plugin icons) are served under content/images;
     * absolute addresses are kept.
     */
    public static String getImageDownloadUrl(String image)
    {
        if (TextUtils.isEmpty(image))
        {
            return null;
        }
        if (HttpUrl.parse(image) != null)
        {
            return image;
        }
        return serverURL("content/images/" + image).toString();
    }
}
