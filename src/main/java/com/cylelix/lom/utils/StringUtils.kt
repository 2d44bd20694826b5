/*
 * Expands $(NAME) placeholders in strings with values taken from the current learner, the given
 * sequence or training, app configuration and localization. Each value can be escaped for URLs or
 * JavaScript string literals. Allowed names are kept in lazily built sets: a fixed common list,
 * names derived from the learner's metadata, and a private set. resolvedStringPlaceholders scans
 * text with placeholderRegex and sends each allowed name through valueForPlaceholder and then
 * escapeString. resetPublicPlaceholders must run when the learner changes so the cached sets are
 * rebuilt, and resolvePlaceholdersAsync first fetches an identity token when the text asks for
 * one.
 */
package com.cylelix.lom.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceOpenURL
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.api.Credentials

import io.reactivex.rxkotlin.subscribeBy
import io.realm.Realm

import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 *
 * Utilitaire concernant les String
 *
 *
 *
 * Permet la substitution des placeholders métier avec leur valeur réelle
 *
 *
 * Contient également les constantes pour les différents placeholders supportés
 *
 */

object StringUtils {

    const val APPLICATION_NAME_PLACEHOLDER = "APP_NAME"
    const val APPLICATION_URL_PLACEHOLDER = "APPLICATION_URL"
    const val LANGUAGE_PLACEHOLDER = "LANGUAGE"

    private const val LEARNER_ID_PLACEHOLDER = "LEARNER_ID"
    private const val APPLICATION_SERVER_ID_PLACEHOLDER = "APPLICATION_SERVER_ID"
    private const val APPLICATION_VERSION_ID_PLACEHOLDER = "APPLICATION_VERSION"
    private const val OS_PLACEHOLDER = "USER_OS"
    private const val SEQUENCE_ID_PLACEHOLDER = "SEQUENCE_ID"
    private const val COACHING_ID_PLACEHOLDER = "COACHING_ID"
    private const val TRAINING_ID_PLACEHOLDER = "TRAINING_ID"
    private const val LOGIN_PLACEHOLDER = "LOGIN"
    private const val EMAIL_PLACEHOLDER = "EMAIL"
    private const val FIRSTNAME_PLACEHOLDER = "FIRST_NAME"
    private const val LASTNAME_PLACEHOLDER = "LAST_NAME"
    private const val REQUESTED_APPLICATION_NAME_PLACEHOLDER = "REQUESTED_APPLICATION_NAME"
    private const val AUTHENTICATION_TOKEN_PLACEHOLDER = "AUTH_TOKEN"
    private const val CONTENT_LANGUAGE_PLACEHOLDER = "CONTENT_LANGUAGE"
    private const val BUNDLE_ID_PLACEHOLDER = "BUNDLE_ID"
    private const val IDENTITY_TOKEN_PLACEHOLDER = "IDENTITY_TOKEN"

    /**
     * Marks learner metadata placeholders: $(metadata.team) resolves to the learner's metadata
     * entry under the key team.
     */
    private const val PLACEHOLDER_METADATA_PREFIX = "metadata."

    /**
     * Like APPLICATION_URL, this name is in none of the placeholder sets, so
     * resolvedStringPlaceholders never substitutes it; only direct valueForPlaceholder calls
     * resolve it.
     */
    private const val PLATFORM_VERSION_PLACEHOLDER = "PLATFORM_VERSION"

    /**
     * Matches $(NAME) where NAME is letters, digits, underscore, dot or hyphen, and group 1 is the
     * bare name, so "Hi $(FIRST_NAME)!" yields FIRST_NAME. The dot is what lets metadata.<key>
     * names match.
     */
    private val placeholderRegex = Pattern.compile("\\\$\\(([_a-zA-Z0-9\\.-]+)\\)")

    /**
     * Lazy caches. resetPublicPlaceholders clears supportedPlaceholders and publicPlaceholders,
     * while the private and common sets are built once because they hold only constants.
     */
    private var supportedPlaceholders: HashSet<String>? = null
    private var publicPlaceholders: HashSet<String>? = null
    private var privatePlaceholders: HashSet<String>? = null
    private var commonPlaceholders: HashSet<String>? = null
    /**
     * Set only while resolvePlaceholdersAsync is resolving a string, and cleared both on subscribe
     * and in doFinally. Outside that window IDENTITY_TOKEN resolves to an empty string.
     */
    private var identityToken: String? = null

