/*
 * Loads the app's localization assets and serves translated strings, native language names,
 * localized asset paths and relative-time text. On first access, configureManager reads the
 * language configuration JSON, the language descriptions JSON and the strings of the starting
 * language, then settles the current language from the learner record or the device locale,
 * clamped to the configured list. Strings are cached per language code in localizables and loaded
 * on demand by localizedString, which the placeholder method builds on. The language-change
 * methods write the learner's code through Realm, reload the cache and rebuild the shared
 * PrettyTime formatter and the RTL flag.
 */
package com.cylelix.lom.utils.localization

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.cylelix.framework.utils.DataUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerLanguageUpdateStep
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.LocalizationEvent
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.push.PushWooshNotificationFactory
import java.io.File
import java.nio.charset.Charset
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.ocpsoft.prettytime.PrettyTime

object LocalizationManager {


    /**
     * Matches a "$(name)" token whose name uses letters, digits or underscores, and not when the
     * '$' follows another '$'. So "Hi $(user)" yields "$(user)", while "$$(user)" yields no match
     * and stays as written.
     */
    private const val PLACEHOLDERS_REGEX =
        "(?<!\\\$)\\\${1}\\([a-zA-Z0-9_]+\\)"
    /**
     * Every strings file is read from "<folder>/<languageCode>/Localizable.strings" under the app
     * assets.
     */
    private const val LOCALIZABLES_FILE = "Localizable.strings"
    private const val LANGUAGES_CODE_FILE = "shared/languages_codes.json"
    private const val LANGUAGES_CONFIGURATION_FILE = "shared/localizables/languages.json"
    /**
     * The DEFAULT_FOLDER file gives base strings, and TARGET_FOLDER entries with the same key
     * replace them.
     */
    private const val DEFAULT_FOLDER = "localizables"
    private const val TARGET_FOLDER = "shared/localizables"
    /**
     * Key inside each language description whose value is the language's name in that language.
     */
    private const val LANGUAGES_CODE_NATIVE_KEY = "native"

    private val TAG = LocalizationManager::class.java.simpleName
    /**
     * Created on demand in getPrettyTimeString and replaced whenever the current language changes,
     * so formatting follows the active language.
     */
    private var prettyTime: PrettyTime? = null

    /**
     * Gson fills this from languages.json through the serialized names, so renaming those names
     * breaks the mapping.
     */
    data class ApplicationLanguageConfiguration(
        @SerializedName("defaultInterfaceLanguageCode")
        val defaultInterfaceLanguageCode: String,
        @SerializedName("availableLanguages")
        val availableLanguages: List<String>
    )

    private val placeholdersRegex = Pattern.compile(PLACEHOLDERS_REGEX)

    /**
     * Maps a language code to that language's key-to-text table. It holds only the languages
     * loaded so far, and loadLanguagesFiles empties it.
     */
    private val localizables = hashMapOf<String, HashMap<String, String>>()
    /**
     * Keys are lowercased language codes. nameForLanguageCode casts each value to a map and reads
     * its native-name entry.
     */
    private val languagesDescriptions = hashMapOf<String, Any>()

    private val gson = Gson()


    lateinit var applicationDefaultLanguageCode: String
        private set

    lateinit var currentLanguageCode: String
        private set

    var isCurrentLanguageRTL: Boolean = false
        private set

    lateinit var availableLanguagesCodes: List<String>
        private set

    /**
     * Runs once, when the object is first touched, so the first call to any member reads all the
     * assets below.
     */
    init {
        configureManager()
    }

    /**
     * The order matters. Configuration must load first because the other steps read the lateinit
     * fields it sets. At this point loadLanguagesFiles caches the default language, since
     * currentLanguageCode is not resolved until the next step.
     */
    fun configureManager() {
        loadLanguagesConfiguration()
        loadLanguagesDescriptions()
        loadLanguagesFiles()
        reloadCurrentLanguageCode()
    }

    //region Language configuration section

