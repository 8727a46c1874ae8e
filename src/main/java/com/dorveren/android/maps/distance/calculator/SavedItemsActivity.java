package com.dorveren.android.maps.distance.calculator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the saved items screen on its own, as opened from the splash tile. The screen leaves by
 * popping the back stack, so it is added to it, and the activity finishes when the stack empties.
 */
public class SavedItemsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first add. The add raises the count to one, so only popping the
        // last entry finishes the activity.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        });
        // After recreation the fragment manager restores the fragment and its entry itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SavedItemsFragment3()).addToBackStack(null).commit();
        }
    }
}