    /**
     * Union of public and private names, used when allowPrivate is true. It copies the public set
     * as it stood when first built and keeps that copy until it is reset.
     */
    private val placeholders: HashSet<String>
        get() {
            if (supportedPlaceholders == null) {
                supportedPlaceholders = HashSet()
                supportedPlaceholders!!.addAll(getPublicPlaceholders())
                supportedPlaceholders!!.addAll(getPrivatePlaceholders())
            }
            return supportedPlaceholders!!
        }

    /**
     * Common names plus the learner's metadata names. The metadata part is a snapshot from the
     * first build, so metadata added later is not substituted until resetPublicPlaceholders runs.
     */
    private fun getPublicPlaceholders(): HashSet<String> {
        if (publicPlaceholders == null) {
            publicPlaceholders = HashSet()
            publicPlaceholders!!.addAll(userPlaceholders)
            publicPlaceholders!!.addAll(getCommonPlaceholders())
        }
        return publicPlaceholders!!
    }

    /**
     * Holds only AUTH_TOKEN, which resolvedStringPlaceholders substitutes only when allowPrivate
     * is true.
     */
    private fun getPrivatePlaceholders(): HashSet<String> {
        if (privatePlaceholders == null) {
            privatePlaceholders = HashSet()
            privatePlaceholders!!.add(AUTHENTICATION_TOKEN_PLACEHOLDER)
        }
        return privatePlaceholders!!
    }

    private fun getCommonPlaceholders(): HashSet<String> {
        if (StringUtils.commonPlaceholders == null) {
            StringUtils.commonPlaceholders = HashSet(listOf(
                    LEARNER_ID_PLACEHOLDER,
                    APPLICATION_SERVER_ID_PLACEHOLDER,
                    APPLICATION_VERSION_ID_PLACEHOLDER,
                    LANGUAGE_PLACEHOLDER,
                    OS_PLACEHOLDER,
                    SEQUENCE_ID_PLACEHOLDER,
                    COACHING_ID_PLACEHOLDER,
                    TRAINING_ID_PLACEHOLDER,
                    LOGIN_PLACEHOLDER,
                    EMAIL_PLACEHOLDER,
                    FIRSTNAME_PLACEHOLDER,
                    LASTNAME_PLACEHOLDER,
                    REQUESTED_APPLICATION_NAME_PLACEHOLDER,
                    APPLICATION_NAME_PLACEHOLDER,
                    CONTENT_LANGUAGE_PLACEHOLDER,
                    BUNDLE_ID_PLACEHOLDER,
                    IDENTITY_TOKEN_PLACEHOLDER))
        }
        return StringUtils.commonPlaceholders!!
    }

