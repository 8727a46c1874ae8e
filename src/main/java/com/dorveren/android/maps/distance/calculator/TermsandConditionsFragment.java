/*
 * Shows static content: onCreateView only inflates tos_fragment without attaching it to the
 * container, and sets no listeners or state.
 */
package com.dorveren.android.maps.distance.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class TermsandConditionsFragment extends Fragment {
	
	public TermsandConditionsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tos_fragment, container, false);
		
		return rootView;
	}
}
