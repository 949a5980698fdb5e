/*
 * Replacement for the card-list library's list of cards (its ListView-era form is served by no
 * registry): written from this app's callers.
 */
package com.dexafree.materialList.model;

import java.util.ArrayList;

public class CardList extends ArrayList<Card> {
}
