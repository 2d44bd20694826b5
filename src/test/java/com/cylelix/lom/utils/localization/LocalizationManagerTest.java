/*
 * Checks string lookups in the shipped English strings: plain keys, placeholders filled from a
 * map, and a missing key.
 */
package com.cylelix.lom.utils.localization;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lookups in the shipped strings (localizables/en/Localizable.strings, UTF-16BE). */
@RunWith(RobolectricTestRunner.class)
public class LocalizationManagerTest
{
    @Test
    public void stringsPlaceholdersAndMissingKeys()
    {
        assertEquals("en", LocalizationManager.INSTANCE.getCurrentLanguageCode());
        assertEquals("Quit the application?", LocalizationManager.localizedString("MainActivity.exit.application.message"));
        // A placeholder given by its bare name, EXPIRATION_DATE, is replaced by the map's value.
        assertEquals("Available until 2099-12-31", LocalizationManager.localizedStringWithPlaceholders(
                "ContactViewController.expirationDate.caption", Collections.singletonMap("EXPIRATION_DATE", "2099-12-31")));
        // placeholder keys may also be given whole, and values are inserted literally
        assertEquals("Welcome $(x)!", LocalizationManager.localizedStringWithPlaceholders(
                "LoginViewController.welcome.message", Collections.singletonMap("$(USERNAME)", "$(x)")));
        // An unknown key comes back unchanged as the result.
        assertEquals("No.Such.key", LocalizationManager.localizedString("No.Such.key"));
    }
}
