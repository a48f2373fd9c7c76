/*
 * Builds the app's navigation drawer with the MaterialDrawer library and routes item clicks to
 * screens. buildAccountHeader has to run first, because buildDrawer takes its result; buildDrawer
 * then attaches the listener from createDrawerItemListener, which swaps NoteListFragment variants
 * into frame_container or starts other activities. Through hideKeyboard, the soft keyboard is
 * hidden whenever the drawer opens, closes or an item is clicked.
 */
package com.velsatra.note.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.velsatra.note.R;
import com.velsatra.note.SettingsActivity;
import com.velsatra.note.ui.NoteListFragment;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class NavigationDrawerHelper {


    /**
     * Items are told apart by the value of drawerItem.getIdentifier(): 1, 2 and 3 open NoteListFragment in
     * frame_container, 4 opens SettingsActivity, and 70 opens the store listing. Any other value
     * does nothing.
     */
    public static Drawer.OnDrawerItemClickListener createDrawerItemListener(final Drawer.Result drawer, final AppCompatActivity activity) {

        return new Drawer.OnDrawerItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long
                    id, IDrawerItem drawerItem) {

                // Clicks reported without an adapter view are ignored entirely, and the keyboard
                // is not hidden for them.
                if (adapterView != null) {
                    hideKeyboard(activity);

                    if (drawerItem != null) {
                        if (drawerItem.getIdentifier() == 1) {
                            // Replacing rather than adding keeps one fragment in the container,
                            // and addToBackStack(null) lets the back button return to the previous
                            // list.
                            activity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, new NoteListFragment())
                                    .addToBackStack(null).commit();

                        } else if (drawerItem.getIdentifier() == 2) {
                            Fragment noteListFragment = new NoteListFragment();

                            Bundle bundle = new Bundle();
                            // Unlike identifier 1, the new fragment gets an argument: IsImportant
                            // set to 1.
                            bundle.putInt("IsImportant", 1);
                            noteListFragment.setArguments(bundle);

                            activity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, noteListFragment)
                                    .addToBackStack(null).commit();

                        } else if (drawerItem.getIdentifier() == 3) {
                            Fragment noteListFragment = new NoteListFragment();

                            Bundle bundle = new Bundle();
                            // Same as above, but with the TypeList argument set to 1 instead.
                            bundle.putInt("TypeList", 1);
                            noteListFragment.setArguments(bundle);

                            activity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, noteListFragment)
                                    .addToBackStack(null).commit();

                        } else if (drawerItem.getIdentifier() == 4) {
                            // Settings open as a separate activity, so the fragment back stack is
                            // left untouched.
                            Intent i = new Intent(activity, SettingsActivity.class);
                            activity.startActivity(i);

                        } else if (drawerItem.getIdentifier() == 70) {
                            // Failure to start the store, for example when no app handles market:
                            // links, is ignored by the empty catch.
                            try {
                                // The market: scheme opens the store listing for this app's own
                                // package name.
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName()));
                                // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                                // started from the application context rather than from an
                                // activity.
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

    public static Drawer.Result buildDrawer(final AppCompatActivity activity, Toolbar toolbar, AccountHeader.Result accountHeader) {
        // The items get identifiers 1, 3 and 4, which the click listener matches on; the divider
        // gets no identifier here.
        Drawer.Result result = new Drawer()
                .withActivity(activity)
                .withHeader(R.layout.drawer_header)
                .withToolbar(toolbar)
                .withAccountHeader(accountHeader)
                .addDrawerItems(

                        new PrimaryDrawerItem().withName("Записи").withIcon(R.drawable.ic_basic_bookmark).withIdentifier(1),
                        new PrimaryDrawerItem().withName("События").withIcon(R.drawable.ic_basic_lightbulb).withIdentifier(3),
                        new DividerDrawerItem(),

                        new PrimaryDrawerItem().withName("Настройки").withIcon(R.drawable.ic_basic_settings).withIdentifier(4)

                )
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    // Hiding the keyboard on both open and close keeps it from covering the drawer
                    // or staying up after navigation.
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        hideKeyboard(activity);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        hideKeyboard(activity);
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return super.equals(obj);
                    }
                })
                .build();

        // The listener is set after build because createDrawerItemListener takes the built result.
        result.setOnDrawerItemClickListener(createDrawerItemListener(result, activity));
        return result;
    }

    public static AccountHeader.Result buildAccountHeader(AppCompatActivity activity, Bundle savedInstanceState) {

        // The single-profile selection list and the profile images are turned off, so the header
        // shows its background; withSavedInstance restores header state after the activity is
        // recreated.
        return new AccountHeader().withActivity(activity)
                .withHeaderBackground(R.drawable.header)
                .withSelectionListEnabledForSingleProfile(false)
                .withProfileImagesVisible(false)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        if (profile instanceof IDrawerItem
                                && ((IDrawerItem) profile).getIdentifier() == 110) {
                        }
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();
    }

    /**
     * Hides the soft keyboard for the focused view; when nothing has focus, getCurrentFocus()
     * returns null and the resulting exception is caught, so the call has no effect.
     */
    public static void hideKeyboard(final Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

    }
}
