package com.brabero.shuttercount;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsWelcomeCard() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_cards);
		assertEquals(1, list.getChildCount());
		assertEquals(activity.getString(R.string.welcome_card_title), ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
	}
}
