/*
 * Adds device, learner and app headers to each outgoing OkHttp request. When an API key is
 * configured it also adds signed session headers: seconds timestamp, nonce, hash, key and stored
 * auth token. After the call it saves any rotated token from the response's next-token header. A
 * request carrying the PreventTomHeader marker skips both steps, and only the marker itself is
 * stripped before sending. The device id and random generator are static and built once per
 * process, while the key, secret and app id are captured per instance by reset when the instance
 * is constructed.
 */
package com.cylelix.lom.wsTom.okhttpInterceptors;

import android.os.Build;
import android.text.TextUtils;

import com.cylelix.framework.platform.PlatformUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class HeaderInterceptor implements Interceptor
{

    private static final String DEVICE = "X-TOM-DEVICE";
    private static final String PLATFORM = "X-TOM-PLATFORM";
    private static final String OS_VERSION = "X-TOM-OS-VERSION";
    private static final String DEVICE_PLATFORM = "X-TOM-DEVICE-PLATFORM";
    public static final String APPLICATION_LANGUAGE = "X-TOM-APPLICATION-LANGUAGE";
    private static final String DEVICE_LANGUAGE = "X-TOM-DEVICE-LANGUAGE";

    /**
     * Public so DisconnectUserInterceptor can read back which learner a failed request was sent
     * for.
     */
    public static final String LEARNER_ID = "X-TOM-LEARNER-ID";

    private static final String APPLICATION_VERSION = "X-TOM-APPLICATION-VERSION";
    private static final String BUILD_VERSION = "X-TOM-APPLICATION-BUILD-VERSION";
    private static final String APPLICATION_PLATFORM_VERSION = "X-TOM-APPLICATION-PLATFORM-VERSION";
    private static final String APPLICATION_ID = "X-TOM-APP";
    private static final String RELEASE_NAME = "X-TOM-RELEASE-NAME";

    private static final String RTS = "X-TOM-RTS";
    private static final String NONCE = "X-TOM-NONCE";
    private static final String API_HASH = "X-TOM-API-HASH";
    private static final String API_KEY = "X-TOM-API-KEY";
    private static final String CONTENT_TYPE = "content-type";

    public static final String AUTH_TOKEN = "X-TOM-AUTH-TOKEN";
    /**
     * Any non-empty value on this header opts a request out. intercept removes it, so it never
     * reaches the server.
     */
    public static final String PREVENT_TOM_HEADER = "PreventTomHeader";
    private static final String TOM_NEXT_TOKEN_KEY = "X-TOM-NEXT-TOKEN";

    private String apiKey;
    private String versionCode;
    private String platformVersion;
    private String applicationId;
    private String serverSecretKey;

    /**
     * A single SecureRandom shared by all instances and created on first construction. It supplies
     * the random part of every nonce.
     */
    private static Random randomHat;

    private static String udid;

    public HeaderInterceptor()
    {
        super();
        reset();
    }

    /**
     * Only fills values that are still empty or null, so later instances reuse the same device id
     * and generator.
     */
    private static void buildStaticItems() {
        if (TextUtils.isEmpty(udid))
        {
            udid = PlatformUtils.getAndroidUdid();
        }
        if (randomHat == null)
        {
            randomHat = new SecureRandom();
        }
    }

    /**
     * Mixes the device id, a random long, the time in milliseconds and the learner uid (none before
     * the first login, when there is no learner yet) before hashing, so two calls in the same
     * millisecond still differ.
     */
    private static String generateNonce(long timeMillis, Learner learner)
    {
        // With no learner, string concatenation appends the literal text null, so the input still
        // has four parts.
        String value = udid +
                       randomHat.nextLong() +
                       timeMillis +
                       (learner == null ? null : learner.getUid());
        return Utils.INSTANCE.sha256(value);
    }

    /**
     * The key, secret and application id are read from configuration only here. A change made
     * later takes effect only in a newly constructed interceptor, while addHeaders still checks
     * ServerURLBuilder.apiKey() again on every request.
     */
    private void reset()
    {
        buildStaticItems();
        versionCode = String.valueOf(13);
        apiKey = ServerURLBuilder.apiKey();
        platformVersion = String.valueOf(12);
        applicationId = AppConfig.sharedInstance().serverApplicationID();
        serverSecretKey = ServerURLBuilder.serverSecretKey();
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();

        // A non-empty value of any kind counts as the opt-out.
        boolean preventTomHeader = !TextUtils.isEmpty(request.header(PREVENT_TOM_HEADER));
        Request.Builder requestBuilder = request.newBuilder();
        if (preventTomHeader)
        {
            requestBuilder.removeHeader(PREVENT_TOM_HEADER);
        }
        else
        {
            addHeaders(requestBuilder, request);
        }

        Response response = chain.proceed(requestBuilder.build());

        // The response headers are read only when this interceptor signed the request, so exempt
        // calls never rotate the stored token.
        if (!preventTomHeader)
        {
            // Update information from response
            updateAuthInformation(response.headers());
        }

        return response;
    }

    /**
     * The current learner is fetched once and passed down, so the learner id header, the nonce and
     * the auth token all refer to the same learner. Session headers are added last and only when
     * an API key is set.
     */
    private Request.Builder addHeaders(Request.Builder builder, Request request)
    {
        addDeviceHeaders(builder);
        final Learner currentLearner = Learner.currentLearner();
        addUserHeaders(builder, currentLearner);
        addAppHeaders(builder);
        if (!TextUtils.isEmpty(ServerURLBuilder.apiKey()))
        {
            addSessionHeaders(builder, request, currentLearner);
        }
        return builder;
    }

    private void addDeviceHeaders(Request.Builder builder)
    {
        builder.header(PLATFORM, Build.PRODUCT);
        builder.header(DEVICE, Build.MODEL);
        builder.header(OS_VERSION, Build.VERSION.RELEASE);
        builder.header(DEVICE_PLATFORM, "Android");

        // Locale.toString gives the language_COUNTRY form, for example fr_FR, while the
        // application language comes from the app's own localization setting.
        builder.header(DEVICE_LANGUAGE, Locale.getDefault().toString());
        builder.header(APPLICATION_LANGUAGE, LocalizationManager.INSTANCE.getCurrentLanguageCode());
    }

    private void addUserHeaders(Request.Builder builder, Learner currentLearner)
    {
        if (currentLearner != null && !TextUtils.isEmpty(currentLearner.getUid()))
        {
            builder.header(LEARNER_ID, currentLearner.getUid());
        }
    }

    private void addAppHeaders(Request.Builder builder)
    {
        builder.header(APPLICATION_VERSION, "3.2.1");
        builder.header(BUILD_VERSION, versionCode);
        builder.header(APPLICATION_PLATFORM_VERSION, platformVersion);
        builder.header(APPLICATION_ID, applicationId);
        builder.header(RELEASE_NAME, "19.7.9");
        // The JSON content type is set on every request that is not exempt, including ones with no
        // body.
        builder.header(CONTENT_TYPE, "application/json");
    }

    private void addSessionHeaders(Request.Builder builder, Request request, Learner currentLearner)
    {
        // The seed is the body text followed by the full URL. A request with no body adds an empty
        // string, so for a GET the seed is just the URL.
        String body = getBody(request);
        String hashSeed = body + request.url().toString();
        final long timeMillis = System.currentTimeMillis();
        // Whole seconds, truncated. For example, 12345678 ms becomes 12345.678, which the cast
        // turns into "12345". The nonce still uses the full milliseconds.
        final String currentTime = String.valueOf((long) (timeMillis / 1000.0));
        String nonce = generateNonce(timeMillis, currentLearner);
        builder.header(RTS, currentTime);
        builder.header(NONCE, nonce);
        builder.header(API_HASH, buildApiHash(hashSeed, currentTime, nonce));
        builder.header(API_KEY, apiKey);
        if (currentLearner != null && currentLearner.getUid() != null)
        {
            String authentication = AuthTokenManager.retrieveAuthenticationToken(currentLearner);
            // An auth token the caller already put on the request is kept. The stored token only
            // fills the header when it is absent.
            if (authentication != null && TextUtils.isEmpty(request.header(AUTH_TOKEN)))
            {
                builder.header(AUTH_TOKEN, authentication);
            }
        }
    }

    /**
     * Writes the body into an okio Buffer and decodes it as UTF-8. A null body or any write
     * failure yields an empty string, so hashing always has a seed.
     */
    private String getBody(Request request)
    {
        String body;

        try
        {
            final Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        catch (Exception e)
        {
            body = "";
        }
        return body;
    }

    /**
     * The hash is sha256(secret + seconds + application id + md5(body + URL) + nonce). The
     * timestamp and nonce used here must be the same values sent in the RTS and NONCE headers.
     */
    private String buildApiHash(String hashSeed, String currentTime, String nonce)
    {
        String md5Hash = Utils.INSTANCE.md5(hashSeed);
        String sha256Hash = serverSecretKey + currentTime + applicationId + md5Hash + nonce;
        return Utils.INSTANCE.sha256(sha256Hash);
    }

    /**
     * The learner is looked up again when the response arrives, so the token is stored for whoever
     * is current at that moment.
     */
    private void updateAuthInformation(Headers headers)
    {
        String nextToken = headers.get(TOM_NEXT_TOKEN_KEY);
        if (!TextUtils.isEmpty(nextToken))
        {
            AuthTokenManager.updateAuthenticationToken(Learner.currentLearner(), nextToken);
        }
    }
}
