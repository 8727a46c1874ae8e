/*
 * Shows the tips screen. onCreateView inflates the layout and makes the back row pop the
 * activity's back stack. It then starts the mobile ads SDK, registers test device ids and loads a
 * banner into adView. Last, it sizes the ad container from MainActivity.screenHeightDp. All of
 * this ad setup runs again every time the view is created.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

public class TipsTricksFragment extends Fragment {
        
	public TipsTricksFragment() {
	}
             
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        }

	
	@Override
	
	
	public void onDetach() {
	super.onDetach();


}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tips_tricks_fragment, container, false);



	LinearLayout d_back = (LinearLayout) view.findViewById(R.id.lin_back);
        d_back.setBackgroundResource(R.drawable.ripple_drawable);
		d_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

	// The completion callback is empty, so loadAd below proceeds without waiting for
	// initialization to finish.
	MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
		@Override
		public void onInitializationComplete(InitializationStatus initializationStatus) {
        	}
    	});

	// Devices with these ids receive test ads. The configuration is set before loadAd so that it
	// applies to the request made below.
	List<String> testDeviceIds = Arrays.asList("82957CFAAA3BA47D7AC87C86267BE7B4", "FC6CF9EFD053C54B91DB875BDA666F70");
	RequestConfiguration configuration =
		new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
	MobileAds.setRequestConfiguration(configuration);

	AdView mAdView = (AdView) view.findViewById(R.id.adView);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	mAdView.loadAd(adRequest);


	LinearLayout adContLin = (LinearLayout) view.findViewById(R.id.lin_ad_cont);
	LinearLayout.LayoutParams linParam = (LinearLayout.LayoutParams)adContLin.getLayoutParams();
	// Three bands in dp: at most 400 uses the small height, 401 to 720 the normal one, and
	// anything taller the large one; for example, 640 gets adview_height_normal.
	if(MainActivity.screenHeightDp<=400) {
		linParam.height = getResources().getDimensionPixelSize(R.dimen.adview_height_small);
	}
	else if(MainActivity.screenHeightDp<=720) {
		linParam.height = getResources().getDimensionPixelSize(R.dimen.adview_height_normal);
	}
	else {	
		linParam.height = getResources().getDimensionPixelSize(R.dimen.adview_height_large);}
	// The edited params object is set back so the new height is applied on the next layout.
	adContLin.setLayoutParams(linParam);


	return view;
    }

}
