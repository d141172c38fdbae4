package com.zalderio.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ho.healthopinion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends the Activity and contains the details about the contacts. 
 * User can reach us through this activity.
 * User can make a call directly to the registered mobile number or they can send an email also. 
 * User can also reach our social networking sites through this activity
 */
public class ContactUsActivity extends Activity {
	
	/**
	 * Title text view. 
	 */
	private TextView txtTitle;
	
	/**
	 * Information text view.
	 */
	private TextView txtinfo;
	
	/**
	 * Address displays text view.
	 */
	private TextView txtaddressline, txtaddresslineOne;
	
	/**
	 * Contact details text view.
	 */
	private TextView txtContact, txtContactDisplay;
	
	/**
	 * Mobile number details text view.
	 */
	private TextView txtMobileNo, txtMobileNoDisplay;
	
	/**
	 * Email and tollfree details text view.
	 */
	private TextView txtEmailUs, txtEmailUsDisplay, txtTollfree, txtTollfreeNo;
	
	/**
	 * Back arrow, Facebook, Googleplus, Twitter and our website image view.
	 */
	private ImageView imgBackArrow, imgFacebook, imgGoogle, imgTwitter , imgWeb;
	
	/**
	 * Typeface; defines a specific typeface to be assigned into the title and other TextViews.
	 */
	private Typeface typefaceTxtInfo, typefaceTxtdetails;
	
