/*
 * Replacement for the card-list library's adapter (its ListView-era form is served by no
 * registry): written from this app's callers.
 */
package com.dexafree.materialList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.model.CardList;
import com.dexafree.materialList.model.GridItemView;

public class MaterialListViewAdapter extends BaseAdapter {

	private final Context context;
	private final CardList cardList;

	public MaterialListViewAdapter(Context context, CardList cardList) {
		this.context = context;
		this.cardList = cardList;
	}

	public CardList getCardList() {
		return cardList;
	}

	public void remove(Card card) {
		cardList.remove(card);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Card getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each row is inflated anew from its card's layout, so cards of different kinds never share a
	 * recycled view.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		Card card = getItem(position);
		GridItemView<Card> view = (GridItemView<Card>) LayoutInflater.from(context).inflate(card.getLayout(), parent, false);
		view.configureView(card);
		return view;
	}
}
