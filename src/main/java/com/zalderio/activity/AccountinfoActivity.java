/*
 * Lets the user edit profile details. The form is prefilled from values stored through
 * AppController, and gender and birth date come from dialogs rather than typing. Submit validates
 * every field in a fixed order, stopping at the first failure with an alert. When all fields pass
 * and a connection exists, serverUpdate stores the values back and builds a JSON update request
 * keyed by the stored user_id, which ServerUpdateAsync sends as a URL query parameter. A failed or
 * non-200 reply shows an error alert; success shows a confirmation whose OK button returns to
 * DashBoardActivity.
 */
package com.zalderio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.application.AppController;
import com.zalderio.utils.ConnectionDetector;
import com.ho.healthopinion.R;

import java.io.File;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, but only the gender field is registered with it, so onClick
 * always opens the gender picker.
 */
public class AccountinfoActivity extends Activity implements View.OnClickListener {
	private TextView txtTitle,txtInfo;
	private EditText editTextFullName, editTextGender, editTextDoB,
			editTextEmailId, editTextMobileNumber, editTextLocation;
	private ImageView imgBackArrow;
	private String mName, mGender, mDateOfBirth, mEmailId, mPhoneNumber,
			mLocation;
	private Button btnSubmit;
	/**
	 * Filled from R.array.gender in onCreate; the gender dialog lists the same array, so a chosen
	 * item index maps straight into it.
	 */
	private String mGenderArray[];
	String tag_string_req = "string_req";
	private String TAG = "AccountInfoActivity";
	/**
	 * timeStamp is the creation-time date as dd-MM-yyyy, sent as the record's date column;
	 * queryString holds the URL-encoded JSON request.
	 */
	private String timeStamp, queryString;
	/**
	 * Rebuilt by serverUpdate on each valid submit and read right after it in the submit handler.
	 */
	private JSONObject object;
	private Dialog resultDialog;
	private ProgressDialog pDialog;
	private Intent intentBtnSubmit;
	ArrayAdapter<String> mAdapter;
	
    private DatePicker dpResult;    
    /**
     * year, month and day hold the last date set, shared by datePickerListener and
     * setCurrentDateOnView and pushed into dpResult.
     */
    private int year;    
    private int month;    
    private int day; 
    private Typeface typefaceTxtTitle;
	private Typeface typefaceTxtInfo;
	 /**
	  * Id passed to showDialog and matched in onCreateDialog.
	  */
	 static final int DATE_DIALOG_ID = 999;