    private fun loadLanguagesConfiguration() {
        val configuration = readJsonFile<ApplicationLanguageConfiguration>(LANGUAGES_CONFIGURATION_FILE)
        applicationDefaultLanguageCode = configuration.defaultInterfaceLanguageCode
        availableLanguagesCodes =  configuration.availableLanguages
        // Seeds the current code with the default so that loadLanguagesFiles and the early-exit
        // check in reloadCurrentLanguageCode have a value to read.
        currentLanguageCode = applicationDefaultLanguageCode

        LogUtils.d(TAG, "Application language: $applicationDefaultLanguageCode")
        LogUtils.d(TAG, "Available languages: $availableLanguagesCodes")
    }


    fun reloadCurrentLanguageCode() {
        // This local shadows the property, so the property is reached through this. until it is
        // assigned near the end.
        var currentLanguageCode: String

        val currentLearner = Learner.currentLearner()

        // Stops early when the learner's stored code already equals the current one. In that case
        // only the RTL flag is refreshed and prettyTime is left as it is.
        if (Learner.learnerCreated() && !TextUtils.isEmpty(this.currentLanguageCode) && !currentLearner.defaultLanguageCode.isNullOrEmpty() && this.currentLanguageCode == currentLearner.defaultLanguageCode) {
            isCurrentLanguageRTL = languageIsRTL(this.currentLanguageCode)
            return
        }

        // Uses the learner's stored code when a learner exists and has one. Otherwise it uses only
        // the language part of the device locale, e.g. "pt" for a pt-BR device.
        currentLanguageCode = if (Learner.learnerCreated() && (currentLearner == null || !currentLearner.defaultLanguageCode.isNullOrEmpty())) {
            currentLearner.defaultLanguageCode
        } else {
            Locale.getDefault().language.toLowerCase(Locale.getDefault())
        }

        //clamp to available languages
        currentLanguageCode =
            computeAvailableLanguageCode(
                currentLanguageCode
            )

        // Writes the clamped code back only when the stored code is empty or not in the available
        // list. A transaction is opened and committed here only if none is already open, so a
        // caller's open transaction is joined instead of nested.
        if (Learner.learnerCreated() && (currentLearner.defaultLanguageCode.isNullOrEmpty() || !availableLanguagesCodes.contains(currentLearner.defaultLanguageCode)) ) {
            val realm = RealmManager.sharedInstance().defaultRealm
            var commit = false
            if (!realm.isInTransaction) {
                realm.beginTransaction()
                commit = true
            }
            currentLearner.defaultLanguageCode = currentLanguageCode
            if (commit) {
                realm.commitTransaction()
            }
        }

        this.currentLanguageCode = currentLanguageCode
        isCurrentLanguageRTL = languageIsRTL(this.currentLanguageCode)

        // The Crashlytics key is set only in production and ad hoc builds. Any exception is
        // swallowed so it cannot stop the formatter setup below.
        try {
            if (BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) {
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "Application language",
                    this.currentLanguageCode
                )
            }
        } catch (e: Exception) {
        }

