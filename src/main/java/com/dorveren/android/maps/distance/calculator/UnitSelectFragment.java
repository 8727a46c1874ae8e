package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.internal.measurement.a_2;

import java.text.NumberFormat;
import java.util.Locale;

public class UnitSelectFragment extends DialogFragment {
        
	public static SettingsDB settingsDb;
	public int selectedUnitIndex = MainActivity.unitsMode;
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	settingsDb = new SettingsDB(getActivity());
        settingsDb.open();
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.please_select)
               .setSingleChoiceItems(R.array.units, selectedUnitIndex, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // User clicked on a radio button
                	   selectedUnitIndex = id;
                   }
               })
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                   // change the view text according to unit selected and change the setting in the DB
                    NumberFormat formatter = NumberFormat.getInstance(Locale.US); // this will also use period & comma instead using the device's locale
			formatter.setMaximumFractionDigits(2);
                    Resources res = getActivity().getResources();                	

                if((MainActivity.totalDistance) != 0 || (MainActivity.discreteTotal) != 0)
                    {
				if(selectedUnitIndex==0)
				{
					if(MainActivity.meters.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(a_2.n(MainActivity.meters, formatter, new StringBuilder(), res, R.string.m));
					}
					else			
					{	
						a_2.w(new StringBuilder(), formatter.format(MainActivity.meters.floatValue()), res, R.string.m, MainActivity.distanceInfoText);
					}
				}
				else if(selectedUnitIndex==1)
				{
					if(MainActivity.kilometers.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(a_2.n(MainActivity.kilometers, formatter, new StringBuilder(), res, R.string.km));
					}
					else
					{
						a_2.w(new StringBuilder(), formatter.format(MainActivity.kilometers.floatValue()), res, R.string.km, MainActivity.distanceInfoText);
					}
				}
				else if(selectedUnitIndex==2)
				{
					if(MainActivity.miles.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(a_2.n(MainActivity.miles, formatter, new StringBuilder(), res, R.string.mi));
					}
					else
					{
						a_2.w(new StringBuilder(), formatter.format(MainActivity.miles.floatValue()), res, R.string.mi, MainActivity.distanceInfoText);
					}
				}
				else if(selectedUnitIndex==3)
				{
					if(MainActivity.feet.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(a_2.n(MainActivity.feet, formatter, new StringBuilder(), res, R.string.ft));
					}
					else
					{
						a_2.w(new StringBuilder(), formatter.format(MainActivity.feet.floatValue()), res, R.string.ft, MainActivity.distanceInfoText);
					}
				}
				else if(selectedUnitIndex==4)
				{
					if(MainActivity.nauticalMiles.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(a_2.n(MainActivity.nauticalMiles, formatter, new StringBuilder(), res, R.string.nm));
					}
					else
					{
						a_2.w(new StringBuilder(), formatter.format(MainActivity.nauticalMiles.floatValue()), res, R.string.nm, MainActivity.distanceInfoText);
					}
				}
				else if(selectedUnitIndex==5)
				{
					if(MainActivity.yards.intValue() > 100000)
					{
						MainActivity.distanceInfoText.setText(a_2.n(MainActivity.yards, formatter, new StringBuilder(), res, R.string.yd));
					}
					else
					{
						a_2.w(new StringBuilder(), formatter.format(MainActivity.yards.floatValue()), res, R.string.yd, MainActivity.distanceInfoText);
					}
				}       	
                     }
                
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
    	if (settingsDb != null) {
    		settingsDb.close();
    	}
    }
}
