/*
 * Renders a ShutterCountCard into the shutter_count_card layout. configureView copies the entry's
 * model, serial number, count and thumbnail into their views, then shows or hides the button row.
 * Each setter looks up its child view by id on every call, so the fields only cache the last
 * lookup. The listener setters use the buttons found by the text setters, so the text setters must
 * run first.
 */
package com.brabero.shuttercount.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.model.GridItemView;
import com.brabero.shuttercount.R;
import com.brabero.shuttercount.exif.ShutterCountEntry;

public class ShutterCountCardItemView extends GridItemView<ShutterCountCard> {

	ImageView ivThumbnail;
	TextView tvCameraModel;
	TextView tvSerialNumber;
	TextView tvShutterCount;

	View divider;
	View actions;
	Button btnPositive;
	Button btnNegative;

	Context context;

	public ShutterCountCardItemView(Context context) {
		super(context);
		this.context = context;
	}

	public ShutterCountCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ShutterCountCardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void configureView(ShutterCountCard card) {
		// The entry fields are filled first, then the action area.
		setCard(card.getShutterCountEntry());

		// With both texts null, the divider and action row are hidden and the listeners are left
		// untouched. Otherwise each button is shown or hidden according to its own text.
		if (card.getPositiveButtonText() == null && card.getNegativeButtonText() == null) {
			showDivider(false);
			showActions(false);
		} else {
			/* buttons */
			showDivider(true);
			showActions(true);
			setPositiveButtonText(card.getPositiveButtonText());
			setPositiveButtonListener(card.getPositiveButtonListener());
			setNegativeButtonText(card.getNegativeButtonText());
			setNegativeButtonListener(card.getNegativeButtonListener());
		}
	}

	public void setCard(ShutterCountEntry entry) {
		// A maker string containing this exact uppercase token gets that token put in front of the
		// model. Unlike the thumbnail check, this test is case-sensitive.
		if (entry.getCameraMaker().contains("SONY")) {
			setCameraModel("SONY " + entry.getCameraModel());
		} else {
			setCameraModel(entry.getCameraModel());
		}
		setSerialNumber(entry.getSerialNumber());
		setShutterCount(entry.getShutterCount());
		setThumbnail(entry.getThumbnail());
	}

	public void setCameraModel(String cameraModel) {
		tvCameraModel = (TextView) findViewById(R.id.tv_title);
		tvCameraModel.setText(cameraModel);
	}

	public void setSerialNumber(String serialNumber) {
		tvSerialNumber = (TextView) findViewById(R.id.tv_subhead);
		// A null or empty serial hides the subhead with GONE, so it takes no space. Otherwise the
		// serial is trimmed and prefixed with "S/N ".
		if (serialNumber == null || serialNumber.length() < 1) {
			tvSerialNumber.setVisibility(View.GONE);
		} else {
			tvSerialNumber.setVisibility(View.VISIBLE);
			tvSerialNumber.setText("S/N " + serialNumber.trim());
		}
	}

	public void setShutterCount(int shutterCount) {
		tvShutterCount = (TextView) findViewById(R.id.tv_shutter_count);
		// The "" concatenation passes text, not an int that setText would read as a resource id.
		tvShutterCount.setText(shutterCount + "");
	}

	public void setThumbnail(Drawable thumbnail) {
		ivThumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
		ivThumbnail.setImageDrawable(thumbnail);
	}

	public void setPositiveButtonText(String text) {
		btnPositive = (Button) findViewById(R.id.btn_positive);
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

	/**
	 * Uses the btnPositive found by setPositiveButtonText. Calling this first would dereference a
	 * null field.
	 */
	public void setPositiveButtonListener(OnClickListener listener) {
		btnPositive.setOnClickListener(listener);
	}

	/**
	 * Same precondition as the positive listener: setNegativeButtonText must have run first to
	 * find btnNegative.
	 */
	public void setNegativeButtonListener(OnClickListener listener) {
		btnNegative.setOnClickListener(listener);
	}

	public void showDivider(boolean show) {
		divider = findViewById(R.id.card_divider);
		divider.setVisibility(show ? VISIBLE : GONE);
	}

	public void showActions(boolean show) {
		actions = findViewById(R.id.card_actions);
		actions.setVisibility(show ? VISIBLE : GONE);
	}
}
