/*
 * Checks that the dictation settings screen stores a chosen language in the preferences file named
 * by IatSettings.PREFER_NAME, and that its left title button closes the screen.
 */
package com.mibedor.pss.utils.speech;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.ListPreference;

import com.mibedor.pss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The dictation settings screen keeps its choices where the dictation reads them. */
@RunWith(RobolectricTestRunner.class)
public class IatSettingsTest {

    @Test
    public void chosenLanguageIsKeptForTheDictation() {
        IatSettings settings = Robolectric.buildActivity(IatSettings.class).setup().get();
        // Idling runs the pending fragment transaction, so the preference page can be found by its
        // container id.
        ShadowLooper.idleMainLooper();
        PrefFragment page = (PrefFragment) settings.getFragmentManager().findFragmentById(R.id.fl_iat_settings);
        ListPreference language = (ListPreference) page.findPreference("iat_language_preference");
        // Picks the second entry value; setValue persists it, and the next assertion reads it back
        // from the named preferences file.
        language.setValue(language.getEntryValues()[1].toString());
        assertEquals(language.getEntryValues()[1].toString(), settings.getSharedPreferences(IatSettings.PREFER_NAME,
                Context.MODE_PRIVATE).getString("iat_language_preference", ""));
        settings.findViewById(R.id.title_btn_left).performClick();
        assertEquals(true, settings.isFinishing());
    }
}
