/*
 * Activity that inflates the about layout, fills the version line from two string resources and
 * finishes when the back view is tapped.
 */
package com.rentalio.kitaboocloud.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.kitaboocloud.R;

/**
 * About screen opened from the profile settings and the bookshelf's menu: the app's name, its
 * version and a short text about it; back closes it.
 */
public class AboutUs extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_screen);
		TextView version = findViewById(R.id.about_us_version);
		// Label and version name are joined with one space. Concatenation turns any styled text
		// from getText into a plain string.
		version.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name));
		findViewById(R.id.about_us_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
