/*
 * Binds a StandardCard to the standard_card layout: it sets the title and description, then shows
 * or hides the divider, the action row and each button. The buttons appear according to which
 * button labels the card holds. Every setter looks its view up again with findViewById, so the
 * layout must contain these ids when configureView runs. The button fields are shared between the
 * text setters and the listener setters, so the text setters must run first.
 */
package com.brabero.shuttercount.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dexafree.materialList.model.GridItemView;
import com.brabero.shuttercount.R;

public class StandardCardItemView extends GridItemView<StandardCard> {

    TextView tvTitle;
    TextView tvDescription;

    Button btnPositive;
    Button btnNegative;

    View divider;
    View actions;

    Context context;

    public StandardCardItemView(Context context) {
        super(context);
        this.context = context;
    }

    public StandardCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public StandardCardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void configureView(StandardCard card) {

        setTitle(card.getTitle());
        setDescription(card.getDescription());

        // Only when both labels are null are the divider and the action row hidden. With one
        // non-null label the row is shown, and the text setter for the other button then hides
        // just that button.
        if (card.getPositiveButtonText() == null && card.getNegativeButtonText() == null) {
            showDivider(false);
            showActions(false);
        } else {
            showDivider(true);
            showActions(true);

            // Text setters must run before the listener setters, because they are what assign
            // btnPositive and btnNegative; the listener setters use those fields as found.
            setPositiveButtonText(card.getPositiveButtonText());
            setPositiveButtonListener(card.getPositiveButtonListener());

            setNegativeButtonText(card.getNegativeButtonText());
            setNegativeButtonListener(card.getNegativeButtonListener());

        }
    }

    public void setTitle(String title) {

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    public void setDescription(String description) {

        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvDescription.setText(description);
    }

    public void setPositiveButtonText(String text) {

        btnPositive = (Button) findViewById(R.id.btn_positive);
        // A null label hides the button with GONE, so it takes no space in the row; a non-null one
        // makes it visible again, which matters when a view is rebound to a different card.
        if (text == null) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(text);
        }
    }


    public void setNegativeButtonText(String text) {

        btnNegative = (Button) findViewById(R.id.btn_negative);
        if (text == null) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(text);
        }
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        // btnPositive stays null until setPositiveButtonText has run once, so calling this first
        // throws NullPointerException.
        btnPositive.setOnClickListener(listener);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        // Same ordering rule as the positive listener: setNegativeButtonText must have assigned
        // btnNegative first.
        btnNegative.setOnClickListener(listener);
    }

    public void showDivider(boolean show) {
        divider = findViewById(R.id.card_divider);
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showActions(boolean show) {
        actions = findViewById(R.id.card_actions);
        actions.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
