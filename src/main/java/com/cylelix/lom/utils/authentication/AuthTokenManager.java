package com.cylelix.lom.utils.authentication;

import android.text.TextUtils;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

/**
 * The authentication token the server gave each learner at login (rotated by the server through
 * HeaderInterceptor), kept in the preferences under the learner's uid.
 */
public class AuthTokenManager
{
    private static final String KEY_PREFIX = "auth_token_";

    private AuthTokenManager()
    {
    }

    public static String retrieveAuthenticationToken(Learner learner)
    {
        return learner == null ? null : retrieveAuthenticationToken(learner.getUid());
    }

    /**
     * Null when the learner has no token (a guest, or nobody logged in).
     */
    public static String retrieveAuthenticationToken(String uid)
    {
        if (TextUtils.isEmpty(uid))
        {
            return null;
        }
        String token = PreferencesUtils.get(KEY_PREFIX + uid, "");
        return TextUtils.isEmpty(token) ? null : token;
    }

    public static void updateAuthenticationToken(Learner learner, String token)
    {
        if (learner != null && !TextUtils.isEmpty(learner.getUid()))
        {
            PreferencesUtils.set(KEY_PREFIX + learner.getUid(), token);
        }
    }

    public static void removeAuthenticationToken(String uid)
    {
        PreferencesUtils.remove(KEY_PREFIX + uid);
    }
}
