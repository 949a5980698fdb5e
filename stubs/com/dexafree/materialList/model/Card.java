/*
 * Replacement for the card-list library's card model (its ListView-era form is served by no
 * registry): written from this app's callers.
 */
package com.dexafree.materialList.model;

public abstract class Card {

	private String title;
	private String description;
	private boolean canDismiss = true;

	/**
	 * The layout a card is shown with; its root view is a GridItemView for this kind of card.
	 */
	public abstract int getLayout();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean canDismiss() {
		return canDismiss;
	}

	public void setCanDismiss(boolean canDismiss) {
		this.canDismiss = canDismiss;
	}
}
