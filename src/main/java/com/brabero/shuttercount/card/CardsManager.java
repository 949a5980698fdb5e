/*
 * Keeps the card list in step with shutter-count entries through one MaterialListViewAdapter. The
 * adapter is created lazily and rebuilt whenever a card is placed on top. A welcome card fills the
 * list when it holds no readings, and it is removed as soon as a reading card is added.
 * addShutterCountCard replaces any card whose entry equals the new one and reports whether the
 * entry was new, which MainActivity uses to choose between insert and update. Dismiss and button
 * callbacks call back into the hosting activity cast to MainActivity.
 */
package com.brabero.shuttercount.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dexafree.materialList.MaterialListViewAdapter;
import com.dexafree.materialList.controller.OnDismissCallback;
import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.model.CardList;
import com.dexafree.materialList.view.MaterialListView;
import com.brabero.shuttercount.DialogUtils;
import com.brabero.shuttercount.MainActivity;
import com.brabero.shuttercount.R;
import com.brabero.shuttercount.exif.ShutterCountEntry;

import java.util.List;
import java.util.Locale;

public class CardsManager {

	/**
	 * Null until the first card is added. configAdapter sets it, and the dismiss callback clears
	 * it when the last card goes.
	 */
	private MaterialListViewAdapter adapter;
	private MaterialListView listView;

	/**
	 * Kept so dismissWelcomeCard can find and remove this exact instance.
	 */
	private StandardCard welcomeCard;

	private Context context;
	private Activity activity;

	public CardsManager(Context context, Activity activity, MaterialListView listView) {
		this.context = context;
		this.activity = activity;
		this.listView = listView;
	}

	public void configAdapter(final CardList newCards) {
		adapter = new MaterialListViewAdapter(activity, newCards);
		listView.setMaterialListViewAdapter(adapter);

		listView.setOnDismissCallback(new OnDismissCallback() {
			@Override
			public void onDismiss(Card card, int position) {
				if (card instanceof ShutterCountCard) {
					((MainActivity) activity).removeShutterCountResult(((ShutterCountCard) card).getShutterCountEntry());
				}

				// If the dismissed card was at position 0 and the adapter reports one card, the
				// adapter is dropped. addWelcomeCard then builds a fresh one that holds only the
				// welcome card.
				if (position == 0 && adapter.getCount() == 1) {
					adapter = null;
					addWelcomeCard();
				}

				((MainActivity) activity).attachFAB();
			}
		});
	}

	public void initialize() {
		if (adapter == null || adapter.getCount() == 0) {
			addWelcomeCard();
		}
	}

	/**
	 * Stored entries are appended in list order. Passing top=false keeps that order instead of
	 * reversing it.
	 */
	public void initialize(List<ShutterCountEntry> entries) {
		for (ShutterCountEntry entry : entries) {
			getCameraMakerThumbnail(activity, entry);
			addShutterCountCard(false, entry);
		}
	}

	public void addNewCard(Card newCard) {
		CardList newCards = new CardList();
		newCards.add(newCard);

		if (adapter == null) {
			configAdapter(newCards);
		} else {
			listView.addCardsToExistingAdapter(newCards);
		}

		((MainActivity) activity).attachFAB();
	}

	@SuppressWarnings("unchecked")
	public void addNewCardOnTop(Card newCard) {
		CardList newCards = new CardList();
		newCards.add(newCard);

		if (adapter == null) {
			configAdapter(newCards);
		} else {
			newCards.addAll(adapter.getCardList());
			configAdapter(newCards);
		}

		((MainActivity) activity).attachFAB();
	}

	public boolean addShutterCountCard(ShutterCountEntry entry) {
		return addShutterCountCard(true, entry);
	}

	/**
	 * The thumbnail is set on the entry before the card is built, so the item view can draw it.
	 */
	public boolean addShutterCountCard(boolean top, final ShutterCountEntry entry) {
		boolean isNewEntry = true;
		Card oldCard = null;

		entry.setThumbnail(getCameraMakerThumbnail(context, entry));

		ShutterCountCard card = new ShutterCountCard();
		card.setShutterCountEntry(entry);
		card.setPositiveButton(context.getString(R.string.action_more_info), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showDetailsDialog(activity, entry);
			}
		});

		card.setNegativeButton(context.getString(R.string.action_copy), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) activity).copyToClipboard(entry);
			}
		});

		// Scans for the first card whose entry equals the new one. That card's id moves to the new
		// entry, so a database update hits the same row.
		if (adapter != null) {
			for (Card c : adapter.getCardList()) {
				if (c instanceof ShutterCountCard && ((ShutterCountCard) c).getShutterCountEntry().equals(entry)) {
					oldCard = c;
					entry.setId(((ShutterCountCard) c).getShutterCountEntry().getId());
					break;
				}
			}
		}

		// The old card is removed and the new one is added again, so a repeated reading reappears
		// with fresh data.
		if (oldCard != null) {
			isNewEntry = false;
			adapter.remove(oldCard);
		}

		dismissWelcomeCard();
		if (top) {
			addNewCardOnTop(card);
		} else {
			addNewCard(card);
		}

		return isNewEntry;
	}

	public void addWelcomeCard() {
		welcomeCard = new StandardCard();
		welcomeCard.setTitle(context.getString(R.string.welcome_card_title));
		welcomeCard.setDescription(context.getString(R.string.welcome_card_description));
		welcomeCard.setPositiveButton(context.getString(R.string.action_supported_cameras), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showSupportedCamerasDialog(activity);
			}
		});
		// Cannot be dismissed, so the only way to remove it is dismissWelcomeCard.
		welcomeCard.setCanDismiss(false);

		addNewCard(welcomeCard);
	}

	public void dismissWelcomeCard() {
		// Before any welcome card exists, welcomeCard is null and contains finds nothing, so the
		// remove is skipped.
		if (adapter != null && adapter.getCardList().contains(welcomeCard)) {
			adapter.remove(welcomeCard);
		}
	}

	/**
	 * Upper-cases the maker name and checks it against three maker substrings in turn. The first
	 * match takes its letter and color from resources, and anything else gets "?" on grey.
	 */
	public static TextDrawable getCameraMakerThumbnail(Context context, ShutterCountEntry entry) {
		String letter;
		int color;

		String cameraMaker = entry.getCameraMaker();
		if (cameraMaker.toUpperCase(Locale.getDefault()).contains("NIKON")) {
			letter = context.getString(R.string.camera_maker_nikon);
			color = context.getResources().getColor(R.color.camera_maker_nikon);
		} else if (cameraMaker.toUpperCase(Locale.getDefault()).contains("SONY")) {
			letter = context.getString(R.string.camera_maker_sony);
			color = context.getResources().getColor(R.color.camera_maker_sony);
		} else if (cameraMaker.toUpperCase(Locale.getDefault()).contains("PENTAX")) {
			letter = context.getString(R.string.camera_maker_pentax);
			color = context.getResources().getColor(R.color.camera_maker_pentax);
		} else {
			letter = "?";
			color = context.getResources().getColor(R.color.grey);
		}

		return TextDrawable.builder().buildRound(letter, color);
	}
}
