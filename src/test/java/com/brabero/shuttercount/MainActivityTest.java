/*
 * Drives MainActivity under Robolectric the way a user would: picking photo files through the
 * floating button and the system picker, tapping card buttons, swiping cards and choosing menu
 * items. It then checks the card list, dialogs, toasts, clipboard and the history database. pick()
 * is the shared path: it grants storage access, returns the chosen file as the picker's result and
 * runs the main looper, so the result is in place before any assertion. Helpers read views by row
 * and id, and rows() reads the history straight from DatabaseManager.
 */
package com.brabero.shuttercount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brabero.shuttercount.card.ShutterCountCard;
import com.brabero.shuttercount.database.DatabaseManager;
import com.brabero.shuttercount.exif.ShutterCountEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Holds the photo files that pick() writes; JUnit deletes them after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity, already taken
	 * through setup(). The controller is kept so historyComesBackNewestQueryFirst can recreate the
	 * activity.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	/**
	 * Not final, because it is replaced after recreate(); the helpers must read the new instance.
	 */
	private MainActivity activity = controller.get();

	/**
	 * A user taps the floating button, storage access granted, and picks the photo.
	 */
	private void pick(byte[] photo) throws Exception {
		// Each call creates a new file. Picking the same bytes twice still passes two distinct
		// files, so a repeated reading must be recognised from the photo's contents.
		File file = folder.newFile();
		Files.write(file.toPath(), photo);
		// Granting access before the click sends the fab straight to the picker instead of asking
		// for permission.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		activity.findViewById(R.id.fab).performClick();
		// Takes the intent that the click started; if the click started nothing for a result, this
		// line throws.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Returns the file as if it had been chosen, using the picker's own intent so its request
		// code matches.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Runs the work queued on the main looper, so the cards, rows and dialogs the result
		// produces exist before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// Readings picked one after the other have queried times that differ.
		SystemClock.sleep(5);
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.listview_cards);
	}

	/**
	 * getChildAt counts the views on screen, so row 0 is the top card shown.
	 */
	private String text(int row, int id) {
		return text(list().getChildAt(row), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Goes through the adapter rather than the views, so it also works for positions that are not
	 * laid out.
	 */
	private String model(int position) {
		return ((ShutterCountCard) list().getItemAtPosition(position)).getShutterCountEntry().getCameraModel();
	}

	private List<ShutterCountEntry> rows() {
		// A separate DatabaseManager, opened and closed on each call, reads what the activity
		// stored, whatever the list shows.
		DatabaseManager history = new DatabaseManager(activity);
		history.open();
		try {
			return history.getAll();
		} finally {
			history.close();
		}
	}

	private MaterialDialog dialog() {
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Uses the app's own details pattern, so the expected text matches the dialog and the
	 * clipboard whatever that pattern is.
	 */
	private static String dateTaken(Context context, ShutterCountEntry entry) {
		return new SimpleDateFormat(context.getString(R.string.details_date_format)).format(entry.getTimestamp());
	}

	/**
	 * Consumes the next intent started for a result; returns true only for a get-content request
	 * for any MIME type.
	 */
	private boolean pickerOpened() {
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Intent.ACTION_GET_CONTENT.equals(intent.getAction()) && "*/*".equals(intent.getType());
	}

	/**
	 * The press lands 10 px from the left edge at the card's vertical middle, and the release
	 * comes 10 ms later 10 px from the right edge. The horizontal travel is the width minus 20,
	 * with no vertical change.
	 */
	private void swipe(int row) {
		View card = list().getChildAt(row);
		float y = card.getTop() + card.getHeight() / 2f;
		list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, list().getWidth() - 10, y, 0));
		// Lets any work the dismissal queued finish before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsWelcomeCardWhoseButtonListsSupportedCameras() {
		assertTrue(activity.getSupportActionBar().isShowing());
		assertTrue(activity.findViewById(R.id.adView).isShown());
		// With no history, the list holds only the welcome card.
		assertEquals(1, list().getChildCount());
		assertEquals(activity.getString(R.string.welcome_card_title), text(0, R.id.tv_title));
		assertEquals(activity.getString(R.string.welcome_card_description), text(0, R.id.tv_description));
		assertEquals(activity.getString(R.string.action_supported_cameras), text(0, R.id.btn_positive));

		// The welcome card's positive button opens the supported-cameras dialog, which is
		// recognised by its title.
		list().getChildAt(0).findViewById(R.id.btn_positive).performClick();
		assertEquals(activity.getString(R.string.action_supported_cameras), dialog().getTitleView().getText().toString());
	}

	@Test
	public void nikonPhotoGivesCardOnTopAndHistoryRow() throws Exception {
		pick(Photos.nikon("3012345", 12345));

		assertEquals(1, list().getChildCount());
		assertEquals("NIKON D750", text(0, R.id.tv_title));
		assertEquals("S/N 3012345", text(0, R.id.tv_subhead));
		assertEquals("12345", text(0, R.id.tv_shutter_count));
		List<ShutterCountEntry> rows = rows();
		assertEquals(1, rows.size());
		ShutterCountEntry row = rows.get(0);
		assertEquals("NIKON CORPORATION", row.getCameraMaker());
		assertEquals("NIKON D750", row.getCameraModel());
		assertEquals("3012345", row.getSerialNumber());
		// Photos.TAKEN uses the EXIF date pattern, so formatting the stored timestamp with that
		// pattern must give back the photo's own date.
		assertEquals(Photos.TAKEN, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(row.getTimestamp()));
		assertEquals(12345, row.getShutterCount());
		// Only checks that a query time was stored.
		assertTrue(row.getQueried() > 0);
	}

	@Test
	public void samePhotoAgainLeavesOneCardAndUpdatesItsRow() throws Exception {
		pick(Photos.nikon("3012345", 12345));
		pick(Photos.sonyV1("DSLR-A900", 10000));
		// Rows come back newest query first, so index 1 is the first photo's row before that photo
		// is picked again.
		long queried = rows().get(1).getQueried();
		pick(Photos.nikon("3012345", 12345));

		// Still two cards and two rows, with the repeated photo's card on top: the repeat updates
		// its row and moves it to the front instead of adding another.
		assertEquals(2, list().getChildCount());
		assertEquals("NIKON D750", text(0, R.id.tv_title));
		List<ShutterCountEntry> rows = rows();
		assertEquals(2, rows.size());
		assertEquals("NIKON D750", rows.get(0).getCameraModel());
		assertTrue(rows.get(0).getQueried() > queried);
	}

	@Test
	public void unsupportedCameraShowsNotSupportedDialogWhoseTryAgainOpensPicker() throws Exception {
		// Each of these must be refused as unsupported: a make the app does not read, two
		// makernote values left all zero, a count of 0, and a bare JPEG holding only its start and
		// end markers.
		byte[][] photos = {
				Photos.jpeg("Canon", "Canon EOS 5D", new byte[8]),
				Photos.sony("DSLR-A550", 0x0020, new byte[2200]),
				Photos.sony("NEX-5N", 0x9050, new byte[0x40]),
				Photos.nikon("3012345", 0),
				{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9},
		};
		// Each round consumes the picker intent that the dialog's positive button starts, before
		// the next pick clicks the fab.
		for (byte[] photo : photos) {
			pick(photo);
			assertEquals(activity.getString(R.string.dialog_not_supported), dialog().getContentView().getText().toString());
			dialog().getActionButton(DialogAction.POSITIVE).performClick();
			assertTrue(pickerOpened());
		}
		// Refused photos leave no history row.
		assertTrue(rows().isEmpty());
	}

	@Test
	public void fileThatIsNoPhotoShowsErrorDialogWhoseTryAgainOpensPicker() throws Exception {
		// Bytes with no JPEG structure give the file-error dialog, not the not-supported one.
		pick("not a photo".getBytes());

		assertEquals(activity.getString(R.string.dialog_file_error), dialog().getContentView().getText().toString());
		dialog().getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(pickerOpened());
	}

	@Test
	public void storageAccessIsAskedForAndDenialShowsToast() {
		// Without a prior grant, the fab asks for storage access instead of opening the picker.
		activity.findViewById(R.id.fab).performClick();
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
		// Calls the result handler directly with request code 1, as the system would after the
		// user answers; a denial shows a toast.
		activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

		// A granted answer opens the picker straight away.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(pickerOpened());
	}

	@Test
	public void historyComesBackNewestQueryFirst() throws Exception {
		pick(Photos.nikon("3012345", 12345));
		pick(Photos.sonyV1("DSLR-A900", 10000));
		// The middle item 0xFFFFFFFE inverts to 1 and the other two are 0, so the count is 1.
		pick(Photos.pentax("PENTAX", new byte[0], new byte[4], new byte[]{-1, -1, -1, -2}, new byte[4]));

		// After recreation, the list shows the stored history, newest query first.
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// getCount counts adapter items; unlike getChildCount, it does not depend on how many rows
		// fit on screen.
		assertEquals(3, list().getCount());
		assertEquals("PENTAX K-5", model(0));
		assertEquals("DSLR-A900", model(1));
		assertEquals("NIKON D750", model(2));
	}

	@Test
	public void moreInfoShowsDetailsWhoseCopyCopiesTheReading() throws Exception {
		pick(Photos.nikon("3012345", 12345));
		// The card's positive button opens the details dialog.
		list().getChildAt(0).findViewById(R.id.btn_positive).performClick();

		View details = dialog().getCustomView();
		// The expected date is formatted from the stored timestamp, so it does not depend on how
		// the app parsed the EXIF date.
		ShutterCountEntry entry = rows().get(0);
		assertEquals("NIKON CORPORATION", text(details, R.id.tv_details_camera_maker));
		assertEquals("NIKON D750", text(details, R.id.tv_details_camera_model));
		assertEquals("3012345", text(details, R.id.tv_details_serial_number));
		assertEquals(dateTaken(activity, entry), text(details, R.id.tv_details_date_time_taken));
		assertEquals("12345", text(details, R.id.tv_details_shutter_count));

		// The neutral button copies the reading. The template is filled with maker, model, serial,
		// date and count, in that order.
		dialog().getActionButton(DialogAction.NEUTRAL).performClick();
		String copied = String.format(activity.getString(R.string.clipboard_template), "NIKON CORPORATION", "NIKON D750", "3012345", dateTaken(activity, entry), 12345);
		assertEquals(copied, clipboard());
	}

	@Test
	public void copyPutsReadingWithUnknownSerialOnClipboard() throws Exception {
		pick(Photos.sonyV1("DSLR-A900", 10000));
		// This photo has no serial, so the subhead is hidden and the copied text uses the
		// unknown-serial string.
		assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.tv_subhead).getVisibility());
		// The card's negative button copies without opening the details dialog, then confirms with
		// a toast.
		list().getChildAt(0).findViewById(R.id.btn_negative).performClick();

		String unknown = activity.getString(R.string.details_sn_unknown);
		String copied = String.format(activity.getString(R.string.clipboard_template), "SONY", "DSLR-A900", unknown, dateTaken(activity, rows().get(0)), 10000);
		assertEquals(copied, clipboard());
		assertEquals(activity.getString(R.string.details_copy_done), ShadowToast.getTextOfLatestToast());
	}

	private String clipboard() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip; if nothing was copied, the clip is null and
		// this line throws.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void swipeDeletesReadingAndLastOneBringsWelcomeCardBack() throws Exception {
		pick(Photos.nikon("3012345", 12345));
		pick(Photos.sonyV1("DSLR-A900", 10000));

		// Row 1 is the older reading below the newer one. Swiping it removes both its card and its
		// history row.
		swipe(1);
		assertEquals(1, list().getChildCount());
		assertEquals(1, rows().size());
		assertEquals("SONY DSLR-A900", text(0, R.id.tv_title));

		// Removing the last reading brings back the welcome card.
		swipe(0);
		assertTrue(rows().isEmpty());
		assertEquals(1, list().getChildCount());
		assertEquals(activity.getString(R.string.welcome_card_title), text(0, R.id.tv_title));

		// A swipe on the welcome card leaves it in place.
		swipe(0);
		assertEquals(1, list().getChildCount());
		assertEquals(activity.getString(R.string.welcome_card_title), text(0, R.id.tv_title));
	}

	@Test
	public void menuSupportedCamerasShowsTheThreeParts() {
		// The menu entry shows a web view whose page joins the header, unsupported and disclaimer
		// strings, in that order.
		shadowOf(activity).clickMenuItem(R.id.action_supported_cameras);

		WebView webView = (WebView) dialog().getCustomView().findViewById(R.id.dialog_webview);
		String page = activity.getString(R.string.supported_cameras_header) + activity.getString(R.string.supported_cameras_unsupported) + activity.getString(R.string.supported_cameras_disclaimer);
		assertEquals(page, shadowOf(webView).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void menuAboutLeadsToMoreAppsAndLicences() {
		shadowOf(activity).clickMenuItem(R.id.action_about);
		MaterialDialog about = dialog();
		assertTrue(about.getCustomView() != null);

		// The positive button starts a view intent with the market scheme; the neutral button
		// opens the licences dialog.
		about.getActionButton(DialogAction.POSITIVE).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());

		about.getActionButton(DialogAction.NEUTRAL).performClick();
		Dialog licences = ShadowDialog.getLatestDialog();
		assertTrue(licences.isShowing());
		// The licences web view is found by walking the dialog window's view tree, not by id.
		String notices = shadowOf(find(licences.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
		assertTrue(notices.contains("metadata-extractor"));
	}

	/**
	 * Searches depth first and returns the first WebView in view order, or null if there is none.
	 * For a plain View the loop exits at once, because the instanceof test fails.
	 */
	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void menuClearHistoryLeavesOnlyWelcomeCard() throws Exception {
		// Two readings are added first, so clearing has rows to remove.
		pick(Photos.nikon("3012345", 12345));
		pick(Photos.sonyV1("DSLR-A900", 10000));

		shadowOf(activity).clickMenuItem(R.id.action_clear_history);
		// Lets the clearing work queued on the main looper finish before the database and the list
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rows().isEmpty());
		assertEquals(1, list().getChildCount());
		assertEquals(activity.getString(R.string.welcome_card_title), text(0, R.id.tv_title));
	}
}
