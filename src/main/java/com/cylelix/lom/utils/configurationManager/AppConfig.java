/*
 * Loads the JSON configuration once from the assets and answers typed lookups by dotted key. Every
 * lookup goes through valueForKey, which asks InstancesManager for the current instance code on
 * each call, so switching instances changes the answers without reloading the file. String lookups
 * fall back to an empty string and boolean lookups to false. The login methods and licensing salt
 * are built from JSON arrays: login methods skip non-object entries, and salt entries that can't
 * be read as numbers become 0. The named accessors only fix the key that each setting is read
 * from.
 */
package com.cylelix.lom.utils.configurationManager;

import android.content.Context;
import android.text.TextUtils;

import com.cylelix.lom.data.login.LoginMethodObject;
import com.cylelix.lom.data.types.LoginMethod;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.file.FileManager;
import com.cylelix.lom.utils.instancesManager.InstancesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The application settings of shared/applicationData/application_configuration.json: server,
 * login, links, licensing and analytics. A key is a dotted path ("server.domain"); the entry of
 * the current instance in "instances" wins over the root of the file.
 */
public class AppConfig
{
    private static final String CONFIGURATION_FILE = "shared/applicationData/application_configuration.json";

    /**
     * Created lazily by sharedInstance under the class lock, then kept for the life of the
     * process.
     */
    private static AppConfig sharedInstance;

    /**
     * Root of the parsed file; it is never modified after loading.
     */
    private final JSONObject configuration;

    private AppConfig(JSONObject configuration)
    {
        this.configuration = configuration;
    }

    public static synchronized AppConfig sharedInstance()
    {
        if (sharedInstance == null)
        {
            try
            {
                // The asset is read and parsed on first use only. If its text is not valid JSON,
                // this call throws IllegalStateException, and since sharedInstance stays null, the
                // next call tries again.
                sharedInstance = new AppConfig(new JSONObject(FileManager.INSTANCE.readAssetAsString(CONFIGURATION_FILE)));
            }
            catch (JSONException e)
            {
                throw new IllegalStateException("Can not read " + CONFIGURATION_FILE, e);
            }
        }
        return sharedInstance;
    }

    // region Values

    private Object valueForKey(String key)
    {
        // The instance code is looked up on every call, not cached, so the answer always follows
        // the current instance.
        final String instanceCode = InstancesManager.sharedInstance().currentInstanceCode();
        final JSONArray instances = configuration.optJSONArray("instances");
        if (instanceCode != null && instances != null)
        {
            for (int i = 0; i < instances.length(); i++)
            {
                final JSONObject instance = instances.optJSONObject(i);
                // An entry matches on its "code" string, and the first matching entry that holds a
                // value at the path wins. With code "fr" and the entry
                // {"code":"fr","server":{"domain":"a"}}, "server.domain" gives "a" even if the
                // root has a different domain. "server.scheme", which that entry lacks, falls back
                // to the root.
                if (instance != null && instanceCode.equals(instance.optString("code")))
                {
                    final Object value = valueAtPath(instance, key);
                    if (value != null)
                    {
                        return value;
                    }
                }
            }
        }
        // When there is no instance code, no "instances" array, or no value in any matching entry,
        // the root of the file answers.
        return valueAtPath(configuration, key);
    }

