/*
 * Hosts the app's single screen: a card list of past shutter-count readings, a floating button
 * that starts a file pick, and a banner ad. onCreate wires the views, opens the DatabaseManager
 * and seeds the CardsManager from stored rows. A pick goes through the storage permission check,
 * the system content picker and ShutterCountExtractor, then into both the card list and the
 * database. CardsManager reports whether a reading is new, and this class inserts or updates the
 * row to match. Dialogs and cards call back into loadTargetImage, copyToClipboard, attachFAB and
 * removeShutterCountResult.
 */
package com.brabero.shuttercount;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dexafree.materialList.view.MaterialListView;
import com.drew.metadata.MetadataException;
import com.brabero.shuttercount.card.CardsManager;
import com.brabero.shuttercount.database.DatabaseManager;
import com.brabero.shuttercount.exif.CameraNotSupportedException;
import com.brabero.shuttercount.exif.ShutterCountEntry;
import com.brabero.shuttercount.exif.ShutterCountExtractor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

	/**
	 * These request codes only tell this activity's callbacks apart. Any distinct values work, as
	 * long as the checks below use the same constants.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	private static final int SELECT_TARGET_INTENT = 689;

	private MaterialListView listView;
	private FloatingActionButton fab;

	private DatabaseManager databaseManager;
	private CardsManager cardsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* set content */
		setContentView(R.layout.activity_main);

		/* set task description and color */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getString(R.string.app_name),
					icon, getResources().getColor(R.color.theme_task_description));
			setTaskDescription(taskDescription);
		}

		/* initialize all stuff */
		findViews();
		setListeners();

		initializeDatabase();
		initializeCards();

		initializeAds();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		databaseManager.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		databaseManager.open();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the storage permission request uses this code. A grant resumes the pick that
		// checkPermission interrupted, and an empty result array counts as a denial.
		if (requestCode == PERMISSION_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadTargetImage();
			} else {
				Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void findViews() {
		listView = (MaterialListView) findViewById(R.id.listview_cards);
		fab = (FloatingActionButton) findViewById(R.id.fab);
	}

	private void setListeners() {
		attachFAB();
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTargetImage();
			}
		});
	}

	/**
	 * CardsManager calls this again after cards change or the list adapter is replaced.
	 */
	public void attachFAB() {
		fab.attachToListView(listView);
	}

	private void initializeDatabase() {
		databaseManager = new DatabaseManager(getApplicationContext());
		databaseManager.open();
	}

	private void initializeCards() {
		cardsManager = new CardsManager(getApplicationContext(), this, listView);

		// An empty table gives only the welcome card. Otherwise each stored entry is rebuilt as a
		// card.
		if (databaseManager.getCount() == 0) {
			cardsManager.initialize();
		} else {
			cardsManager.initialize(databaseManager.getAll());
		}
	}

	private void initializeAds() {
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Returns true only when read access is already granted. Otherwise it starts the asynchronous
	 * request, and the pick resumes in onRequestPermissionsResult.
	 */
	private boolean checkPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

			return false;
		}

		return true;
	}

	public void loadTargetImage() {
		if (checkPermission()) {
			Intent selectTargetIntent = new Intent(Intent.ACTION_GET_CONTENT);
			// The wildcard type lets the user pick any file. Files the extractor cannot use end in
			// one of the error dialogs in onActivityResult.
			selectTargetIntent.setType("*/*");
			startActivityForResult(selectTargetIntent, SELECT_TARGET_INTENT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and other request codes are ignored.
		if (requestCode == SELECT_TARGET_INTENT && resultCode == RESULT_OK) {
			final Uri imageUri = data.getData();
			try {
				final InputStream in = getContentResolver().openInputStream(imageUri);
				final ShutterCountEntry entry;
				// The inner finally closes the stream even when extraction throws, before the
				// outer catches choose a dialog.
				try {
					entry = ShutterCountExtractor.extract(in);
				} finally {
					if (in != null) {
						in.close();
					}
				}

				processShutterCountResult(entry);
			} catch (CameraNotSupportedException | MetadataException e) {
				e.printStackTrace();
				DialogUtils.showNotSupportedDialog(this);
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.showErrorOpeningFileDialog(this);
			}
		}
	}

	private void processShutterCountResult(ShutterCountEntry entry) throws Exception {
		// An invalid entry is turned into CameraNotSupportedException, so the caller shows the
		// same dialog as for an unsupported camera.
		if (!entry.isValid()) {
			throw new CameraNotSupportedException("Shutter count entry is not valid!");
		}

		// The query time is stamped before the card is built, so the card and the stored row carry
		// the same time.
		entry.setQueried(System.currentTimeMillis());
		// addShutterCountCard returns false when a card already held an equal entry. In that case
		// it has copied the old id onto this entry, so update targets the existing row. Reading
		// the same photo twice inserts a row on the first pass and updates it on the second.
		if (cardsManager.addShutterCountCard(entry)) {
			databaseManager.insert(entry);
		} else {
			databaseManager.update(entry);
		}
	}

	/**
	 * Called from the cards' dismiss callback to delete the matching row.
	 */
	public void removeShutterCountResult(ShutterCountEntry entry) {
		databaseManager.delete(entry);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_about) {
			DialogUtils.showAboutDialog(this);
		} else if (id == R.id.action_supported_cameras) {
			DialogUtils.showSupportedCamerasDialog(this);
		} else {
			// initializeCards builds a fresh CardsManager whose adapter is null. With the table
			// empty, it adds only the welcome card in a new adapter, which replaces the old list
			// contents. This branch also passes the item on to the superclass, so unknown items
			// get its default result.
			if (id == R.id.action_clear_history) {
				databaseManager.deleteAll();
				initializeCards();
			}
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Formats the same fields as the details dialog in the order maker, model, serial or
	 * placeholder, date and count. The clipboard_template format specifiers must match these five
	 * arguments.
	 */
	public void copyToClipboard(ShutterCountEntry entry) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		SimpleDateFormat df = new SimpleDateFormat(getString(R.string.details_date_format));
		String data =
				String.format(getString(R.string.clipboard_template),
						entry.getCameraMaker(), entry.getCameraModel(),
						(entry.getSerialNumber().length() == 0 ? getString(R.string.details_sn_unknown) : entry.getSerialNumber()),
						df.format(new Date(entry.getTimestamp())),
						entry.getShutterCount());
		ClipData clip = ClipData.newPlainText(getString(R.string.app_name), data);
		clipboard.setPrimaryClip(clip);

		Toast.makeText(this, R.string.details_copy_done, Toast.LENGTH_SHORT).show();
	}

}