    /**
     * Recomputed on each access. It opens a Realm instance and, when a learner exists, returns
     * metadata.<key> for each entry whose value stringifies to non-empty, closing the Realm before
     * returning. An entry with an empty value yields no name, so its $(metadata.key) token stays
     * untouched in resolved text.
     */
    private val userPlaceholders: HashSet<String>
        @SuppressLint("RestrictedApi")
        get() {
            val placeholderSet = HashSet<String>()
            val realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())
            if (Learner.learnerCreated(realm)) {
                val learner = Learner.currentLearner()
                learner.metadata?.let {
                    for (metadataKey in (it as ArchivableMap<*>).keys) {
                        if (TextUtils.isEmpty(ValuesUtils.stringFromObject(it.get(metadataKey)))) {
                            continue
                        }
                        placeholderSet.add(PLACEHOLDER_METADATA_PREFIX + ValuesUtils.stringFromObject(metadataKey))
                    }
                }
            }
            realm.close()
            return placeholderSet
        }

    /**
     * Receives the resolved string with success true. It gets null with success false when the
     * token request errors or its reply has no response object.
     */
    interface PlaceholderCompletion {
        fun onAllPlaceholdersReplaced(urlWithPlaceholders: String?, success: Boolean)
    }

    /**
     * Applied to each substituted value separately, never to the surrounding text.
     */
    enum class EscapingMethod {
        NoEscaping,
        URLEncode,
        JSEscaping
    }

    /**
     * Builds the token form, e.g. LOGIN gives $(LOGIN). resolvePlaceholdersAsync uses it to detect
     * whether a string needs the identity token.
     */
    @JvmStatic
    fun onStringPlaceholderValue(placeholder: String): String  = "\$($placeholder)"


    /**
     * Takes a bare name without the $( ) wrapper. Names not handled by a branch fall through to
     * metadata lookup, which returns empty unless the name starts with metadata. and a user is
     * logged in. A null value from any source becomes an empty string before escaping.
     */
    @JvmStatic
    fun valueForPlaceholder(placeholder: String, sequence: Sequence?, training: Training?, escapingMethod: EscapingMethod): String {
        var resolvedPlaceHolder: String? = placeholder
        if (TextUtils.isEmpty(resolvedPlaceHolder)) {
            return ""
        }
        // Unresolvable placeholders (no learner, sequence or training) keep their name
        if (resolvedPlaceHolder == LEARNER_ID_PLACEHOLDER) {
            Learner.currentLearner()?.let { resolvedPlaceHolder = it.uid }
        } else if (resolvedPlaceHolder == APPLICATION_SERVER_ID_PLACEHOLDER) {
            resolvedPlaceHolder = AppConfig.sharedInstance().serverApplicationID()
        } else if (resolvedPlaceHolder == APPLICATION_VERSION_ID_PLACEHOLDER) {
            resolvedPlaceHolder = "3.2.1"
        } else if (resolvedPlaceHolder == LANGUAGE_PLACEHOLDER) {
            resolvedPlaceHolder = LocalizationManager.localizedString("globals.lang")
        } else if (resolvedPlaceHolder == OS_PLACEHOLDER) {
            resolvedPlaceHolder = "Android"
        } else if (resolvedPlaceHolder == SEQUENCE_ID_PLACEHOLDER) {
            sequence?.let { resolvedPlaceHolder = it.uid }
        } else if (resolvedPlaceHolder == COACHING_ID_PLACEHOLDER) {
            sequence?.coaching?.let { resolvedPlaceHolder = it.uid }
        } else if (resolvedPlaceHolder == TRAINING_ID_PLACEHOLDER) {
            training?.let { resolvedPlaceHolder = it.uid }
        } else if (resolvedPlaceHolder == LOGIN_PLACEHOLDER) {
            Learner.currentLearner()?.let { resolvedPlaceHolder = it.login }
        } else if (resolvedPlaceHolder == EMAIL_PLACEHOLDER) {
            Learner.currentLearner()?.let { resolvedPlaceHolder = it.email }
        } else if (resolvedPlaceHolder == FIRSTNAME_PLACEHOLDER) {
            Learner.currentLearner()?.let { resolvedPlaceHolder = com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(it.firstname) }
        } else if (resolvedPlaceHolder == LASTNAME_PLACEHOLDER) {
            Learner.currentLearner()?.let { resolvedPlaceHolder = com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(it.lastname) }
        } else if (resolvedPlaceHolder == REQUESTED_APPLICATION_NAME_PLACEHOLDER) {
            // Only an open-URL sequence carries a requested application name, so other sequences
            // leave the name itself as the value.
            if (sequence is SequenceOpenURL) {
                resolvedPlaceHolder = sequence.androidRequestedApplicationName
            }
        } else if (resolvedPlaceHolder == APPLICATION_NAME_PLACEHOLDER) {
            resolvedPlaceHolder = LOMCoreApplication.get().getString(R.string.app_name_override)
        } else if (resolvedPlaceHolder == APPLICATION_URL_PLACEHOLDER) {
            resolvedPlaceHolder = AppConfig.sharedInstance().shareApplicationUrl()
        } else if (resolvedPlaceHolder == PLATFORM_VERSION_PLACEHOLDER) {
            resolvedPlaceHolder = 12.toString()
        } else if (resolvedPlaceHolder == AUTHENTICATION_TOKEN_PLACEHOLDER) {
            Learner.currentLearner()?.let { resolvedPlaceHolder = AuthTokenManager.retrieveAuthenticationToken(it.uid) }
        } else if (resolvedPlaceHolder == CONTENT_LANGUAGE_PLACEHOLDER) {
            // Precedence is the sequence's training language, then the training's current
            // language, then the app's current language code.
            resolvedPlaceHolder = if (sequence != null) {
                sequence.trainingLanguage
            } else if (training != null) {
                training.currentLanguageCode
            } else {
                LocalizationManager.currentLanguageCode
            }
        } else if (resolvedPlaceHolder == BUNDLE_ID_PLACEHOLDER) {
            if (LOMCoreApplication.get() != null) {
                resolvedPlaceHolder = LOMCoreApplication.get().packageName
            }
        } else if (resolvedPlaceHolder == IDENTITY_TOKEN_PLACEHOLDER) {
            // Non-null only inside the success path of resolvePlaceholdersAsync.
            resolvedPlaceHolder = identityToken
        } else {
            resolvedPlaceHolder = checkMetadataPlaceholder(placeholder)
        }
        return escapeString(resolvedPlaceHolder ?: "", escapingMethod)
    }

    @JvmStatic
    fun allPlaceholdersValuesForTraining(training: Training, escapingMethod: EscapingMethod): Map<String, String> {
        val placeholderValues = HashMap<String, String>()
        for (placeholder in getPublicPlaceholders()) {
            placeholderValues[placeholder] = valueForPlaceholder(placeholder, null, training, escapingMethod)
        }
        return placeholderValues
    }

    @JvmStatic
    fun resolvedStringPlaceholders(string: String, escapingMethod: EscapingMethod, allowPrivate: Boolean): String = resolvedStringPlaceholders(string, null, null, escapingMethod, allowPrivate)

    /**
     * Passes the sequence's training along so TRAINING_ID can resolve.
     */
    @JvmStatic
    fun resolvedStringPlaceholders(string: String, sequence: Sequence, escapingMethod: EscapingMethod, allowPrivate: Boolean): String = resolvedStringPlaceholders(string, sequence, sequence.getTraining(), escapingMethod, allowPrivate)

    @JvmStatic
    fun resolvedStringPlaceholders(string: String, training: Training, escapingMethod: EscapingMethod, allowPrivate: Boolean): String = resolvedStringPlaceholders(string, null, training, escapingMethod, allowPrivate)

    /**
     * Content strings are substituted unescaped and never receive private values.
     */
    @JvmStatic
    fun resolvedStringPlaceholdersInContent(string: String): String = resolvedStringPlaceholders(string, null, null, EscapingMethod.NoEscaping, false)

    @JvmStatic
    fun resolvedStringPlaceholders(string: String, sequence: Sequence?, training: Training?, escapingMethod: EscapingMethod, allowPrivate: Boolean): String {
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        val supportedPlaceholders = if (allowPrivate) placeholders else getPublicPlaceholders()
        val matcher = placeholderRegex.matcher(string)
        val sb = StringBuffer()
        // appendReplacement copies the text since the previous replacement, so a match that is
        // skipped is carried over verbatim by the next appendReplacement or by appendTail. With
        // allowPrivate false, "t=$(AUTH_TOKEN)&u=$(LOGIN)" keeps $(AUTH_TOKEN) literally and
        // replaces only $(LOGIN).
        while (matcher.find()) {
            val matchResult = matcher.toMatchResult()
            val placeHolderValue = matchResult.group(1)
            if (supportedPlaceholders.contains(placeHolderValue)) {
                val placeHolderReplacement = valueForPlaceholder(placeHolderValue, sequence, training, escapingMethod)
                // quoteReplacement keeps $ and backslashes in values literal. Unquoted, they would
                // be read as group references or escapes, and could throw.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(placeHolderReplacement))
            }
        }
        matcher.appendTail(sb)
        return sb.toString()
    }

    @JvmStatic
    fun resolvedMissingApplicationMessage(sequence: SequenceOpenURL): String =
            resolvedStringPlaceholders(sequence.missingApplicationMessage, EscapingMethod.NoEscaping, false)

    // metadataKey is in the form metadata.<xxx>
    @SuppressLint("RestrictedApi")
    private fun checkMetadataPlaceholder(metadataKey: String): String {
        // Opens its own Realm only to check login, and closes it on both paths before returning.
        // Removing the prefix turns metadata.team into the key team, whose value is stringified by
        // ValuesUtils.
        val realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())
        if (!TextUtils.isEmpty(metadataKey) && metadataKey.startsWith(PLACEHOLDER_METADATA_PREFIX) && LoginManager.sharedInstance().userLogged(realm)) {
            val metadata = Learner.currentLearner().metadata as ArchivableMap<*>
            val key = metadataKey.replace(PLACEHOLDER_METADATA_PREFIX, "")
            realm.close()
            return ValuesUtils.stringFromObject(metadata.get(key))
        } else {
            realm.close()
        }
        return ""
    }

    @JvmStatic
    fun resetPublicPlaceholders() {
        // publicPlaceholders depend on the current learner
        publicPlaceholders = null
        // The union must be cleared too, because it was built from the old public set.
        supportedPlaceholders = null
    }

    @JvmStatic
    fun resolvePlaceholdersAsync(context: Context, string: String, sequence: Sequence?, training: Training?, escapingMethod: EscapingMethod, allowPrivate: Boolean, completion: PlaceholderCompletion?) {
        // Only strings containing the exact $(IDENTITY_TOKEN) token trigger the network request.
        // Otherwise resolution runs synchronously and the completion is called before this method
        // returns.
        if (string.contains(onStringPlaceholderValue(IDENTITY_TOKEN_PLACEHOLDER))) {
            // A blocking dialog covers the request. identityToken is assigned just before
            // resolving and cleared in doFinally, so valueForPlaceholder sees it only during this
            // resolution. On error, a network alert is shown and the completion gets null and
            // false.
            Credentials.identityToken()
                    .doOnSubscribe {
                        identityToken = null
                        DialogUtils.sharedInstance().showBlockingProcessing(context, "LOADING")
                    }
                    .doFinally {
                        identityToken = null
                        DialogUtils.sharedInstance().hideBlockingProcessing(context)
                    }
                    .subscribeBy(onNext = { identityTokenResponse ->
                        val response = identityTokenResponse.optJSONObject("response")
                        if (response != null) {
                            // optString returns an empty string when token is absent, so the
                            // placeholder then resolves to empty.
                            identityToken = response.optString("token")
                            val resolvedPlaceholders = resolvedStringPlaceholders(string, sequence, training, escapingMethod, allowPrivate)
                            completion?.onAllPlaceholdersReplaced(resolvedPlaceholders, true)
                        } else {
                            completion?.onAllPlaceholdersReplaced(null, false)
                        }
                    }, onError = {
                        AlertsUtils.alertError("globals.standard.network.error.message".localized())
                        completion?.onAllPlaceholdersReplaced(null, false)
                    })
        } else {
            val resolvedPlaceholders = resolvedStringPlaceholders(string, sequence, training, escapingMethod, allowPrivate)
            completion?.onAllPlaceholdersReplaced(resolvedPlaceholders, true)
        }
    }

    @JvmStatic
    fun toUpperCase(text: String): String {
        if (TextUtils.isEmpty(text)) {
            return ""
        }
        // Uses the device locale, so results can differ by locale; Turkish, for instance, maps i
        // to a dotted capital I.
        return text.toUpperCase(Locale.getDefault())
    }

    @JvmStatic
    fun escapeString(string: String, escapingMethod: EscapingMethod): String {
        // Empty input short-circuits, so a value that resolved to null escapes to an empty string
        // under every method.
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        var escapedString: String = string
        when (escapingMethod) {

            StringUtils.EscapingMethod.NoEscaping -> escapedString = string
            // Encodes as form data in UTF-8, e.g. "a b&c" becomes "a+b%26c". If encoding throws,
            // the unescaped value is returned.
            StringUtils.EscapingMethod.URLEncode -> try {
                escapedString = URLEncoder.encode(string, "UTF-8")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Backslashes must be doubled before quotes are escaped; in the reverse order, the
            // backslash added before each quote would itself be doubled. For example, a"b\ becomes
            // a\"b\\.
            StringUtils.EscapingMethod.JSEscaping -> escapedString = string.replace("\\", "\\\\").replace("\"", "\\\"")
        }
        return escapedString
    }

    @JvmStatic
    // convert 5400 to 5.4k
    fun getHumanReadableNumber(count: Long): String {
        if (count < 1000) {
            return count.toString()
        }
        // exponent counts thousands groups, with 1 for k up to 6 for E. For 1,500,000 the log
        // ratio is about 2.06, so exponent is 2, the scaled value is 1.5 and the suffix is M,
        // giving 1.5M with the locale's decimal separator.
        val exponent = (Math.log(count.toDouble()) / Math.log(1000.0)).toInt()
        return String.format(Locale.getDefault(), "%.1f%c", count / Math.pow(1000.0, exponent.toDouble()), "kMGTPE"[exponent - 1])
    }
}
