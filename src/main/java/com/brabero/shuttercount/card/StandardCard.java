/*
 * A card model for the materialList library that carries optional positive and negative button
 * labels with their click listeners, and names the layout the list inflates for it.
 * StandardCardItemView reads these getters in configureView, where a null label hides that button.
 */
package com.brabero.shuttercount.card;

import android.view.View;

import com.dexafree.materialList.model.Card;
import com.brabero.shuttercount.R;

public class StandardCard extends Card {

    String btnPositiveText;
    View.OnClickListener btnPositiveListener;

    String btnNegativeText;
    View.OnClickListener btnNegativeListener;

    @Override
    public int getLayout() {
        return R.layout.standard_card;
    }

    /**
     * Either argument may be null; a null text hides this button when the card is bound, and the
     * action row is hidden only when both texts are null.
     */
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
