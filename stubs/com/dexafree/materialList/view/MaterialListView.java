/*
 * Replacement for the card-list library's list view (its ListView-era form is served by no
 * registry): written from this app's callers. A horizontal swipe across a card that can be
 * dismissed takes it out of the list.
 */
package com.dexafree.materialList.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dexafree.materialList.MaterialListViewAdapter;
import com.dexafree.materialList.controller.OnDismissCallback;
import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.model.CardList;

public class MaterialListView extends ListView {

	private MaterialListViewAdapter adapter;
	private OnDismissCallback onDismissCallback;

	private float downX;
	private float downY;

	public MaterialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaterialListViewAdapter(MaterialListViewAdapter adapter) {
		this.adapter = adapter;
		setAdapter(adapter);
	}

	public void addCardsToExistingAdapter(CardList cards) {
		adapter.getCardList().addAll(cards);
		adapter.notifyDataSetChanged();
	}

	public void setOnDismissCallback(OnDismissCallback onDismissCallback) {
		this.onDismissCallback = onDismissCallback;
	}

	/**
	 * A swipe is a touch that ends more than a third of the list's width to the side of where it
	 * began, and further to the side than up or down.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = Math.abs(event.getX() - downX);
			if (dx > getWidth() / 3f && dx > Math.abs(event.getY() - downY)) {
				dismiss(pointToPosition((int) downX, (int) downY));
			}
		}
		return handled;
	}

	private void dismiss(int position) {
		if (adapter == null || position == INVALID_POSITION) {
			return;
		}
		// The callback may hand the list a new adapter; the card still leaves the one it was in.
		MaterialListViewAdapter cards = adapter;
		Card card = cards.getItem(position);
		if (card.canDismiss()) {
			if (onDismissCallback != null) {
				onDismissCallback.onDismiss(card, position);
			}
			cards.remove(card);
		}
	}
}
