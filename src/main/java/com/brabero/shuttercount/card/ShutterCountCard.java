/*
 * Card model for one shutter-count entry: it holds the entry plus the text and click listener of
 * two optional buttons, and it names the layout that ShutterCountCardItemView fills from it.
 * CardsManager sets every field before the card is added to a list.
 */
package com.brabero.shuttercount.card;

import android.view.View;

import com.dexafree.materialList.model.Card;
import com.brabero.shuttercount.R;
import com.brabero.shuttercount.exif.ShutterCountEntry;

public class ShutterCountCard extends Card {

	ShutterCountEntry entry;

	/**
	 * A null text means that button is hidden. When both texts are null, the item view also hides
	 * the divider and the action row.
	 */
	String btnPositiveText;
	String btnNegativeText;

	View.OnClickListener btnPositiveListener;
	View.OnClickListener btnNegativeListener;

	@Override
	public int getLayout() {
		return R.layout.shutter_count_card;
	}

	public void setShutterCountEntry(ShutterCountEntry entry) {
		this.entry = entry;
	}

	public ShutterCountEntry getShutterCountEntry() {
		return entry;
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		btnPositiveText = text;
		btnPositiveListener = listener;
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		btnNegativeText = text;
		btnNegativeListener = listener;
	}

	public String getPositiveButtonText() {
		return btnPositiveText;
	}

	public View.OnClickListener getPositiveButtonListener() {
		return btnPositiveListener;
	}

	public String getNegativeButtonText() {
		return btnNegativeText;
	}

	public View.OnClickListener getNegativeButtonListener() {
		return btnNegativeListener;
	}
}
