/*
 * Stand-in for the ad SDK's banner view: the ad service is not rebuilt. It shows the plain
 * banner area that the layout gives it and makes no network call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		// No ad service: the banner area stays plain.
	}
}
