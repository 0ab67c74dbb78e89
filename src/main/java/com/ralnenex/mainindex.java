/*
 * Builds the index by resolving each raw resource name a000 to a031 and reading only its first
 * line as the row label. Tapping a row starts maincontent for a result. Only RESULT_OK coming back
 * is passed on, and it also closes the index.
 */
package com.ralnenex;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The chapter index: lists the chapters by the first lines of the raw texts a000..a031 and opens
 * the chosen one in maincontent. When the reader exits (RESULT_OK) the index hands that on to main.
 */
public class mainindex extends ListActivity {
	/**
	 * Must equal the number of raw chapter resources. The list always has exactly this many rows.
	 */
	private static final int CHAPTERS = 32;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] titles = new String[CHAPTERS];
		for (int i = 0; i < CHAPTERS; i++) {
			// The format pads to three digits, so i = 7 looks up a007.
			int id = getResources().getIdentifier(String.format("a%03d", i), "raw", getPackageName());
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(id)))) {
				titles[i] = reader.readLine();
			} catch (IOException e) {
				// A failed read leaves that row blank instead of dropping it, so row i still
				// matches resource i.
				titles[i] = "";
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, maincontent.class);
		// The extra is named date but carries the zero-based row as a string. For example, row 4
		// sends "4", which is the fifth chapter.
		intent.putExtra("date", String.valueOf(position));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as RESULT_CANCELED from Back or the reader's index button, leaves
		// the index showing.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
