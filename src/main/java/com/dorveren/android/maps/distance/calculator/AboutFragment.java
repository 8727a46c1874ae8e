/*
 * Inflates the About layout and makes its back bar a button that pops the fragment back stack to
 * leave the screen.
 */
package com.dorveren.android.maps.distance.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * Static About screen with the back bar.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_fragment, container, false);

        LinearLayout d_back = (LinearLayout) view.findViewById(R.id.lin_back);
        d_back.setBackgroundResource(R.drawable.ripple_drawable);
        d_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Popping only leaves this screen if the transaction that showed it was added to
                // the back stack; otherwise nothing happens.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
