package com.zalderio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ho.healthopinion.R;

/**
 * This class extends the Activity and contains the activity class for this
 * application's dash board.
 */
public class DashBoardActivity extends Activity {

	/** The relative layout enquiry now. */
	private RelativeLayout layoutEnquiry;
	
	/** The relative layout account info. */
	private RelativeLayout layoutAccountInfo;
	
	/** The relative layout about us. */
	private RelativeLayout layoutAboutUs;
	
	/** The relative layout contact us. */
	private RelativeLayout layoutContactUs;

	/** The typeface queryfont; defines specific text fonts. */
	private Typeface headingfont, queryfont;

	/** The text view for enquiry `s query  . */
	private TextView txtEnquireNowQuery;
	
	/** The text view for account information query . */
	private TextView txtAccountInfoQuery;
	
	/** The text view for about us query . */
	private TextView txtAboutUsQuery;
	
	/** The text view for contact us query . */
	private TextView txtcontactUsQuery;
	
	/** The text view for enquire now. */
	private TextView txtEnquireNow;
	
	/** The text view for account information. */
	private TextView txtAccountInfo;
	
	/** The text view for about us. */
	private TextView txtAboutUs;
	
	/** The text view for contact us. */
	private TextView txtcontactUs;

	/**
	 * Used to Switch between Enquiry now , Account info, About us, Contact us
	 * Layout
	 */
	private Intent intentlayoutEnquiry, intentlayoutAccountInfo, intentlayoutAboutUs, intentlayoutContactUs;

	/**
	 * Sets up the dashboard: four tappable rows, each with a heading and a query line, each
	 * opening its own activity. The dashboard is not finished, so Back from those screens returns
	 * here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the views are looked up; otherwise findViewById returns
		// null and the setTypeface calls below fail.
		setContentView(R.layout.activity_dashboard);

		// Assigning id for the relative layout and text view
		layoutEnquiry = (RelativeLayout) findViewById(R.id.dashboard_layout_enquiry);
		layoutAccountInfo = (RelativeLayout) findViewById(R.id.dashboard_layout_accountinfo);
		layoutAboutUs = (RelativeLayout) findViewById(R.id.dashboard_layout_aboutus);
		layoutContactUs = (RelativeLayout) findViewById(R.id.dashboard_layout_contactus);

		// query
		txtEnquireNowQuery = (TextView) findViewById(R.id.txt_dashboard_enquire_query);
		txtAccountInfoQuery = (TextView) findViewById(R.id.txt_dashboard_accountinfo_query);
		txtAboutUsQuery = (TextView) findViewById(R.id.txt_dashboard_aboutus_query);
		txtcontactUsQuery = (TextView) findViewById(R.id.txt_dashboard_contactus_query);

		// header
		txtEnquireNow = (TextView) findViewById(R.id.txt_dashboard_enquire);
		txtAccountInfo = (TextView) findViewById(R.id.txt_dashboard_accountinfo);
		txtAboutUs = (TextView) findViewById(R.id.txt_dashboard_aboutus);
		txtcontactUs = (TextView) findViewById(R.id.txt_dashboard_contactus);

		// Setting the font for the text views

		headingfont = Typeface.createFromAsset(this.getAssets(),"Roboto-Regular.ttf");
		txtEnquireNow.setTypeface(headingfont);
		txtAccountInfo.setTypeface(headingfont);
		txtAboutUs.setTypeface(headingfont);
		txtcontactUs.setTypeface(headingfont);

		// This loads the same asset file as the heading font, so headings and query lines render
		// in the same typeface.
		queryfont = Typeface.createFromAsset(this.getAssets(),"Roboto-Regular.ttf");
		txtEnquireNowQuery.setTypeface(queryfont);
		txtAccountInfoQuery.setTypeface(queryfont);
		txtAboutUsQuery.setTypeface(queryfont);
		txtcontactUsQuery.setTypeface(queryfont);

		// Onto the enquiry form activity
		layoutEnquiry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this launch is wrapped; a failure is printed to the log, and the dashboard
				// stays open instead of crashing.
				try {
					intentlayoutEnquiry = new Intent(DashBoardActivity.this,EnquiryNowActivity.class);
					startActivity(intentlayoutEnquiry);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Onto the about us activity
		layoutAboutUs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The intent fields are replaced on every tap and are not read anywhere else in
				// this class.
				intentlayoutAboutUs = new Intent(DashBoardActivity.this,AboutUsActivity.class);
				startActivity(intentlayoutAboutUs);

			}
		});

		// Onto the contact us activity
		layoutContactUs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intentlayoutContactUs = new Intent(DashBoardActivity.this,ContactUsActivity.class);
				startActivity(intentlayoutContactUs);

			}
		});

		// Onto the account info activity
		layoutAccountInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				intentlayoutAccountInfo = new Intent(DashBoardActivity.this,AccountinfoActivity.class);
				startActivity(intentlayoutAccountInfo);
			}
		});
	}
}
