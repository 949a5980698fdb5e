/*
 * Replacement for the card-list library's card view (its ListView-era form is served by no
 * registry): written from this app's callers. It is the root view of a card's layout.
 */
package com.dexafree.materialList.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class GridItemView<T extends Card> extends LinearLayout {

	public GridItemView(Context context) {
		super(context);
	}

	public GridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Binds the card's data to the views of this layout.
	 */
	public abstract void configureView(T card);
}
