/*
 * Replacement for the card-list library's dismiss callback (its ListView-era form is served by no
 * registry): written from this app's callers.
 */
package com.dexafree.materialList.controller;

import com.dexafree.materialList.model.Card;

public interface OnDismissCallback {

	/**
	 * Called while the swiped card is still in the adapter; it leaves the adapter right after.
	 */
	void onDismiss(Card card, int position);
}