	/**
	 * Binds the contact screen's views, applies fonts and underlines, and wires each row or icon
	 * to a call, link or email chooser.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before the findViewById calls below; otherwise they return null
		// and the setTypeface calls throw a NullPointerException.
		setContentView(R.layout.activity_contactus);

		// Assigning the id to the TextView
		txtTitle = (TextView) findViewById(R.id.enquirynow_name);
		txtinfo = (TextView) findViewById(R.id.txt_contactus_info);
		txtaddressline = (TextView) findViewById(R.id.txt_contactus_address);
		txtaddresslineOne = (TextView) findViewById(R.id.txt_contactus_addressLine1);
		txtContact = (TextView) findViewById(R.id.txt_contactus_contact);
		txtContactDisplay = (TextView) findViewById(R.id.txt_contactus_contact_display);
		txtMobileNo = (TextView) findViewById(R.id.txt_contactus_mobileno);
		txtMobileNoDisplay = (TextView) findViewById(R.id.txt_contactus_mobileno_display);
		txtEmailUs = (TextView) findViewById(R.id.txt_contactus_emailus);
		txtEmailUsDisplay = (TextView) findViewById(R.id.txt_contactus_emailus_display);
		
		// Assigning the id to the ImageView
		imgBackArrow = (ImageView) findViewById(R.id.img_backarraow);
		imgFacebook = (ImageView) findViewById(R.id.img_contactus_facebook);
		imgTwitter = (ImageView) findViewById(R.id.img_contactus_twitter);
		imgGoogle = (ImageView) findViewById(R.id.img_contactus_google);
		imgWeb = (ImageView) findViewById(R.id.img_contactus_web);

		// Creating the typeface and setting it to the particular TextView
		typefaceTxtInfo = Typeface.createFromAsset(this.getAssets(), "Roboto-Medium.ttf");
		txtinfo.setTypeface(typefaceTxtInfo);
		txtTitle.setTypeface(typefaceTxtInfo);

		typefaceTxtdetails = Typeface.createFromAsset(this.getAssets(),"Roboto-Regular.ttf");
		txtaddressline.setTypeface(typefaceTxtdetails);
		txtaddresslineOne.setTypeface(typefaceTxtdetails);
		txtContact.setTypeface(typefaceTxtdetails);
		txtContactDisplay.setTypeface(typefaceTxtdetails);
		txtMobileNo.setTypeface(typefaceTxtdetails);
		txtMobileNoDisplay.setTypeface(typefaceTxtdetails);
		txtEmailUs.setTypeface(typefaceTxtdetails);
		txtEmailUsDisplay.setTypeface(typefaceTxtdetails);

		// To make the underline for these TextViews
		txtEmailUsDisplay.setPaintFlags(txtEmailUsDisplay.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
		txtMobileNoDisplay.setPaintFlags(txtMobileNoDisplay.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
		txtContactDisplay.setPaintFlags(txtContactDisplay.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);

		// REDIRECT the user to the previous page
		imgBackArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Intent about call the CompanyName
		txtContactDisplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call immediately instead of opening the dialer, which
				// Android allows only with the CALL_PHONE permission; without it a SecurityException
				// is thrown.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL);
				phoneIntent.setData(Uri.parse("tel:+15555550100"));
				try {
					startActivity(phoneIntent);
				} catch (ActivityNotFoundException | SecurityException e) {
					// This toast is shown when no activity can handle the call intent or the call
					// permission is not granted.
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.toast_contact_us_callfailed), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Intent about call the mobile no
		txtMobileNoDisplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(Intent.ACTION_CALL);
				phoneIntent.setData(Uri.parse("tel:15555550101"));
				try {
					startActivity(phoneIntent);
				} catch (ActivityNotFoundException | SecurityException e) {
					Toast.makeText(getBaseContext(),getResources().getString(R.string.toast_contact_us_callfailed),Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Intent about facebook
		imgFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target address is read from a string resource, so it can change without
				// touching this code; the same holds for the Twitter, Google+ and web icons.
				String link = getResources().getString(R.string.txt_contactus_facebookLink);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				startActivity(i);
			}
		});

		// Intent about twitter
		imgTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = getResources().getString(R.string.txt_contactus_twitterLink);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				startActivity(i);
			}
		});

		// Intent about the google plus
		imgGoogle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = getResources().getString(R.string.txt_contactus_googleplusLink);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				startActivity(i);
			}
		});

		// Intent about our website
		imgWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = getResources().getString(R.string.txt_contactus_webLink);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				startActivity(i);
			}
		});

		// Intent about the send email using multiple email clients
		txtEmailUsDisplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a chooser of email apps with the recipient already filled in. The base
				// intent uses message/rfc822 so that mail clients are what match it.
				Intent emailIntent = new Intent();
				emailIntent.setAction(Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@clinic.example" });
				final PackageManager pm = getPackageManager();
				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] { "info@clinic.example" });
				sendIntent.setType("text/plain");
				final Intent openInChooser = Intent.createChooser(emailIntent,"Send Email");
				// Candidates are found with the text/plain send intent, which matches more apps
				// than message/rfc822. Only those whose package name matches below are kept.
				List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent,0);
				List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
				for (int i = 0; i < resInfo.size(); i++) {
					ResolveInfo ri = resInfo.get(i);
					String packageName = ri.activityInfo.packageName;
					// This is a substring match, so any package containing "android.email"
					// qualifies. If several do, the last one found decides the package of
					// emailIntent.
					if (packageName.contains("android.email")) {
						emailIntent.setPackage(packageName);
					} else if (packageName.contains("android.gm")) {
						// Each matching activity gets its own intent, addressed by explicit
						// component, and is labeled with that app's own label and icon in the
						// chooser.
						Intent gmailIntent = new Intent();
						gmailIntent.setComponent(new ComponentName(packageName,ri.activityInfo.name));
						gmailIntent.setAction(Intent.ACTION_SEND);
						gmailIntent.setType("text/plain");
						gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@clinic.example" });
						if (packageName.contains("android.gm")) { 
							gmailIntent.setType("message/rfc822");
						}
						intentList.add(new LabeledIntent(gmailIntent, packageName,
									ri.loadLabel(pm), ri.icon));
					}
				}
		
				
				// With no matches this is an empty array, and the chooser then lists only the
				// handlers of emailIntent.
				LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
				// Initial intents are shown in the chooser alongside the handlers of the base
				// intent.
				openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
				startActivity(openInChooser);
			}
		});
	}
}
