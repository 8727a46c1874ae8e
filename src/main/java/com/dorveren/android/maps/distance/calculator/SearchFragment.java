package com.dorveren.android.maps.distance.calculator;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.List;

/**
 * Place search: the typed text is looked up with the platform Geocoder, and the first match is
 * shown on the main map with a marker.
 */
public class SearchFragment extends Fragment {

    public Geocoder geocoder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        geocoder = new Geocoder(getActivity());
        final EditText searchText = view.findViewById(R.id.et_search);

        LinearLayout d_back = view.findViewById(R.id.lin_back);
        d_back.setBackgroundResource(R.drawable.ripple_drawable);
        d_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only the top entry, back to the previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        view.findViewById(R.id.b_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken before the lookup because the answer may arrive after this fragment is
                // detached, and requireActivity would throw then.
                final FragmentActivity activity = requireActivity();
                // Trimmed, so text of only whitespace counts as empty.
                final String place = searchText.getText().toString().trim();
                if (place.isEmpty()) {
                    Toast.makeText(activity, R.string.search_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener may answer on another thread, so the map is changed on the main one.
                geocoder.getFromLocationName(place, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        activity.runOnUiThread(() -> showPlace(activity, place, addresses));
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // An error is shown the same way as no match.
                        activity.runOnUiThread(() -> showPlace(activity, place, Collections.emptyList()));
                    }
                });
            }
        });
        return view;
    }

    /**
     * Moves the camera to the first address with a marker and returns to the map, or says that
     * nothing was found.
     */
    private void showPlace(FragmentActivity activity, String place, List<Address> addresses) {
        if (addresses.isEmpty()) {
            Toast.makeText(activity, R.string.search_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first address is used, and the request asked for just one.
        LatLng position = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
        MainActivity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
        // The marker is titled with the typed text, not with the address found.
        MainActivity.map.addMarker(new MarkerOptions().position(position).title(place));
        // Every back-stack entry is popped (the settings screen too), so the map is shown.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
