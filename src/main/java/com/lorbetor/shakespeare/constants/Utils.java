/*
 * Holds the state the screens share as statics. setLibraryList reads the bundled catalogue JSON
 * into an ordered map from library title to categories, opens the database helper and caches its
 * favourite and played maps, so it must run before the matching getters return non-null. The
 * screens then pass the library, category and entry lists they show to one another through the
 * setters and getters. Boolean settings go through one private preferences file, and the remaining
 * helpers check for a network and show the app's one-button alert.
 */
package com.lorbetor.shakespeare.constants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorbetor.shakespeare.BuildConfig;
import com.lorbetor.shakespeare.R;
import com.lorbetor.shakespeare.database.DataBaseHelper;
import com.lorbetor.shakespeare.models.CategoryContentModel;
import com.lorbetor.shakespeare.models.CategoryModel;
import com.lorbetor.shakespeare.models.FavouriteModel;
import com.lorbetor.shakespeare.models.PlayedModel;
import com.lorbetor.shakespeare.models.SubCategoryContentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the screens (the catalogue, the selected lists, the cached favourite and played
 * maps), preferences, and small helpers.
 */
public class Utils {

	/**
	 * Follows the build type, so v logs only in debug builds and is silent in release.
	 */
	public static final boolean DEBUG = BuildConfig.DEBUG;
	private static final String TAG = "Shakespeare";
	// The catalogue that ships with the app: libraries -> categories -> entries -> tracks.
	private static final String CATALOGUE_FILE = "catalogue.json";
	private static final String PREFERENCES_NAME = "ShakespearePreferences";

	/**
	 * A LinkedHashMap keeps libraries in the order the catalogue lists them.
	 */
	private static LinkedHashMap<String, List<CategoryModel>> mLibraryMap;
	private static List<CategoryModel> mSelectedLibraryCategoryList;
	private static List<CategoryContentModel> mCategoryContentList;
	private static List<FavouriteModel> mFavouriteList;
	private static Map<String, List<FavouriteModel>> mFavouriteMap;
	/**
	 * Keyed by library title: a played row's category is the library it was played from.
	 */
	private static Map<String, List<PlayedModel>> mPlayedSongMap;
	private static DataBaseHelper mDataBaseHelper;

	public static void v(String message) {
		if (DEBUG)
			Log.v(TAG, message);
	}

	/**
	 * Loads the catalogue into the library map, each library's categories followed by the
	 * Favourite row, and reads the favourite and played maps from the database.
	 */
	public static void setLibraryList(Context context) {
		mLibraryMap = new LinkedHashMap<>();
		try {
			// Every level needs its array and each title, url and version, and a missing key
			// throws JSONException, which ends the whole load at the catch below.
			JSONArray libraries = new JSONObject(readAsset(context, CATALOGUE_FILE)).getJSONArray("libraries");
			for (int i = 0; i < libraries.length(); i++) {
				JSONObject library = libraries.getJSONObject(i);
				JSONArray categories = library.getJSONArray("categories");
				List<CategoryModel> categoryList = new ArrayList<>();
				for (int j = 0; j < categories.length(); j++) {
					JSONObject category = categories.getJSONObject(j);
					JSONArray entries = category.getJSONArray("entries");
					List<CategoryContentModel> contentList = new ArrayList<>();
					for (int k = 0; k < entries.length(); k++) {
						JSONObject entry = entries.getJSONObject(k);
						JSONArray tracks = entry.getJSONArray("tracks");
						List<SubCategoryContentModel> trackList = new ArrayList<>();
						for (int l = 0; l < tracks.length(); l++) {
							JSONObject track = tracks.getJSONObject(l);
							trackList.add(new SubCategoryContentModel(track.getString("title"), track.getString("url"), track.getString("version")));
						}
						contentList.add(new CategoryContentModel(entry.getString("title"), entry.getString("url"), entry.getString("version"), trackList));
					}
					categoryList.add(new CategoryModel(category.getString("title"), contentList));
				}
				// Each library gets a Favourite category with an empty entry list after its
				// catalogue categories, so two catalogue categories give three rows.
				categoryList.add(new CategoryModel(context.getString(R.string.favourite), new ArrayList<CategoryContentModel>()));
				// put runs only after the whole category loop, so a library whose parse fails part
				// way is left out, while libraries put before it stay.
				mLibraryMap.put(library.getString("title"), categoryList);
			}
		} catch (IOException | JSONException e) {
			// A failed read or parse is only printed; the map keeps what was put so far, and the
			// database is still opened below.
			e.printStackTrace();
		}

		// Each call creates a new helper that replaces the previous one, and both maps are read
		// again from the database.
		mDataBaseHelper = new DataBaseHelper(context);
		mFavouriteMap = mDataBaseHelper.getFavouriteList(context);
		mPlayedSongMap = mDataBaseHelper.getPlayedSongList(context);
	}

	private static String readAsset(Context context, String fileName) throws IOException {
		StringBuilder text = new StringBuilder();
		// Decodes the asset as UTF-8; readLine drops each line ending and the loop appends '\n',
		// so any ending reads back as '\n'.
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null)
				text.append(line).append('\n');
		} finally {
			// Closing in finally releases the asset stream even when a read throws.
			reader.close();
		}
		return text.toString();
	}

	public static LinkedHashMap<String, List<CategoryModel>> getLibraryMap() {
		return mLibraryMap;
	}

	public static void setSelectedLibraryCategoryList(List<CategoryModel> categoryList) {
		mSelectedLibraryCategoryList = categoryList;
	}

	public static List<CategoryModel> getSelectedLibraryCategoryList() {
		return mSelectedLibraryCategoryList;
	}

	public static void setCategoryContentList(List<CategoryContentModel> categoryContentList) {
		mCategoryContentList = categoryContentList;
	}

	public static List<CategoryContentModel> getCategoryContentList() {
		return mCategoryContentList;
	}

	public static void setFavouriteList(List<FavouriteModel> favouriteList) {
		mFavouriteList = favouriteList;
	}

	public static List<FavouriteModel> getFavouriteList() {
		return mFavouriteList;
	}

	public static Map<String, List<FavouriteModel>> getFavouriteMap() {
		return mFavouriteMap;
	}

	public static Map<String, List<PlayedModel>> getPlayedSongMap() {
		return mPlayedSongMap;
	}

	public static DataBaseHelper getDataBaseHelper() {
		return mDataBaseHelper;
	}

	/**
	 * One preferences file for the whole app, so a value reads back the same whichever Context
	 * saved it.
	 */
	public static void savePreferences(String key, boolean value, Context context) {
		// apply writes to disk in the background and returns at once, yet getSelectedItemStatus
		// sees the new value immediately through the same in-memory preferences.
		context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(key, value).apply();
	}

	public static boolean getSelectedItemStatus(String key, Context context) {
		// A key that was never saved reads false, so a setting such as InAppPurchaseStatus stays
		// off until something saves true.
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	public static boolean isConnectedToInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, and that counts as
		// offline.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * The app's alert: the message and an OK button that dismisses it.
	 */
	public static void showAlertDialog(Activity activity, String message, boolean isCancelable) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// isCancelable affects only a touch outside the dialog; the back key still cancels it,
		// because a Dialog is cancelable by default.
		dialog.setCanceledOnTouchOutside(isCancelable);
		// These views come from custom_alert_dialog, so they can only be found after
		// setContentView above.
		TextView centerMessageTV = (TextView) dialog.findViewById(R.id.alert_message_textview);
		Button okButton = (Button) dialog.findViewById(R.id.ok_button);
		centerMessageTV.setText(message);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
