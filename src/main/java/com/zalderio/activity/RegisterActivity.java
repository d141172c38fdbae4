/*
 * Collects a user's registration details on one screen, checks them in a fixed order, then sends
 * them to a remote API and stores the user id it returns. The gender and date-of-birth fields take
 * no typing: tapping them opens a choice dialog or a date picker, whose listeners write the chosen
 * text back into the field. On a valid submit with a connection, serverRequest saves each value
 * through AppController and builds objectParent, which the submit handler URL-encodes into the
 * query string that ServerRequestAsync posts. That task shows pDialog while the request runs,
 * records user_id and moves on to DashBoardActivity; onDestroy cancels pDialog if one exists.
 */
package com.zalderio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.application.AppController;
import com.zalderio.utils.ConnectionDetector;
import com.ho.healthopinion.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own OnClickListener only for the gender field; the date field and the submit
 * button get anonymous listeners in onCreate.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout relativelayout;
	private EditText editTextFullName, editTextGender, editTextDate,editTextEmailId,editTextMobileNumber,editTextLocation;
	private Button btnSubmit;
	private TextView txtInfo, txtTitle;
	private Typeface typefaceTxtInfo, typefaceTxtTitle;
	AlertDialog.Builder builder;
	Calendar calendar;
	private DatePicker dpResult;
	/**
	 * year, month and day hold whichever date setCurrentDateOnView or datePickerListener wrote
	 * last; month is zero-based as in Calendar, and serverRequest saves all three as they stand
	 * when submit is pressed.
	 */
	private int year;
	private int month;
	private int day;
	private Intent intentBtnSubmit;
	/**
	 * timeStamp is today's date in dd-MM-yyyy form, fixed once in onCreate and sent as the
	 * submission date; queryString holds the URL-encoded request JSON.
	 */
	private String timeStamp,mName,queryString;
	String[] monthName,mArrayGender;
	/**
	 * Id handed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	Dialog resultDialog;
	/**
	 * Created in ServerRequestAsync.onPreExecute and read by onDestroy, so it stays null until the
	 * first request starts.
	 */
	ProgressDialog pDialog;
	SharedPreferences sharedpreferences;
	String mGender,mDate,mEmailId,mPhoneNumber,mLocation;
	/**
	 * Built by serverRequest and read right after it by the submit handler, so the two calls must
	 * keep that order.
	 */
	JSONObject objectParent;
	private JSONObject object;
	private boolean isInternetPresent;
	private ConnectionDetector cd;
	String tag_string_req = "string_req";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		//Size Constraint for RelativeLayout...

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The layout is made taller than the screen by a step that grows with screen size: 480 px
		// gives 530, 800 px gives 890 and 1280 px gives 1420.
		int height = metrics.heightPixels;
		if(height<500){
			relativelayout = (RelativeLayout)findViewById(R.id.RelativeLayout);
			ViewGroup.LayoutParams params = relativelayout.getLayoutParams();
			params.height = height+50;
		}
		else if(height<900){
			relativelayout = (RelativeLayout)findViewById(R.id.RelativeLayout);
			ViewGroup.LayoutParams params = relativelayout.getLayoutParams();
			params.height = height+90;
		}
		else
		{
		relativelayout = (RelativeLayout)findViewById(R.id.RelativeLayout);
		ViewGroup.LayoutParams params = relativelayout.getLayoutParams();
		params.height = height+140;
		}
		
		
		
		

		
		//Instantiate DatePicker for year,month,day
		
		dpResult = (DatePicker) findViewById(R.id.datePicker1);
		
		btnSubmit = (Button) findViewById(R.id.button_submit);
		txtInfo = (TextView) findViewById(R.id.txt_register_fillthedetails);
		txtTitle = (TextView) findViewById(R.id.register_name);
		editTextFullName = (EditText) findViewById(R.id.editText_register_name);
		editTextGender = (EditText) findViewById(R.id.autoText_register_gender);
		editTextDate = (EditText) findViewById(R.id.editText_register_age);
		editTextEmailId = (EditText) findViewById(R.id.editText_register_EmailId);
		editTextMobileNumber = (EditText) findViewById(R.id.editText_register_MobileNumber);
		editTextLocation = (EditText) findViewById(R.id.editText_register_Location);
		
		//Applying medium font to Title..
		
		typefaceTxtTitle = Typeface.createFromAsset(getAssets(),
				"Roboto-Medium.ttf");
		txtTitle.setTypeface(typefaceTxtTitle);
		
		//Info text and submit button also use the title font..
		
		typefaceTxtInfo = Typeface.createFromAsset(getAssets(),
				"Roboto-Regular.ttf");
		txtInfo.setTypeface(typefaceTxtTitle);
		btnSubmit.setTypeface(typefaceTxtTitle);
		
		//Retrieving Arrays from xml for Gender 
		
		mArrayGender = getResources().getStringArray(R.array.gender);
		
		//Gender and date fields open pickers instead of the keyboard
		
		setOnFocusChangeListener(editTextGender, "gender");
		editTextGender.setOnClickListener(this);
		
		setOnFocusChangeListener(editTextDate, "date");		
		// TYPE_NULL keeps the soft keyboard from editing these fields, while click listeners still
		// fire and open the pickers.
		editTextGender.setInputType(InputType.TYPE_NULL);
		editTextDate.setInputType(InputType.TYPE_NULL);
		
		// The default locale's digits are used here, so the submission date follows the device's
		// locale.
		SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		timeStamp = s.format(new Date());
		
		//Using simple method for retrieving month in string format
		
		monthName = getResources().getStringArray(R.array.month_name);
		editTextDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Resets year, month and day to today just before the picker is requested.
				setCurrentDateOnView();
				// With managed dialogs, Android calls onCreateDialog only on the first showDialog
				// for this id and shows the same dialog again afterwards.
				showDialog(DATE_DIALOG_ID);
				
			}
		});
		
		//Validate the form and submit the registration

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editTextFullName.clearFocus();
				mName = editTextFullName.getText().toString().trim();
				mGender = editTextGender.getText().toString().trim();
				mDate = editTextDate.getText().toString().trim();
				mEmailId = editTextEmailId.getText().toString().trim();
				mPhoneNumber = editTextMobileNumber.getText().toString().trim();
				mLocation = editTextLocation.getText().toString().trim();

				// Checks run in order and stop at the first failure, which shows an alert and, for
				// most fields, moves focus there. Name needs at least 3 characters, the mobile
				// number at least 6 and the location at least 2, all counted after trimming.
				if (TextUtils.isEmpty(mName)) {
					AppController.showalertdialog(RegisterActivity.this,getResources().getString(R.string.alertmsg_name));
					editTextFullName.requestFocus();
				}
				else if(editTextFullName.getText().toString().trim().length()<3){
					AppController.showalertdialog(RegisterActivity.this,getResources().getString(R.string.alertmsg_field_name_invalid));
					editTextFullName.requestFocus();
				}
				else if (TextUtils.isEmpty(mGender)) {

					AppController.showalertdialog(RegisterActivity.this,getResources().getString(R.string.alertmsg_gender));
					editTextGender.requestFocus();
				}

				else if (TextUtils.isEmpty(mDate)) {
					AppController.showalertdialog(RegisterActivity.this,getResources().getString(R.string.alertmsg_dob));
					editTextDate.requestFocus();
				}

				else if (TextUtils.isEmpty(mEmailId)) {
					AppController.showalertdialog(RegisterActivity.this,getResources().getString(R.string.alertmsg_emailId));
					editTextEmailId.requestFocus();
				}
				
				else if (mEmailId != null && mEmailId.length() > 0
						&& !isEmailValid(mEmailId)) {

					AppController.showalertdialog(RegisterActivity.this, getResources().getString(R.string.alertmsg_emailIdNotValid));
					editTextEmailId.requestFocus();

				}
				else if (TextUtils.isEmpty(mPhoneNumber)) {

					AppController.showalertdialog(RegisterActivity.this, getResources().getString(R.string.alertmsg_mobileNumber));
					editTextMobileNumber.requestFocus();

				}				
				
				else if(editTextMobileNumber.getText().toString().trim().length()<6){
					AppController.showalertdialog(RegisterActivity.this,getResources().getString(R.string.alertmsg_mobileNumber_invalid));
					editTextMobileNumber.requestFocus();
				}
				
				else if(TextUtils.isEmpty(mLocation)){
					AppController.showalertdialog(RegisterActivity.this,getResources().getString(R.string.alertmsg_location));
					editTextLocation.requestFocus();
				}
				else if(editTextLocation.getText().toString().trim().length()<2){
					AppController.showalertdialog(RegisterActivity.this,getResources().getString(R.string.alertmsg_field_location_invalid));
				}

				else {

					// No request is made without a connection; the user only sees a short toast
					// and the form stays as it is.
					cd = new ConnectionDetector(getApplicationContext());
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {

						// Must run before the encoding below, since it builds objectParent and
						// saves the form values even if the request later fails.
						serverRequest();
					
						try {
							// The whole JSON is sent as one URL-encoded query parameter, so braces
							// and quotes become percent escapes.
							queryString = URLEncoder.encode(objectParent.toString(), "utf-8");
									new ServerRequestAsync()
									.execute(new String[] { "http://api.example/mobileapp/mobileApi/index?param=" + queryString});
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					else {

						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.alertmsg_noInternetConnection), Toast.LENGTH_SHORT).show();

					}
				}

			}
			
			// Check the entire Email valid address using pattern
			
			private boolean isEmailValid(CharSequence emailId) {
				boolean isValid = false;
				String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
				Pattern pattern = Pattern.compile(expression,
						Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(emailId);
				if (matcher.matches()) {
					isValid = true;
				}
				return isValid;
			}
		});

	}
	
	//Using onclick method used for Gender setText dialog
	
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.txt_alert_gender).setItems(R.array.gender,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Works because the dialog lists the same R.array.gender resource, so
						// which indexes the same entry in mArrayGender.
						editTextGender.setText(mArrayGender[which]);
					}
				});
		AlertDialog alert = builder.create();
		// Neither back nor an outside tap closes the dialog, so it stays open until the user picks
		// a gender.
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();

	}
	
	private void setOnFocusChangeListener(final EditText edittext,
			final String name) {

		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			
			//Hide the keyboard whenever the field's focus changes
			
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, so tabbing into the field never leaves a
				// keyboard open.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
			}
		});
	}

	public void serverRequest() {

		// Each value is saved through AppController before the network call, so it stays stored
		// even when the request fails.
		AppController.setString(RegisterActivity.this,"nameKey", mName);
		AppController.setString(RegisterActivity.this,"genderKey", mGender);
		AppController.setString(RegisterActivity.this,"emailKey", mDate);
		AppController.setString(RegisterActivity.this,"emailIdKey", mEmailId);
		AppController.setString(RegisterActivity.this,"mobileKey", mPhoneNumber);
		AppController.setString(RegisterActivity.this,"locationKey", mLocation);
		AppController.set(RegisterActivity.this, "DayKey",day);
		AppController.set(RegisterActivity.this, "MonthKey",month);
		AppController.set(RegisterActivity.this, "YearKey",year);
		
		
		//Passing parameters in the form of JSONObject

		try {
			// Assigned before anything in the block can throw, so objectParent is never null when
			// the submit handler encodes it.
			objectParent = new JSONObject();
			JSONObject parent = new JSONObject();

			// Every column goes under data as an object holding the value and a type word such as
			// varchar, eq or date.
			JSONObject customerdetails = new JSONObject();
			customerdetails.put("value", mName);
			customerdetails.put("type", "varchar");
			parent.put("customer_name", customerdetails);

			JSONObject mobilenodetails = new JSONObject();
			mobilenodetails.put("value", mPhoneNumber);
			mobilenodetails.put("type", "eq");
			parent.put("mobile_no", mobilenodetails);

			JSONObject datedetails = new JSONObject();
			datedetails.put("value", mDate);
			datedetails.put("type", "date");
			parent.put("date_of_birth", datedetails);

			JSONObject genderdetails = new JSONObject();
			genderdetails.put("value", mGender);
			genderdetails.put("type", "varchar");
			parent.put("gender", genderdetails);
			
			JSONObject emailIdDetails = new JSONObject();
			emailIdDetails.put("value", mEmailId);
			emailIdDetails.put("type", "varchar");
			parent.put("email_address", emailIdDetails);

			JSONObject dateDetails = new JSONObject();
			// This is the submission date from timeStamp, not the birth date, which goes under
			// date_of_birth as the picker's day-monthname-year text.
			dateDetails.put("value", timeStamp);
			dateDetails.put("type", "date");
			parent.put("date", dateDetails);

			JSONObject statusdetails = new JSONObject();
			statusdetails.put("value", "1");
			statusdetails.put("type", "eq");
			parent.put("status", statusdetails);
			
			JSONObject locationdetails = new JSONObject();
			locationdetails.put("value", mLocation);
			locationdetails.put("type", "varchar");
			parent.put("location", locationdetails);

			// The envelope names the table and the insert action; the column objects built above
			// sit under data.
			objectParent.put("table", "user_details");
			objectParent.put("action", "insert");
			objectParent.put("submission", "userform");
			objectParent.put("data", parent);
			queryString = URLEncoder.encode(objectParent.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	//inputStreamToString

	public StringBuilder inputStreamToString(InputStream is) {

		String rLine;
		StringBuilder answer = new StringBuilder();

		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		try {

			// Lines are joined with no separator, so a body of "ab" then "cd" comes back as
			// "abcd"; after an IOException the text read so far is returned.
			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return answer;

	}
	
	//Set data on views DatePicker
	
	public void setCurrentDateOnView() {

		// Reading today's year, month and day from the Calendar
		final Calendar c = Calendar.getInstance();
		// Overwrites any date picked earlier, so the values shown and later saved are today's
		// until a new date is set.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// set current date into the date picker
		dpResult.init(year, month, day, null);
	}
	
	//onCreateDialog override method for date picker
	
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			dialog = new DatePickerDialog(this, datePickerListener, year,
					month, day);
			  // Dates after the current moment cannot be picked.
			  dialog.getDatePicker().setMaxDate(new Date().getTime());
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

		}
		return dialog;
	}
	
	// Cancel progress dialog

		@Override
		protected void onDestroy() {
			super.onDestroy();

			// Cancelling here keeps a progress dialog from staying attached to a window that is
			// being destroyed.
			if (pDialog != null) {

				pDialog.cancel();
			}
		}
	
	
	// onDatePickerListener
	
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// called when a date is set in the dialog
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// With day 5, month 2 and year 1990 the field reads "5-" + monthName[2] + "-1990 ";
			// the trailing space is trimmed off on submit.
			String[] monthName = getResources().getStringArray(R.array.month_name);
			// set selected date into textview
			editTextDate.setText(new StringBuilder().append(day).append("-").append(monthName[month])
					.append("-").append(year).append(" "));
			// set selected date into datepicker also
			dpResult.init(year, month, day, null);

		}
	};
	
	
	  /** Posts the registration request and stores the returned user id. */

	public class ServerRequestAsync extends AsyncTask<String,Void,String>{
		
		File uploadFile;
		String result = null;
		MultipartEntityBuilder entityBuilder = null;
		HttpPost httpPost = null;
		HttpClient client = null;
		HttpResponse response = null;
		HttpEntity httpEntity = null;
		HttpEntity entity = null;
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is showing for the whole
			// request.
			pDialog = new ProgressDialog(RegisterActivity.this);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Loading...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params)

		{

			try {
				
				// Set before the request is sent, so it stays true even when the request fails.
				AppController.setBoolean(RegisterActivity.this, "isFirstTime", true);
					client = new DefaultHttpClient();
					httpPost = new HttpPost(params[0]);
					// The multipart body has no parts; all the form data goes in the URL's param
					// value.
					entityBuilder = MultipartEntityBuilder.create();
					entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
					
					entity = entityBuilder.build();
					httpPost.setEntity(entity);

					response = client.execute(httpPost);
					httpEntity = response.getEntity();
					result = EntityUtils.toString(httpEntity);
					client.getConnectionManager().shutdown();
					
					// A body that is not JSON or lacks user_id throws here, and the catch turns
					// that into a failure result.
					object = new JSONObject(result);
					String user_id = object.getString("user_id");
					AppController.setString(RegisterActivity.this, "user_id", user_id);
					
				
			} catch (Exception e) {
				e.printStackTrace();
				// Replaces a body already read, so onPostExecute reports failure whenever parsing
				// or storing user_id failed.
				result = null;
			}
			return result;
		}

		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String results)

		{
			
			pDialog.dismiss();
			// A null result only shows the failure alert, leaving the form filled in for another
			// try.
			if (results == null) {
				AppController.showalertdialog(RegisterActivity.this, getResources().getString(R.string.alertmsg_requestFailed));
				return;
			}
			
			resultDialog = new Dialog(RegisterActivity.this);
			resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			resultDialog.setContentView(R.layout.dialog);
			TextView txtResult = (TextView) resultDialog.findViewById(R.id.textView_dialog);
			txtResult.setText(getResources().getString(R.string.alertmsg_successfull));
			resultDialog.setCancelable(false);
			resultDialog.show();
			Button btnOk = (Button) resultDialog.findViewById(R.id.buttonOk);
			btnOk.setOnClickListener(new View.OnClickListener() {

				private Intent intentBtnSubmit;

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

						v.setBackgroundColor(Color.parseColor("#99D4F7"));
	
						resultDialog.cancel();
						// finish only schedules the close, so the startActivity call below still
						// runs from this activity.
						finish();
						intentBtnSubmit = new Intent(RegisterActivity.this,DashBoardActivity.class);
						// CLEAR_TOP with SINGLE_TOP reuses a DashBoardActivity already in the task
						// and clears the activities above it.
						intentBtnSubmit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intentBtnSubmit);
				}
			});

		}

	}


}
