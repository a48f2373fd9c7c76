package com.velsatra.note.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v7.a.f;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.velsatra.note.R;
import com.velsatra.note.SettingsActivity;
import com.velsatra.note.ui.NoteListFragment;
import com.mikepenz.materialdrawer.a_2;

/**
 * Builds the navigation drawer and routes item clicks.
 */
public class NavigationDrawerHelper {


    /**
     * Items are told apart by the value of drawerItem.q(): 1, 2 and 3 open NoteListFragment in
     * frame_container, 4 opens SettingsActivity, and 70 opens the store listing. Any other value
     * does nothing.
     */
    public static a_2.a createDrawerItemListener(final a_2.f drawer, final f activity) {

        return new a_2.a() {

            @Override
            public void a(AdapterView<?> adapterView, View view, int position, long
                    id, com.mikepenz.materialdrawer.c.a.b drawerItem) {

                // Without an adapter view the click is ignored, and the keyboard is not touched
                // either.
                if (adapterView != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                    if (drawerItem != null) {
                        if (drawerItem.q() == 1) {
                            activity.e().a()
                                    .a(R.id.frame_container, new NoteListFragment())
                                    .a((String) null).a();

                        } else if (drawerItem.q() == 2) {
                            // Value 2 differs from 1 only in passing IsImportant=1 in the
                            // fragment's bundle.
                            l noteListFragment = new NoteListFragment();

                            Bundle bundle = new Bundle();
                            bundle.putInt("IsImportant", 1);
                            noteListFragment.g(bundle);

                            activity.e().a()
                                    .a(R.id.frame_container, noteListFragment)
                                    .a((String) null).a();

                        } else if (drawerItem.q() == 3) {
                            // Value 3 passes TypeList=1 in the same way.
                            l noteListFragment = new NoteListFragment();

                            Bundle bundle = new Bundle();
                            bundle.putInt("TypeList", 1);
                            noteListFragment.g(bundle);

                            activity.e().a()
                                    .a(R.id.frame_container, noteListFragment)
                                    .a((String) null).a();

                        } else if (drawerItem.q() == 4) {
                            Intent i = new Intent(activity, SettingsActivity.class);
                            activity.startActivity(i);

                        } else if (drawerItem.q() == 70) {
                            try {
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName()));
                                // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                                // started from the application context, not from an activity.
                                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.getApplicationContext().startActivity(rateIntent);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        };
    }

    public static a_2.f buildDrawer(final f activity, Toolbar toolbar, com.mikepenz.materialdrawer.a.a.c accountHeader) {
        // The drawer is built first and the item listener attached afterwards, because the
        // listener is created with the finished drawer.
        a_2.f mResult = new a_2()
                .a(activity)
                .b(R.layout.drawer_header)
                .a(toolbar)
                .a(accountHeader)
                .a(

                        new com.mikepenz.materialdrawer.c.c().a("Записи").b(R.drawable.ic_basic_bookmark).a(1),
                        new com.mikepenz.materialdrawer.c.c().a("События").b(R.drawable.ic_basic_lightbulb).a(3),
                        new com.mikepenz.materialdrawer.c.b(),

                        new com.mikepenz.materialdrawer.c.c().a("Настройки").b(R.drawable.ic_basic_settings).a(4)

                )
                .a(new a_2.d() {
                    // The keyboard is hidden on both drawer callbacks, so it never stays over the
                    // open drawer.
                    @Override
                    public void a(View drawerView) {
                        hideKeyboard(activity);
                    }

                    @Override
                    public void b(View drawerView) {
                        hideKeyboard(activity);
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return super.equals(obj);
                    }
                })
                .a();

        mResult.a(createDrawerItemListener(mResult, activity));
        return mResult;
    }

    public static com.mikepenz.materialdrawer.a.a.c buildAccountHeader(f activity, Bundle savedInstanceState) {

        return new com.mikepenz.materialdrawer.a.a().a(activity)
                .a(R.drawable.header)
                .b(false)
                .a(false)
                .a(new com.mikepenz.materialdrawer.a.a.a_2() {
                    @Override
                    public boolean a(View view, com.mikepenz.materialdrawer.c.a.c profile, boolean currentProfile) {
                        if (profile instanceof com.mikepenz.materialdrawer.c.a.b
                                && ((com.mikepenz.materialdrawer.c.a.b) profile).q() == 110) {
                        }
                        // Always returns false for every profile click.
                        return false;
                    }
                })
                .a(savedInstanceState)
                .a();
    }

    /**
     * If no view has focus, getCurrentFocus() returns null. The resulting exception is swallowed,
     * so calling this with no focus is harmless.
     */
    public static void hideKeyboard(final Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

    }
}
