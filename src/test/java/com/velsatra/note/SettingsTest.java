/*
 * Checks the settings screen. Reached from the drawer, it opens SettingsActivity, whose preference
 * fragment holds the ringtone and nearest-event preferences and whose action bar shows Up to
 * MainActivityForm. It also checks that turning on isNearestEvent changes the order of the events
 * list.
 */
package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.RingtonePreference;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsFromDrawerShowPreferencesAndGoHome() {
        start();
        clickDrawerItem("Настройки");
        // The drawer item starts a separate activity, so the recorded intent is used to build that
        // activity by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();

        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.prefs_content);
        // The ringtone preference is looked up by its string-resource key, and isNearestEvent by
        // its literal key.
        assertTrue(fragment.findPreference(settings.getString(R.string.setting_ringtone)) instanceof RingtonePreference);
        assertTrue(fragment.findPreference("isNearestEvent") instanceof CheckBoxPreference);
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // navigateUpFromSameTask goes up to this parent; Robolectric records no start for navigateUpTo.
        assertEquals(MainActivityForm.class.getName(), NavUtils.getParentActivityIntent(settings).getComponent().getClassName());
        // clickMenuItem returns true when the Up item is handled.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
    }

    @Test
    public void nearestEventSettingSortsEventsByEventDate() {
        start();
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        Calendar later = Calendar.getInstance();
        // set() keeps the current seconds and milliseconds, which is fine because only the order
        // of the days matters here.
        later.set(year, Calendar.MAY, 20, 9, 0);
        Calendar sooner = Calendar.getInstance();
        sooner.set(year, Calendar.MAY, 10, 9, 0);
        // The 20 May event is added before the 10 May one.
        addEvent("Позже", "", later, 0);
        addEvent("Раньше", "", sooner, 0);
        assertEquals(2, list().getCount());

        // This activity is built without an intent, only to reach its preference fragment and
        // change the shared setting.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.prefs_content);
        ((CheckBoxPreference) fragment.findPreference("isNearestEvent")).setChecked(true);

        // The list is opened again after the change, so it is built with the new setting.
        clickDrawerItem("События");
        // With the setting on, the 20 May event comes before the 10 May one.
        assertEquals("Позже", text(row(0), R.id.captionnote));
        assertEquals("Раньше", text(row(1), R.id.captionnote));
    }
}
