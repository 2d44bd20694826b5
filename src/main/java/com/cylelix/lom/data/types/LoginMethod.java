/*
 * Maps the text keys of login methods to enum constants, with NONE as the fallback for null, empty
 * or unrecognized keys.
 */
package com.cylelix.lom.data.types;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public enum LoginMethod {

    NONE("none"),
    LOGIN("login"),
    SCORM("scorm"),
    WEB("web"),
    SAML("saml"),
    WECHAT("wechat"),
    REMOTE("remote");

    private static Map<String, LoginMethod> methodsMap = new HashMap<>();

    static {
        for (final LoginMethod method : LoginMethod.values()) {
            methodsMap.put(method.getKey(), method);
        }
    }

    private String key;

    LoginMethod(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static LoginMethod fromString(final String key) {
        if (TextUtils.isEmpty(key)) {
            return LoginMethod.NONE;
        }
        // Lookup is exact and case-sensitive: "saml" gives SAML, while "SAML" is not in the map
        // and gives NONE.
        LoginMethod method = methodsMap.get(key);
        return (method == null) ? LoginMethod.NONE : method;
    }
}
