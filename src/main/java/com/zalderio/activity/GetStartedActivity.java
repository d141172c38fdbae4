package com.zalderio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ho.healthopinion.R;

/**
 * 
 * This class is used to display the first screen of the application.
 * When user tap the get started button it will be directed to the Registration Page.
 *
 */
public class GetStartedActivity extends Activity {

	// Used to initialize Get Started button
	/** The button get started. */
	private Button btnGetStarted;
	
	// Used to initialize Relative Layout
	private RelativeLayout relativelayout;
	
	// Initialize Intent used to move next page
	private Intent intentBtnGetStarted;
	
	// Initialize txtInfo ;  to assign the custom font to text view
	/** The txt information. */
	private TextView txtInfo;
	
// To assign Font to view	
	private Typeface typefaceTextInfo,typefaceBtnGetStarted;
	
	
	/**
	 * Shows the intro text and the Get Started button, applying custom fonts from assets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getstarted);


		// assigning id for the intro Text 
		txtInfo = (TextView) findViewById(R.id.txt_getActivity_info);

		
		// assigning id for Get Started Button 
				btnGetStarted = (Button) findViewById(R.id.button_getActivity_getStarted);

	
		// Setting the font
		typefaceTextInfo = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
		txtInfo.setTypeface(typefaceTextInfo);

	
		// The button uses the light weight, while the intro text uses the regular weight.
		typefaceBtnGetStarted = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");
		btnGetStarted.setTypeface(typefaceBtnGetStarted);

		
		
		btnGetStarted.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentBtnGetStarted = new Intent(GetStartedActivity.this, RegisterActivity.class);
				startActivity(intentBtnGetStarted);
				// Finishing removes this screen from the back stack, so Back from RegisterActivity
				// does not return to it.
				finish();
			}

		});

	}

}
