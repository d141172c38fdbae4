/*
 * Shows a static about screen: after inflating its layout it loads two bundled Roboto fonts from
 * assets, applies the regular face to the body text and the medium face to the heading and title,
 * and closes when the back arrow is tapped.
 */
package com.zalderio.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ho.healthopinion.R;

public class AboutUsActivity extends Activity {

	private ImageView imgBackArrow;
	private TextView textAboutUsInfo,txtHeading,txtTitle;
	private Typeface typefaceAboutUsInfo;
	private Typeface typefaceHeadingFont;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		txtTitle=(TextView) findViewById(R.id.enquirynow_name);
		txtHeading=(TextView) findViewById(R.id.txt_aboutus);
		imgBackArrow= (ImageView) findViewById(R.id.img_backarraow);
		textAboutUsInfo=(TextView) findViewById(R.id.txt_aboutus_info);
		typefaceAboutUsInfo=Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		textAboutUsInfo.setTypeface(typefaceAboutUsInfo);
		typefaceHeadingFont=Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		txtHeading.setTypeface(typefaceHeadingFont);
		txtTitle.setTypeface(typefaceHeadingFont);
		
		// Tapping the arrow only finishes this activity, returning to whichever screen launched
		// it.
		imgBackArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