	    DatePickerDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountinfo);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;

		// The root layout is made taller than the screen by a margin that grows with screen
		// height: under 500 px it gets 50 extra, under 900 px 90, otherwise 140, so an 800 px
		// screen gets an 890 px layout.
		if (height < 500) {

			RelativeLayout relLT = (RelativeLayout) findViewById(R.id.RelativeLayout);
			ViewGroup.LayoutParams params = relLT.getLayoutParams();
			params.height = height + 50;
			
		}
		
		else if (height < 900) {

			RelativeLayout relLT = (RelativeLayout) findViewById(R.id.RelativeLayout);
			ViewGroup.LayoutParams params = relLT.getLayoutParams();
			params.height = height + 90;
			
		} else {
			
			RelativeLayout relLT = (RelativeLayout) findViewById(R.id.RelativeLayout);
			ViewGroup.LayoutParams params = relLT.getLayoutParams();
			params.height = height + 140;
			
		}
		
		txtTitle= (TextView) findViewById(R.id.txt_accountinfo_name);
		editTextFullName = (EditText) findViewById(R.id.editText_accountinfo_name);
		editTextGender = (EditText) findViewById(R.id.editText_accountinfo_gender);
		editTextDoB = (EditText) findViewById(R.id.editText_accountinfo_age);
		editTextEmailId = (EditText) findViewById(R.id.editText_accountinfo_EmailId);
		editTextMobileNumber = (EditText) findViewById(R.id.editText_accountinfo_MobileNumber);
		editTextLocation = (EditText) findViewById(R.id.editText_accountinfo_Location);
		imgBackArrow = (ImageView) findViewById(R.id.img_backarraow);
		txtInfo=(TextView) findViewById(R.id.txt_accountinfo_fillthedetails);
        dpResult = (DatePicker)findViewById(R.id.datePicker1);      
		typefaceTxtTitle=Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		txtTitle.setTypeface(typefaceTxtTitle);
		typefaceTxtInfo= Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		txtInfo.setTypeface(typefaceTxtTitle);       
        // Both picker fields hide the soft keyboard and clear any error marker whenever their
        // focus changes.
        setOnFocusChangeListener(editTextGender, "gender");      
        setOnFocusChangeListener(editTextDoB,"date");       
        // TYPE_NULL keeps the keyboard from opening, so these fields take values only from their
        // dialogs.
        editTextGender.setInputType(InputType.TYPE_NULL);
        editTextDoB.setInputType(InputType.TYPE_NULL);
		editTextGender.setOnClickListener(this);
		// Forwards the touch to the view so its click still fires and opens the gender list, then
		// hides any open keyboard; returning true consumes the touch.
		editTextGender.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.onTouchEvent(event);         
		        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        return true;
				}
		});
		
		mGenderArray = getResources().getStringArray(R.array.gender);
		btnSubmit = (Button) findViewById(R.id.button_submit);
		btnSubmit.setTypeface(typefaceTxtTitle);
		// Each field is prefilled from its stored key; the birth date uses emailKey and the email
		// uses emailIdKey, matching the keys serverUpdate writes.
		editTextFullName.setText(AppController.getString(this, "nameKey"));
		editTextGender.setText(AppController.getString(this, "genderKey"));
		editTextDoB.setText(AppController.getString(this, "emailKey"));
		editTextEmailId.setText(AppController.getString(this, "emailIdKey"));
		editTextMobileNumber.setText(AppController.getString(this, "mobileKey"));
		editTextLocation.setText(AppController.getString(this, "locationKey"));
		SimpleDateFormat ft;
		// Captured once when the screen is created, so every submit from this screen sends that
		// same date.
		ft = new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());
		timeStamp = ft.format(new Date());
		
		editTextGender.setInputType(InputType.TYPE_NULL);
		editTextDoB.setInputType(InputType.TYPE_NULL);
		
		// Resets the hidden DatePicker to today, then shows the date dialog; showDialog builds it
		// through onCreateDialog the first time and reuses it afterwards.
		editTextDoB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dpResult.setVisibility(View.INVISIBLE);
				setCurrentDateOnView();
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			

			private boolean isInternetPresent;
			private ConnectionDetector cd;

			@Override
			public void onClick(View v) {

				// Values are trimmed before checking, so whitespace-only input counts as empty.
				mName = editTextFullName.getText().toString().trim();
				mGender = editTextGender.getText().toString().trim();
				mDateOfBirth = editTextDoB.getText().toString().trim();
				mEmailId = editTextEmailId.getText().toString().trim();
				mPhoneNumber = editTextMobileNumber.getText().toString().trim();
				mLocation = editTextLocation.getText().toString().trim();

				// Checks stop at the first failure: name of at least 3 characters, gender and
				// birth date present, email present and matching isEmailValid, mobile of at least
				// 6 characters, location of at least 2. Each failure shows an alert, and all but
				// the short-location case move focus to the field.
				if (TextUtils.isEmpty(mName)) {
					AppController.showalertdialog(AccountinfoActivity.this,
							getResources().getString(R.string.alertmsg_name));
					editTextFullName.requestFocus();
				} else if (editTextFullName.getText().toString().trim().length() < 3) {
					AppController
							.showalertdialog(
									AccountinfoActivity.this,
									getResources()
											.getString(
													R.string.alertmsg_field_name_invalid));
					editTextFullName.requestFocus();
				} else if (TextUtils.isEmpty(mGender)) {
					AppController.showalertdialog(AccountinfoActivity.this,
							getResources().getString(R.string.alertmsg_gender));
					editTextGender.requestFocus();
				} else if (TextUtils.isEmpty(mDateOfBirth)) {
					AppController.showalertdialog(AccountinfoActivity.this,
							getResources().getString(R.string.alertmsg_dob));
					editTextDoB.requestFocus();
				} else if (TextUtils.isEmpty(mEmailId)) {
					AppController.showalertdialog(AccountinfoActivity.this,
							getResources()
									.getString(R.string.alertmsg_emailId));
					editTextEmailId.requestFocus();
				} else if (mEmailId != null && mEmailId.length() > 0
						&& !isEmailValid(mEmailId)) {
					AppController.showalertdialog(AccountinfoActivity.this,
							getResources().getString(
									R.string.alertmsg_emailIdNotValid));
					editTextEmailId.requestFocus();
				} else if (TextUtils.isEmpty(mPhoneNumber)) {
					AppController
							.showalertdialog(
									AccountinfoActivity.this,
									getResources()
											.getString(
													R.string.alertmsg_mobileNumber));
					editTextMobileNumber.requestFocus();
				} else if (editTextMobileNumber.getText().toString().trim()
						.length() < 6) {
					AppController
							.showalertdialog(
									AccountinfoActivity.this,
									getResources()
											.getString(
													R.string.alertmsg_mobileNumber_invalid));
					editTextMobileNumber.requestFocus();
				} else if (TextUtils.isEmpty(mLocation)) {
					AppController.showalertdialog(AccountinfoActivity.this,
							getResources().getString(R.string.alertmsg_location));
					editTextLocation.requestFocus();
				} else if (editTextLocation.getText().toString().trim().length() < 2) {
					AppController
							.showalertdialog(
									AccountinfoActivity.this,
									getResources()
											.getString(
													R.string.alertmsg_field_location_invalid));
				} else {

					// Connectivity is checked only after every field passes; without it nothing is
					// stored and only a toast appears.
					cd = new ConnectionDetector(getApplicationContext());
					isInternetPresent = cd.isConnectingToInternet();

					if (isInternetPresent) {
						// serverUpdate must run first because it fills object; the values are
						// stored locally before the request goes out, so they stay saved even if
						// the request fails.
						serverUpdate();
						try {
							// The whole JSON request is URL-encoded and appended as the param
							// query value.
							queryString = URLEncoder
									.encode(object.toString(), "utf-8");
							new ServerUpdateAsync()
									.execute("http://service.example/mobileapp/mobileApi/index?param="
											+ queryString);

						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();

						}
					} else {

						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.alertmsg_noInternetConnection),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			// Writes the trimmed fields into AppController storage, then builds object with table
			// user_details, action update, conditions matching the stored user_id, and data
			// holding each column as a value and type pair. A mobile number 987654 becomes
			// mobile_no {value: 987654, type: eq}; status is always 1 and date is timeStamp.
			public void serverUpdate() {

				AppController.setString(AccountinfoActivity.this, "nameKey",
						mName);
				
				AppController.setString(AccountinfoActivity.this, "genderKey",
						mGender);
				
				AppController.setString(AccountinfoActivity.this, "emailKey",
						mDateOfBirth);
				
				AppController.setString(AccountinfoActivity.this, "emailIdKey",
						mEmailId);
				
				AppController.setString(AccountinfoActivity.this, "mobileKey",
						mPhoneNumber);
				
				AppController.setString(AccountinfoActivity.this, "locationKey",
						mLocation);

				try {

					String mUserID = AppController.getString(AccountinfoActivity.this,
							"user_id");

					// A new object is built on each submit, so nothing from an earlier attempt
					// carries over.
					object = new JSONObject();

					JSONObject parent = new JSONObject();
					JSONObject customerdetails = new JSONObject();
					parent.put("customer_name", customerdetails);
					customerdetails.put("value", mName);
					customerdetails.put("type", "varchar");

					JSONObject mobilenodetails = new JSONObject();
					mobilenodetails.put("value", mPhoneNumber);
					mobilenodetails.put("type", "eq");
					parent.put("mobile_no", mobilenodetails);

					JSONObject datedetails = new JSONObject();
					datedetails.put("value", mDateOfBirth);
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

					JSONObject userid = new JSONObject();

					JSONObject useridDetails = new JSONObject();
					useridDetails.put("value", mUserID);
					useridDetails.put("type", "eq");
					// The row to update is selected through conditions, separate from the columns
					// being written in data.
					userid.put("user_id", useridDetails);

					object.put("conditions", userid);
					object.put("data", parent);
					object.put("table", "user_details");
					object.put("action", "update");

					queryString = URLEncoder.encode(object.toString(), "utf-8");

				} catch (JSONException e) {

					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

			}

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

			// Runs the request off the main thread; the HTTP objects are kept as task fields
			// across its steps.
			class ServerUpdateAsync extends AsyncTask<String, Void, String> {

				File uploadFile;
				String result = null;
				MultipartEntityBuilder entityBuilder = null;
				HttpPost httpPost = null;
				HttpClient client = null;
				HttpResponse response = null;
				HttpEntity httpEntity = null;
				HttpEntity entity = null;

				protected void onPreExecute() {
					super.onPreExecute();
					// The progress dialog is kept in pDialog so onPostExecute and onDestroy can
					// close it; touches outside it do not.
					pDialog = new ProgressDialog(AccountinfoActivity.this);
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.setMessage("Loading...");
					pDialog.show();
				}

				@Override
				protected String doInBackground(String... params) {

					try {
						// Sends an empty browser-compatible multipart body, since all data travels
						// in the URL built by the caller. The body is read before the status is
						// checked, so any non-200 reply becomes null, as does any exception, which
						// is caught and logged.
						client = new DefaultHttpClient();
						httpPost = new HttpPost(params[0]);
						entityBuilder = MultipartEntityBuilder.create();
						entityBuilder
								.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
						entity = entityBuilder.build();
						httpPost.setEntity(entity);
						response = client.execute(httpPost);
						httpEntity = response.getEntity();
						result = EntityUtils.toString(httpEntity);
						if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							result = null;
						}
						client.getConnectionManager().shutdown();

					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					// The progress dialog is closed before either outcome; null means the request
					// threw or returned a non-200 status.
					pDialog.dismiss();
					if (result == null) {
						AppController.showalertdialog(AccountinfoActivity.this,
								getResources().getString(R.string.alertmsg_requestFailed));
						return;
					}
					// On success a title-less custom dialog shows the update message and can be
					// closed only with its OK button.
					resultDialog = new Dialog(AccountinfoActivity.this);
					resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					resultDialog.setContentView(R.layout.dialog);

					TextView txtResult = (TextView) resultDialog
							.findViewById(R.id.textView_dialog);
					txtResult.setText(getResources().getString(R.string.alertmsg_update));
					
					resultDialog.setCancelable(false);
					resultDialog.show();

					Button btnOk = (Button) resultDialog
							.findViewById(R.id.buttonOk);
					btnOk.setOnClickListener(new View.OnClickListener() {

						private Intent intentBtnSubmit;

						@Override
						public void onClick(View v) {
							v.setBackgroundColor(Color.parseColor("#99D4F7"));

							// OK closes the dialog, finishes this screen and opens
							// DashBoardActivity; CLEAR_TOP with SINGLE_TOP reuses a dashboard
							// already in the task and removes activities above it.
							resultDialog.cancel();
							finish();
							intentBtnSubmit = new Intent(
									AccountinfoActivity.this,
									DashBoardActivity.class);
							intentBtnSubmit
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intentBtnSubmit);
						}
					});
				}
			}
		});
		imgBackArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
