/*
 * Installed under the media authority, it answers the framework's scan call with the scanned
 * file's own uri and every query with no rows, so file pictures work while content uris of the
 * media store resolve to nothing.
 */
package com.solrobex.canmao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media scanner, which Robolectric lacks. For an app targeting API < 30, starting
 * the camera with a file EXTRA_OUTPUT makes the framework scan that file (MediaStore.scanFile)
 * and hand the camera the scanned uri; this scanner answers with the file's own uri.
 */
public class MediaScanner extends ContentProvider {

	public static void install() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// arg is taken as a file path; a path under the app's cache dir comes back as that file's
		// file: uri.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Holds no pictures: a query finds no row. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The asked columns with no rows: an app reading a picture's path from a media uri finds
		// none.
		return new MatrixCursor(projection);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
