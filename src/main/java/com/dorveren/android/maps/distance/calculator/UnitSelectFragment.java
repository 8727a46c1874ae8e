/*
 * Shows a single-choice dialog of distance units. The pending choice lives in selectedUnitIndex,
 * which starts from MainActivity.unitsMode. OK writes the choice back to MainActivity.unitsMode
 * and stores it through SettingsDB.updateUnitsMode. When a distance has been measured, OK also
 * rewrites MainActivity.distanceInfoText with the matching precomputed value and unit suffix.
 * Cancel changes nothing. The database is opened in onCreateDialog and closed in onDestroyView.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.text.NumberFormat;
import java.util.Locale;

public class UnitSelectFragment extends DialogFragment {
        
	/**
	 * Static, so every instance shares one SettingsDB handle: a newer dialog's onCreateDialog
	 * replaces it, and onDestroyView closes whichever handle is current.
	 */
	public static SettingsDB settingsDb;
	/**
	 * Captured when the fragment object is constructed, not when the dialog is rebuilt. Its values
	 * must follow the order of the entries in R.array.units.
	 */
	public int selectedUnitIndex = MainActivity.unitsMode;
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	settingsDb = new SettingsDB(getActivity());
        settingsDb.open();
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.please_select)
               .setSingleChoiceItems(R.array.units, selectedUnitIndex, new DialogInterface.OnClickListener() {
                   // Radio taps only update the pending index; nothing is applied or saved until
                   // OK.
                   public void onClick(DialogInterface dialog, int id) {
                       // User clicked on a radio button
                	   selectedUnitIndex = id;
                   }
               })
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                   // change the view text according to unit selected and change the setting in the DB
                    NumberFormat formatter = NumberFormat.getInstance(Locale.US); // this will also use period & comma instead using the device's locale
			// At most two decimals with US grouping; for example, 12345.678f formats as 12,345.68.
			formatter.setMaximumFractionDigits(2);
                    Resources res = getActivity().getResources();                	

                // The label is rewritten only when either total is non-zero. With both at zero the
                // text stays as it is, though the mode and the database are still updated below.
                if((MainActivity.totalDistance) != 0 || (MainActivity.discreteTotal) != 0)
                    {
				// Indexes 0 to 5 select metres, kilometres, miles, feet, nautical miles and yards.
				// Each branch formats a value MainActivity has already converted, and an index
				// outside 0 to 5 leaves the text unchanged.
				if(selectedUnitIndex==0)
				{
					if(MainActivity.meters.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.meters.floatValue()) + " " + res.getString(R.string.m));
					}
					else			
					{	
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.meters.floatValue()) + " " + res.getString(R.string.m));
					}
				}
				else if(selectedUnitIndex==1)
				{
					if(MainActivity.kilometers.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.kilometers.floatValue()) + " " + res.getString(R.string.km));
					}
					else
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.kilometers.floatValue()) + " " + res.getString(R.string.km));
					}
				}
				else if(selectedUnitIndex==2)
				{
					if(MainActivity.miles.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.miles.floatValue()) + " " + res.getString(R.string.mi));
					}
					else
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.miles.floatValue()) + " " + res.getString(R.string.mi));
					}
				}
				else if(selectedUnitIndex==3)
				{
					if(MainActivity.feet.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.feet.floatValue()) + " " + res.getString(R.string.ft));
					}
					else
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.feet.floatValue()) + " " + res.getString(R.string.ft));
					}
				}
				else if(selectedUnitIndex==4)
				{
					if(MainActivity.nauticalMiles.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.nauticalMiles.floatValue()) + " " + res.getString(R.string.nm));
					}
					else
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.nauticalMiles.floatValue()) + " " + res.getString(R.string.nm));
					}
				}
				else if(selectedUnitIndex==5)
				{
					if(MainActivity.yards.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.yards.floatValue()) + " " + res.getString(R.string.yd));
					}
					else
					{
						MainActivity.distanceInfoText.setText(formatter.format(MainActivity.yards.floatValue()) + " " + res.getString(R.string.yd));
					}
				}       	
                     }
                
                // The in-memory mode is set before the database write, so it already holds the new
                // unit even if persisting throws.
                MainActivity.unitsMode = selectedUnitIndex;
                settingsDb.open();
                settingsDb.updateUnitsMode(selectedUnitIndex);

                   }
               })
               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   
                   }
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }
    public void onDestroyView() {
    	super.onDestroyView();
    	// The null check covers a view destroyed before any onCreateDialog assigned the static
    	// handle.
    	if (settingsDb != null) {
    		settingsDb.close();
    	}
    }
}
