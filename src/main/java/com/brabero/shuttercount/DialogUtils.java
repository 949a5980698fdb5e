/*
 * Builds and shows the app's modal dialogs with the MaterialDialogs and LicensesDialog builders:
 * details for one shutter-count entry, retry prompts after a rejected or unreadable file, an about
 * box, the license list and an HTML list of supported cameras. Each method is static and takes the
 * hosting Activity. Several button callbacks cast that activity to MainActivity to reuse its
 * clipboard copy or its file picker, so they only work when MainActivity hosts the dialog. The
 * not-supported and about dialogs open the supported-cameras and license dialogs from their
 * neutral buttons.
 */
package com.brabero.shuttercount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brabero.shuttercount.exif.ShutterCountEntry;

import de.psdev.licensesdialog.LicensesDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogUtils {

	/**
	 * Fills a custom layout with the entry's fields and then shows it. The neutral button copies
	 * the same entry to the clipboard through MainActivity.
	 */
	public static void showDetailsDialog(final Activity activity, final ShutterCountEntry entry) {
		MaterialDialog dialog = new MaterialDialog.Builder(activity).customView(R.layout.details_dialog, true).neutralText(R.string.details_copy).callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onNeutral(MaterialDialog dialog) {
				super.onNeutral(dialog);
				((MainActivity) activity).copyToClipboard(entry);
			}
		}).build();

		// getCustomView is available once build() has returned, so every field is filled before
		// show() puts the dialog on screen.
		TextView tvCameraMaker = (TextView) dialog.getCustomView().findViewById(R.id.tv_details_camera_maker);
		tvCameraMaker.setText(entry.getCameraMaker());

		TextView tvCameraModel = (TextView) dialog.getCustomView().findViewById(R.id.tv_details_camera_model);
		tvCameraModel.setText(entry.getCameraModel());

		TextView tvSerialNumber = (TextView) dialog.getCustomView().findViewById(R.id.tv_details_serial_number);
		// An empty serial number shows a localized placeholder instead of a blank field.
		// getSerialNumber must not return null here.
		if (entry.getSerialNumber().length() < 1) {
			tvSerialNumber.setText(R.string.details_sn_unknown);
		} else {
			tvSerialNumber.setText(entry.getSerialNumber());
		}

		TextView tvDateTimeTaken = (TextView) dialog.getCustomView().findViewById(R.id.tv_details_date_time_taken);
		// The date pattern comes from a string resource, so each locale can format it. Date reads
		// getTimestamp as epoch milliseconds.
		SimpleDateFormat df = new SimpleDateFormat(activity.getString(R.string.details_date_format));
		tvDateTimeTaken.setText(df.format(new Date(entry.getTimestamp())));

		TextView tvShutterCount = (TextView) dialog.getCustomView().findViewById(R.id.tv_details_shutter_count);
		// Concatenating with "" turns the int into its decimal text. Without it, setText(int)
		// would read the count as a string resource id.
		tvShutterCount.setText(entry.getShutterCount() + "");

		dialog.show();
	}

	/**
	 * Shown after a file is rejected as unsupported. Positive reopens the picker, neutral lists
	 * the supported cameras, and negative only dismisses.
	 */
	public static void showNotSupportedDialog(final Activity activity) {
		new MaterialDialog.Builder(activity)
				.content(R.string.dialog_not_supported)
				.positiveText(R.string.action_try_again)
				.negativeText(R.string.action_cancel)
				.neutralText(R.string.action_supported_cameras)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onNeutral(MaterialDialog dialog) {
						super.onNeutral(dialog);
						showSupportedCamerasDialog(activity);
					}

					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						((MainActivity) activity).loadTargetImage();
					}
				})
				.build().show();

	}

	/**
	 * Shown after a file could not be opened or read. Positive retries the picker, and negative
	 * does nothing beyond the default dismissal.
	 */
	public static void showErrorOpeningFileDialog(final Activity activity) {
		new MaterialDialog.Builder(activity)
				.content(R.string.dialog_file_error)
				.positiveText(R.string.action_try_again)
				.negativeText(R.string.action_cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onNegative(MaterialDialog dialog) {
						/* nothing to do */
					}

					@Override
					public void onPositive(MaterialDialog dialog) {
						((MainActivity) activity).loadTargetImage();
					}

				})
				.build().show();
	}


	/**
	 * forceStacking puts the two buttons on separate rows. Neutral opens the licenses dialog, and
	 * positive starts an ACTION_VIEW intent so an app registered for that URI scheme handles the
	 * search.
	 */
	public static void showAboutDialog(final Activity activity) {
		new MaterialDialog.Builder(activity)
				.customView(R.layout.about_dialog, false)
				.positiveText(R.string.about_more_apps)
				.neutralText(R.string.about_open_source_licences)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onNeutral(MaterialDialog dialog) {
						super.onNeutral(dialog);
						showOpenSourceLicensesDialog(activity);
					}

					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
						activity.startActivity(intent);
					}
				})
				.forceStacking(true)
				.build().show();
	}

	/**
	 * Lists the notices from the raw notices resource plus the app's own license, using the
	 * AppCompat-styled dialog.
	 */
	public static void showOpenSourceLicensesDialog(final Activity activity) {
		new LicensesDialog.Builder(activity).setNotices(R.raw.notices)
				.setTitle(R.string.about_open_source_licences)
				.setCloseText(R.string.action_ok)
				.setIncludeOwnLicense(true)
				.build()
				.showAppCompat();
	}

	/**
	 * Three string resources, joined in this order, form one HTML document that is rendered in a
	 * WebView inside the dialog.
	 */
	public static void showSupportedCamerasDialog(Activity activity) {
		MaterialDialog dialog = new MaterialDialog.Builder(activity)
				.title(R.string.action_supported_cameras)
				.customView(R.layout.webview_dialog, false)
				.positiveText(R.string.action_ok)
				.build();

		String content = activity.getString(R.string.supported_cameras_header) + activity.getString(R.string.supported_cameras_unsupported) + activity.getString(R.string.supported_cameras_disclaimer);

		WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.dialog_webview);
		// The base and history URLs are null, and the content is given as UTF-8 text/html. The
		// transparent background lets the dialog's own background show through.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		webView.setBackgroundColor(Color.TRANSPARENT);

		dialog.show();
	}
}