    private static Object valueAtPath(JSONObject json, String key)
    {
        // The key is split on literal dots, so "login.methods" walks "login" and then "methods".
        final String[] components = key.split("\\.");
        Object value = json;
        for (String component : components)
        {
            // Reaching anything that is not an object ends the walk. For "server.domain" where
            // "server" holds a string, the result is null.
            if (!(value instanceof JSONObject))
            {
                return null;
            }
            value = ((JSONObject) value).opt(component);
        }
        // A JSON null counts as absent, so callers receive null and fall back to their own
        // default.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * The text at the key, empty when there is none.
     */
    public String stringForKey(String key)
    {
        final Object value = valueForKey(key);
        // Non-string values are turned into text: 42 gives "42", and an object or array gives its
        // JSON text.
        return value == null ? "" : String.valueOf(value);
    }

    private boolean booleanForKey(String key)
    {
        final Object value = valueForKey(key);
        // A JSON boolean is used as is. Anything else is parsed from its text, so "true" in any
        // letter case is true, while 1, "yes" or a missing key (read as "null") are all false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    // endregion

    // region Server

    public String serverScheme()
    {
        return stringForKey("server.scheme");
    }

    public String serverDomainUserData()
    {
        return stringForKey("server.domain");
    }

    public String serverApplicationID()
    {
        return stringForKey("server.applicationId");
    }

    // endregion

    // region Login

    public boolean guestEnabled()
    {
        return booleanForKey("login.guestEnabled");
    }

    /**
     * The "login.methods" entries, {"type": a LoginMethod key, "data": its setting}, in order.
     */
    public List<LoginMethodObject> loginMethods()
    {
        // A missing or non-array "login.methods" value gives an empty list.
        final List<LoginMethodObject> loginMethods = new ArrayList<>();
        final Object methods = valueForKey("login.methods");
        if (methods instanceof JSONArray)
        {
            for (int i = 0; i < ((JSONArray) methods).length(); i++)
            {
                final JSONObject method = ((JSONArray) methods).optJSONObject(i);
                if (method != null)
                {
                    // isNull is true both for a missing "data" and for a JSON null, and either
                    // gives null data. Any other value is read as text.
                    final String data = method.isNull(LoginMethodObject.DATA_KEY) ? null : method.optString(LoginMethodObject.DATA_KEY);
                    // A missing "type" passes an empty string to LoginMethod.fromString.
                    loginMethods.add(new LoginMethodObject(LoginMethod.fromString(method.optString(LoginMethodObject.TYPE_KEY)), data));
                }
            }
        }
        return loginMethods;
    }

    public String loginUrl()
    {
        return stringForKey("login.url");
    }

    public String lostPasswordUrl()
    {
        return stringForKey("login.lostPasswordUrl");
    }

    public String registrationUrl()
    {
        return stringForKey("login.registrationUrl");
    }

    public boolean resetCredentialsEnabled()
    {
        return booleanForKey("login.resetCredentialsEnabled");
    }

    public String loginScormHelpUrl()
    {
        return stringForKey("login.scormHelpUrl");
    }

    public boolean isWeChatEnabled()
    {
        return booleanForKey("login.weChatEnabled");
    }

    // endregion

    // region Links

    public String editionUrlRaw()
    {
        return stringForKey("urls.profileEdition");
    }

    /**
     * The profile edition link with its placeholders resolved (some need a request to the
     * server); an application without one completes unresolved.
     */
    public void editionUrl(Context context, StringUtils.PlaceholderCompletion completion)
    {
        final String url = editionUrlRaw();
        if (TextUtils.isEmpty(url))
        {
            // Completes at once, on the calling thread, with no URL.
            completion.onAllPlaceholdersReplaced(null, false);
            return;
        }
        // When the link is present, the completion is handed to StringUtils, which resolves the
        // placeholders asynchronously with URL encoding.
        StringUtils.resolvePlaceholdersAsync(context, url, null, null, StringUtils.EscapingMethod.URLEncode, true, completion);
    }

    public String updateApplicationUrl()
    {
        return stringForKey("urls.updateApplication");
    }

    public String shareApplicationUrl()
    {
        return stringForKey("urls.shareApplication");
    }

    public String helpUrl()
    {
        return stringForKey("urls.help");
    }

    public String contactMail()
    {
        return stringForKey("contactMail");
    }

    /**
     * The last day of use of a demonstration build, "yyyy-MM-dd".
     */
    public String dlcDate()
    {
        return stringForKey("dlcDate");
    }

    // endregion

    // region Licensing

    public boolean licensingEnabled()
    {
        return booleanForKey("licensing.enabled");
    }

    /**
     * The salt of the licence cache obfuscation, given as a list of byte values.
     */
    public byte[] licensingSalt()
    {
        final Object value = valueForKey("licensing.salt");
        // A missing or non-array value gives an empty salt of length zero.
        final JSONArray salt = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        final byte[] bytes = new byte[salt.length()];
        for (int i = 0; i < bytes.length; i++)
        {
            // Each entry is narrowed to a byte, which keeps its low eight bits, so 200 becomes
            // -56. An entry that cannot be read as a number becomes 0.
            bytes[i] = (byte) salt.optInt(i);
        }
        return bytes;
    }

    public String licensingPublicKey()
    {
        return stringForKey("licensing.publicKey");
    }

    // endregion

    // region Analytics

    public boolean analyticsAppsFlyerEnabled()
    {
        return booleanForKey("analytics.appsFlyer");
    }

    public boolean analyticsFacebookEnabled()
    {
        return booleanForKey("analytics.facebook");
    }

    public boolean analyticsTuneEnabled()
    {
        return booleanForKey("analytics.tune");
    }

    public String googleAnalyticsTrackingID()
    {
        // Empty when the key is missing, and that empty string is then what the Google Analytics
        // strategy passes to newTracker.
        return stringForKey("analytics.googleAnalyticsTrackingId");
    }

    public String facebookApplicationID()
    {
        return stringForKey("facebook.applicationId");
    }

    public String facebookDisplayName()
    {
        return stringForKey("facebook.displayName");
    }

    // endregion
}