        // Passes the whole code as the language, while getLocale splits a region part out of it.
        val locale = Locale(this.currentLanguageCode)
        prettyTime = PrettyTime(locale)
    }

    /**
     * Falls back step by step until a listed code is found. With "en" and "fr" listed, "fr-CA"
     * becomes "fr", "zh-Hans-CN" tries "zh-CN" and then "zh", and an unlisted single part such as
     * "de" gives the application default. Only the original string is checked against the list, so
     * "pt_BR" is not matched to a listed "pt-BR".
     */
    private fun computeAvailableLanguageCode(requestedLanguage: String): String =
        if (availableLanguagesCodes.contains(requestedLanguage)) requestedLanguage
        else {
            val components =
                requestedLanguage.replace('_', '-').split("-").dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            when {
                components.size == 1 -> {
                    applicationDefaultLanguageCode
                }
                components.size == 2 -> {
                    computeAvailableLanguageCode(components[0])
                }
                else -> {
                    computeAvailableLanguageCode(
                        components[0] + "-" + components[2]
                    )
                }
            }

        }

    /**
     * Turns "en_US" or "en-US" into Locale("en", "US"). With three parts it keeps the first and
     * third, so "zh-Hans-CN" becomes zh with region CN.
     */
    private fun getLocale(languageCode: String) =
        languageCode.replace('_', '-').split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
            .let {
                when {
                    it.size == 1 -> Locale(it[0])
                    it.size == 2 -> Locale(it[0], it[1])
                    else -> Locale(it[0], it[2])
                }
            }

    //endregion

    //region Language Files section
    fun reloadLocalizables() {
        // Takes the learner's stored code as it is, without clamping to the available list, then
        // rebuilds the cache, the RTL flag and the formatter for it.
        val currentLearner = Learner.currentLearner()
        this.currentLanguageCode = currentLearner.defaultLanguageCode
        isCurrentLanguageRTL = languageIsRTL(this.currentLanguageCode)
        loadLanguagesFiles()
        val locale = Locale(this.currentLanguageCode)
        prettyTime = PrettyTime(locale)
    }

    private fun loadLanguagesFiles() {
        // Every other cached language is dropped. localizedString reloads any of them on its next
        // request.
        localizables.clear()
        localizables[currentLanguageCode] = localizablesForLanguageCode(currentLanguageCode)
    }

    private fun loadLanguagesDescriptions() {
        languagesDescriptions.clear()
        JSONUtils.jsonObjectToMap(
            JSONObject(
                LOMCoreApplication.get().assets.open(
                    LANGUAGES_CODE_FILE
                ).bufferedReader().use { it.readText() })
        ).let {
            it.forEach {
                // Lowercases keys with the device locale, and nameForLanguageCode lowercases its
                // lookups the same way, so the case of a code does not matter.
                languagesDescriptions[it.key.toLowerCase(Locale.getDefault())] = it.value
            }
        }
    }

    /**
     * Tries the full code and then only its language part. For example "pt_BR" is looked up as
     * "pt-br" and then "pt". The result is the capitalized native name, or the dash form of the
     * code when nothing usable is found.
     */
    fun nameForLanguageCode(languageCode: String): String {
        val computedCode = languageCode.replace('_', '-')
        if (languagesDescriptions.isEmpty()) {
            return computedCode
        }

        var languageDescription =
            languagesDescriptions[computedCode.toLowerCase(Locale.getDefault())] as Map<String, Any>?
        if (languageDescription == null || languageDescription.isEmpty()) {
            val dashIndex = computedCode.indexOf('-')
            val toTest = if (dashIndex == -1) computedCode else computedCode.substring(0, dashIndex)
            languageDescription =
                languagesDescriptions[toTest.toLowerCase(Locale.getDefault())] as Map<String, Any>?
            if (languageDescription == null || languageDescription.isEmpty()) {
                return computedCode
            }
        }

        val language =
            ValuesUtils.stringFromObject(languageDescription[LANGUAGES_CODE_NATIVE_KEY])
        return if (TextUtils.isEmpty(language)) computedCode else StringUtils.capitalizeFirstLetter(
            language
        )
    }

    @JvmStatic
    fun localizedString(key: String) = localizedString(key, currentLanguageCode)

    @JvmStatic
    fun localizedString(key: String, languageCode: String): String {
        var computedLanguageCode = languageCode
        if (!availableLanguagesCodes.contains(computedLanguageCode)) {
            computedLanguageCode = currentLanguageCode
        }

        if (!localizables.containsKey(computedLanguageCode)) {
            localizables[computedLanguageCode] = localizablesForLanguageCode(computedLanguageCode)
        }

        return localizables[computedLanguageCode]?.get(key)?.let {
            // Turns the two characters backslash-n into a real newline and backslash-quote into a
            // plain quote, because the replacement's backslash only escapes the quote.
            it.replace("\\\\n".toRegex(), "\n").replace("\\\\\"".toRegex(), "\\\"")
        } ?: key
    }

    /**
     * Placeholder keys may be bare or already wrapped: both {"name": "Ana"} and {"$(name)": "Ana"}
     * replace "$(name)". For "Hi $(name), $(x)" the result is "Hi Ana, $(x)", because a token with
     * no value is never replaced and appendTail copies it through.
     */
    @JvmStatic
    @JvmOverloads
    fun localizedStringWithPlaceholders(
        key: String,
        placeholders: Map<String, String>,
        languageCode: String = currentLanguageCode
    ): String {
        val localizedString = localizedString(key, languageCode)
        val placeholdersReplacements = HashMap<String, String>()

        for (placeholderKey in placeholders.keys) {
            if (placeholderKey.startsWith("$(")) {
                placeholdersReplacements[placeholderKey] = placeholders[placeholderKey]!!
            } else {
                val replacementKey = "$($placeholderKey)"
                placeholdersReplacements[replacementKey] = placeholders[placeholderKey]!!
            }
        }

        val fileMatcher = placeholdersRegex.matcher(localizedString)
        val sb = StringBuffer()
        while (fileMatcher.find()) {
            val foundPlaceholder = placeholdersReplacements[fileMatcher.group()]
            if (foundPlaceholder != null) {
                // values are inserted literally, '$' and '\' included
                fileMatcher.appendReplacement(sb, Matcher.quoteReplacement(foundPlaceholder))
            }
        }
        fileMatcher.appendTail(sb)

        return sb.toString()
    }

    /**
     * Merges the two files, with target entries replacing default ones. A missing file adds
     * nothing, so an unknown language yields an empty table, and lookups then return their keys.
     */
    private fun localizablesForLanguageCode(
        languageCode: String
    ): HashMap<String, String> {
        val defaultFile =
            DEFAULT_FOLDER + File.separator + languageCode + File.separator + LOCALIZABLES_FILE
        val targetFile =
            TARGET_FOLDER + File.separator + languageCode + File.separator + LOCALIZABLES_FILE

        val defaultStrings = readLocalizableFile(defaultFile)

        defaultStrings.putAll(
            readLocalizableFile(
                targetFile
            )
        )

        return defaultStrings
    }

    /**
     * Expects lines like "key" = "value"; with quotes around both sides. Splitting on " = " must
     * give exactly two parts, so a value containing " = " is skipped. The key loses its first and
     * last character, and the value loses its first character and its last two (quote and
     * semicolon).
     */
    private fun readLocalizableFile(filename: String, encoding: Charset = Charsets.UTF_16BE): HashMap<String, String> {
        val strings = hashMapOf<String, String>()
        try {
            LOMCoreApplication.get().assets.open(filename).bufferedReader(encoding).useLines { lines ->
                lines.filter { it.isNotBlank() }.forEach {
                    it.split(" = ").let { components ->
                        if (components.size == 2) {
                            val key = components[0].substring(1, components[0].length - 1)
                            val value = components[1].substring(1, components[1].length - 2)
                            strings[key] = DataUtils.cleanedString(value)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any read error is only logged, and the entries read before it are still returned.
            LogUtils.w(TAG, "Error while reading localization file: $filename")
        }
        return strings
    }

    /**
     * Replaces the LANGUAGE placeholder token in the path with the current code. If no asset
     * exists at the result, the application default code is used, and that second path is not
     * checked.
     */
    @JvmStatic
    fun localizedFilePath(file: String): String {
        var localizedFilePath = file.replace(
            com.cylelix.lom.utils.StringUtils.onStringPlaceholderValue("LANGUAGE"), currentLanguageCode
        )

        if (!AssetsManager.sharedInstance()
                .fileExists(localizedFilePath)
        ) {
            localizedFilePath = file.replace(
                com.cylelix.lom.utils.StringUtils.onStringPlaceholderValue("LANGUAGE"),
                applicationDefaultLanguageCode
            )
        }

        return localizedFilePath
    }

    //endregion

    //region Language update section

    @JvmOverloads
    fun changeApplicationLanguage(
        context: Context,
        newLanguageCode: String,
        restartMainActivity: Boolean = true
    ) {
        val currentLearner = Learner.currentLearner()

        if (!TextUtils.isEmpty(newLanguageCode) && currentLearner != null && newLanguageCode != currentLearner.defaultLanguageCode) {
            val realm = RealmManager.sharedInstance().defaultRealm
            // The learner record is updated first, because reloadLocalizables reads the new code
            // from it.
            realm.executeTransaction { currentLearner.defaultLanguageCode = newLanguageCode }

            reloadLocalizables()
            PushWooshNotificationFactory.createNotificationChannel(context)

            if (restartMainActivity) {
                NavigationUtils.showMainActivity(context, null, false, true)
                (context as Activity).finish()
            }

            EventsTrackingManager.sharedInstance()
                .trackEvent("SettingsLanguageChanged", "Action")
            if (BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) {
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "Application language",
                    newLanguageCode
                )
            }

            prettyTime = PrettyTime(Locale(newLanguageCode))
        }
    }

    /**
     * Runs the update step only for a new, non-empty code that the training lists. Otherwise it
     * posts the success event and refreshes styles right away, so listeners waiting for an update
     * still get a result.
     */
    fun changeTrainingLanguage(training: Training, newLanguageCode: String) {
        var shouldUpdateLanguage = false

        if (!newLanguageCode.isNullOrEmpty() && newLanguageCode != training.currentLanguageCode) {
            if ((training.availableLanguagesCodes as List<*>).contains(newLanguageCode)) {
                shouldUpdateLanguage = true
            }
        }

        if (shouldUpdateLanguage) {
            UpdateManagerLanguageUpdateStep(training, newLanguageCode).startProcess()

            if (BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) {
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "Training language",
                    newLanguageCode
                )
            }
        } else {
            EventBus.getDefault()
                .post(LocalizationEvent.localizationUpdateSuccessful())
            StyleManager.sharedInstance().updateLanguage()
        }
    }

    /**
     * When login is not required, saves the manager's current code to the learner, reloads from
     * it, and starts the training update with the learner's code. The learner is then set back to
     * the current code in a second transaction.
     */
    fun changeLanguageForSingleTraining(training: Training) {
        val realm = RealmManager.sharedInstance().defaultRealm
        if (!LoginManager.sharedInstance().loginRequired()) {
            realm.beginTransaction()
            val learner = Learner.currentLearner()
            learner.defaultLanguageCode = currentLanguageCode
            realm.commitTransaction()
        }
        reloadLocalizables()
        val learner = Learner.currentLearner()
        val selectedLanguageCode = learner.defaultLanguageCode
        UpdateManagerLanguageUpdateStep(training, selectedLanguageCode).startProcess()
        realm.executeTransaction { Learner.currentLearner().defaultLanguageCode = currentLanguageCode }

        if (BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) {
            FirebaseCrashlytics.getInstance().setCustomKey(
                "Training language",
                currentLanguageCode
            )
        }
    }

    /**
     * Tries languageCode first and then defaultLanguageCode. For example {"fr": "", "en": "Hello"}
     * asked for "fr" with default "en" gives "Hello". A null map or two empty values give "".
     */
    fun getLocalizedValue(localizedDataMap: ArchivableMap<*>?, languageCode: String, defaultLanguageCode: String): String {
        if (localizedDataMap == null) {
            return ""
        }

        var value = ValuesUtils.stringFromObject(localizedDataMap[languageCode])

        if (TextUtils.isEmpty(value)) {
            value = ValuesUtils.stringFromObject(localizedDataMap[defaultLanguageCode])
        }

        if (TextUtils.isEmpty(value)) {
            value = ""
        }

        return value
    }

    /**
     * The separators are normalized to '_' and then split like getLocale, so "ar" and "he-IL"
     * report RTL and "en-US" does not.
     */
    fun languageIsRTL(languageCode: String): Boolean {
        val localeElements = languageCode.replace('-', '_').split("_").dropLastWhile { it.isEmpty() }.toTypedArray() // get Locale components
        val locale = when {
            localeElements.size == 1 -> Locale(localeElements[0])
            localeElements.size == 2 -> Locale(localeElements[0], localeElements[1])
            else -> Locale(localeElements[0], localeElements[2])
        }
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == ViewCompat.LAYOUT_DIRECTION_RTL
    }

    /**
     * Sets the code without clamping and without touching the cache or the formatter.
     * localizedString still loads strings for it on demand if the code is listed.
     */
    fun setCurrentLanguageCode(languageCode: String) {
        currentLanguageCode = languageCode
        isCurrentLanguageRTL = languageIsRTL(currentLanguageCode)
    }

    //endregion

    //region utils
    private inline fun <reified T> readJsonFile(filename: String, encoding: Charset = Charsets.UTF_8): T {
        val content = LOMCoreApplication.get().assets.open(filename).bufferedReader(encoding).use { it.readText() }
        return gson.fromJson(content, T::class.java)
    }

    /**
     * The time is in epoch milliseconds, as Date(Long) expects. A formatter built here splits the
     * region out through getLocale, unlike the other places that build one.
     */
    fun getPrettyTimeString(time: Long): String {
        if (prettyTime == null) {
            prettyTime = PrettyTime(getLocale(currentLanguageCode))
        }
        return prettyTime!!.format(Date(time))
    }

    //endregion
}
