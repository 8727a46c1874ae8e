/*
 * Shows the settings menu as a custom-layout dialog, with each row wired to its own click action.
 * Map type and units open further dialogs on the activity's fragment manager. Saved items, tips
 * and about add a fragment over root_container and put it on the back stack. The remaining rows
 * launch outside activities: another app or its store page, location settings, or store pages for
 * this app. Every handler dismisses this dialog after acting, except premium and rate app, which
 * leave it open.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SettingsDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View layout = inflater.inflate(R.layout.settings_dialog_fragment, null);
        builder.setView(layout);

        // Each of these ids must exist in settings_dialog_fragment, since a missing view would
        // give null and fail when its listener is set.
        LinearLayout mapMode = (LinearLayout)layout.findViewById(R.id.d_map_type);
        LinearLayout units = (LinearLayout)layout.findViewById(R.id.d_units);
        LinearLayout areaCalc = (LinearLayout)layout.findViewById(R.id.d_area_calc);
        LinearLayout gpsSettings = (LinearLayout)layout.findViewById(R.id.d_gps_settings);
        LinearLayout savedItems = (LinearLayout)layout.findViewById(R.id.d_saved_items);
        LinearLayout premium = (LinearLayout)layout.findViewById(R.id.d_premium);
        LinearLayout tipsAndTricks = (LinearLayout)layout.findViewById(R.id.d_tips_tricks);
        LinearLayout about = (LinearLayout)layout.findViewById(R.id.d_about);
        LinearLayout rateApp = (LinearLayout)layout.findViewById(R.id.d_rate_app);
        LinearLayout moreApps = (LinearLayout)layout.findViewById(R.id.d_more_apps);


        mapMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogFragment newFragment = new MapModeFragment();
                // The new dialog is shown on the activity's manager, not this fragment's, so it
                // survives the dismiss on the next line.
                newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                SettingsDialogFragment.this.dismiss();
            }
        });

        units.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogFragment newFragment = new UnitSelectFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                SettingsDialogFragment.this.dismiss();
            }
        });

        areaCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent (Intent.ACTION_MAIN);
                // Builds an explicit intent for another app's main activity; queryIntentActivities
                // returns an empty list when nothing can handle it, and the code then opens the
                // store page instead.
                intent.setComponent(new ComponentName("com.dorveren.maps.area.calculator", "com.dorveren.maps.area.calculator.MainActivity"));
                if((getActivity().getPackageManager().queryIntentActivities(intent, 0)).size()>0) {
                    startActivity(intent);
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dorveren.maps.area.calculator"));
                        startActivity(i);
                    } catch(android.content.ActivityNotFoundException anfe2) {
                        // market app not available
                    }
                }
                // Dismissal comes after either branch, including when the store intent fails and
                // is swallowed.
                SettingsDialogFragment.this.dismiss();
            }
        });

        gpsSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Opens the system location settings with request code 0; this dialog is dismissed
                // straight away.
                startActivityForResult(intent, 0);
                SettingsDialogFragment.this.dismiss();
            }
        });

        savedItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Pops the topmost back-stack entry, if there is one, before adding the list; the
                // pop and the following commit are queued and run in that order.
                fm.popBackStack();
                Fragment fragment = new SavedItemsFragment3();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The fragment is added, not replaced, so the screen beneath keeps its state, and
                // Back removes it through the back-stack entry.
                fragmentTransaction.add(R.id.root_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                SettingsDialogFragment.this.dismiss();
            }
        });

        // No dismiss here, so the menu is still showing when the user returns from the store.
        premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator.premium"));
                    startActivity(i);
                } catch(android.content.ActivityNotFoundException anfe2) {
                    // market app not available
                }
            }
        });

        tipsAndTricks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Unlike saved items, nothing is popped first, so opening tips again adds another
                // stacked copy.
                fragmentTransaction.add(R.id.root_container, new TipsTricksFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                SettingsDialogFragment.this.dismiss();
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Same pattern as tips: added on top of root_container and removed with Back.
                fragmentTransaction.add(R.id.root_container, new AboutFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                SettingsDialogFragment.this.dismiss();
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(
                    View arg0) {
                try {
                    // Opens the developer's store page; a missing handler is ignored and the menu
                    // is dismissed either way.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                    startActivity(i);
                } catch(android.content.ActivityNotFoundException anfe2) {
                    // market app not available
                }
                SettingsDialogFragment.this.dismiss();
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(
                    View arg0) {
                try {
                    // Opens this app's own store listing to rate it; the menu stays open
                    // afterwards.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator"));
                    startActivity(i);
                } catch(android.content.ActivityNotFoundException anfe2) {
                    // market app not available
                }
            }
        });

        // The click listeners above are attached to views in the layout, so they take effect only
        // once this dialog is shown.
        return builder.create();
    }
}