/**
 * Stores the picked date in the shared fields, writes it as day-monthName-year with a trailing
 * space, and syncs dpResult. The month is 0-based, so day 7 with month 2 gives 7- followed by the
 * third entry of month_name, then the year.
 */
private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {        
        
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            year = selectedYear;            
            month = selectedMonth;    
            day = selectedDay;          
                        
            String[] monthName = getResources().getStringArray(R.array.month_name);
            editTextDoB.setText(new StringBuilder().append(day)    
                    .append("-").append(monthName[month]).append("-").append(year).append(" "));    
            dpResult.init(year, month, day, null);
        } 
	}; 
	
	private void setOnFocusChangeListener(final EditText edittext, String editType) {
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edittext.getWindowToken(),  0);
				edittext.setError(null);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Builds the gender list from R.array.gender; the chosen index is looked up in
		// mGenderArray, so both must come from the same array.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_alert_gender)
               .setItems(R.array.gender, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                	   editTextGender.setText(mGenderArray[which]);
                   }
            });
         AlertDialog alert = builder.create();
         // With cancel and outside touches disabled, the list closes only when an item is chosen.
         alert.setCancelable(false);
         alert.setCanceledOnTouchOutside(false);
         alert.show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Resets the shared year, month and day to today and initializes the hidden dpResult with
	 * them, with no change listener.
	 */
	public void setCurrentDateOnView() {
        final Calendar c = Calendar.getInstance();    
        year = c.get(Calendar.YEAR);    
        month = c.get(Calendar.MONTH);    
        day = c.get(Calendar.DAY_OF_MONTH);
        dpResult.init(year, month, day, null);
    }  
	
	@SuppressWarnings("deprecation")  
    @Override  

    protected Dialog onCreateDialog(int id) {    
        switch (id) {    
            case DATE_DIALOG_ID:    
            	// Starts from the stored date and allows no date after today
        	int day = AppController.get(AccountinfoActivity.this, "DayKey");
 			int month = AppController.get(AccountinfoActivity.this, "MonthKey");
 			int year = AppController.get(AccountinfoActivity.this, "YearKey");
            this.dialog = new DatePickerDialog(this, datePickerListener,year , month, day);   
            // setMaxDate takes epoch milliseconds, so the current instant caps the picker at
            // today.
            this.dialog.getDatePicker().setMaxDate(new Date().getTime());
            // Back and outside touches are disabled, so the dialog closes only through its own
            // buttons.
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
                return dialog;    
        }    
        // Any other id yields no dialog.
        return null;    
    }
   
    
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
         // Cancels a progress dialog still open if the screen is destroyed while the request runs,
         // so it does not outlive its window.
         if (pDialog != null) {  
        	 pDialog.cancel();
         }  
    } 
}
