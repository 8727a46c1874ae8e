/*
 * Builds the settings screen: onCreateView inflates the layout and wires each row to an action.
 * Map mode and units open dialog fragments. Search, saved items, tips and about are added over
 * root_container with a back-stack entry, so back removes them again. The remaining rows launch
 * outside intents: location settings, store pages, or another app when it is installed. The
 * privacy-options row is hidden unless MainActivity.privacyOptionsRequired is true when the view
 * is built.
 */
package com.dorveren.android.maps.distance.calculator;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SettingsFragment extends Fragment {

	/**
	 * Reassigned on every onCreateView, so it always refers to the latest inflated view.
	 */
	public View rootView;

	@Override
	public void onDetach() {
	super.onDetach();
	}
	
	public SettingsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.settings_fragment_layout, container, false);

		LinearLayout appImage = (LinearLayout)rootView.findViewById(R.id.lin_app_image);
		LinearLayout mapType = (LinearLayout)rootView.findViewById(R.id.d_map_type);
		LinearLayout unitSelect = (LinearLayout)rootView.findViewById(R.id.d_units);
		LinearLayout areaCalculation = (LinearLayout)rootView.findViewById(R.id.d_area_calc);
		LinearLayout gpsSettings = (LinearLayout)rootView.findViewById(R.id.d_gps_settings);
		LinearLayout d_saved = (LinearLayout)rootView.findViewById(R.id.d_saved_items);
        LinearLayout d_search = (LinearLayout)rootView.findViewById(R.id.d_search);
        LinearLayout d_premium = (LinearLayout)rootView.findViewById(R.id.d_premium);
		LinearLayout tipsTricks = (LinearLayout)rootView.findViewById(R.id.d_tips_tricks);
		LinearLayout about = (LinearLayout)rootView.findViewById(R.id.d_about);
		LinearLayout moreApps = (LinearLayout)rootView.findViewById(R.id.d_more_apps);
		LinearLayout rateApp = (LinearLayout)rootView.findViewById(R.id.d_rate_app);
		LinearLayout privacyOptions = (LinearLayout)rootView.findViewById(R.id.d_privacy_options);


		LinearLayout d_back = (LinearLayout)rootView.findViewById(R.id.lin_back);
		d_back.setBackgroundResource(R.drawable.ripple_drawable);
		d_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Reverses the newest back-stack transaction, which is whichever screen was pushed
				// last.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		mapType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new MapModeFragment();
				// Shown through the activity's fragment manager rather than this fragment's child
				// manager, so the dialog is not tied to this screen's view.
				newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
			}
		});

		unitSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new UnitSelectFragment();
				newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
			}
		});

		areaCalculation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the area calculator app when it is installed, else its store page.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				// An explicit component: both the package and the activity class must match for
				// the query below to find a target.
				intent.setComponent(new ComponentName("com.dorveren.maps.area.calculator", "com.dorveren.maps.area.calculator.MainActivity"));
				// queryIntentActivities returns an empty list when no activity matches, so a size
				// of 0 falls back to the store page.
				if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
					startActivity(intent);
				} else {
					try {
						// If nothing can handle the view intent, ActivityNotFoundException is
						// caught and the tap simply does nothing. The premium, more-apps and rate
						// rows below follow the same pattern.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dorveren.maps.area.calculator")));
					} catch (ActivityNotFoundException ignored) {
					}
				}
			}
		});

        d_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment searchFragment = new SearchFragment();
                FragmentManager settingsFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction settingsFragmentTransaction = settingsFragmentManager.beginTransaction();
                // add rather than replace keeps the settings view underneath. The null-named
                // back-stack entry lets the back row or system back remove the search screen.
                settingsFragmentTransaction.add(R.id.root_container, searchFragment);
                settingsFragmentTransaction.addToBackStack(null);
                // commit() throws IllegalStateException if the activity has already saved its
                // state, unlike the commitAllowingStateLoss used for tips and about.
                settingsFragmentTransaction.commit();
            }
        });
		
		gpsSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system location source settings with request code 0.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
					startActivityForResult(intent,0); 
			}
		});
		
    d_saved.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same add-with-back-stack pattern as search, so SavedItemsFragment3 overlays settings
            // until it is popped.
            Fragment savedFragment = new SavedItemsFragment3();
            FragmentManager savedItemsFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction savedItemsFragmentTransaction = savedItemsFragmentManager.beginTransaction();
            savedItemsFragmentTransaction.add(R.id.root_container, savedFragment);
            savedItemsFragmentTransaction.addToBackStack(null);
            savedItemsFragmentTransaction.commit();
            
        }
    });

	d_premium.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				startActivity(
						new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator.premium")));
			} catch (ActivityNotFoundException ignored) {
			}
		}
	});

		tipsTricks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment tipsFragment = new TipsTricksFragment();
				FragmentManager tipsFragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction tipsFragmentTransaction = tipsFragmentManager.beginTransaction();
				tipsFragmentTransaction.add(R.id.root_container,tipsFragment);
				tipsFragmentTransaction.addToBackStack(null);
				// commitAllowingStateLoss still runs after state is saved, but the transaction can
				// be lost if the activity is later recreated.
				tipsFragmentTransaction.commitAllowingStateLoss();
			}
		});

		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment aboutFragment = new AboutFragment();
				FragmentManager aboutFragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction aboutFragmentTransaction = aboutFragmentManager.beginTransaction();
				// The about screen is the only one here given the standard fragment-open
				// transition.
				aboutFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        			aboutFragmentTransaction.add(R.id.root_container, aboutFragment);
				aboutFragmentTransaction.addToBackStack(null);
				aboutFragmentTransaction.commitAllowingStateLoss();
			}
		});

		moreApps.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=LKE+TECH")));
				} catch (ActivityNotFoundException ignored) {
				}
			}
		});
		
		
		rateApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(
					new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator")));
				} catch (ActivityNotFoundException ignored) {
				}
			}
		});

		// The flag is read once per view creation; a later change takes effect only when the view
		// is rebuilt.
		if (!MainActivity.privacyOptionsRequired) {
			privacyOptions.setVisibility(View.GONE);
		}

		// The listener is attached even when the row is hidden; a GONE view takes no taps, so it
		// fires only when the flag was true.
		privacyOptions.setOnClickListener(new PrivacyOptionsListener(this));

		return rootView;
	}

}
