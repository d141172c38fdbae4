/*
 * Collects one free-text enquiry and records it on the web API as an insert into the
 * enquiry_details table. A submit click trims and checks the text and checks for a connected
 * network. serverRequest then packs the saved user id, the text, the date taken in onCreate and a
 * fixed status into URL-encoded JSON in queryString, which must be built before EnquiryAsync is
 * started with the URL. EnquiryAsync posts in the background behind a progress dialog, then on the
 * main thread shows either the failure alert or a "sent" dialog whose OK closes the screen.
 */
package com.zalderio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.application.AppController;
import com.zalderio.utils.ConnectionDetector;
import com.ho.healthopinion.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
 * The enquiry form: a registered user types an enquiry and sends it to the clinic.
 */
public class EnquiryNowActivity extends Activity {

	private ImageView imgBackArrow;
	private TextView txtTitle;
	private EditText editTextEnquiry;
	private Button btnSubmit;
	private Typeface typefaceTxtTitle;
	/**
	 * These three are set in the submit click and in onCreate, then read by serverRequest, so they
	 * carry state from the click into the request.
	 */
	private String mEnquiry, timeStamp, queryString;
	private Dialog resultDialog;
	/**
	 * Created in onPreExecute and kept as a field so that both onPostExecute and onDestroy can
	 * reach it.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enquirynow);

		imgBackArrow = (ImageView) findViewById(R.id.img_backarraow);
		txtTitle = (TextView) findViewById(R.id.enquirynow_name);
		editTextEnquiry = (EditText) findViewById(R.id.editText_enquirynow_enquiry);
		btnSubmit = (Button) findViewById(R.id.button_submit);

		typefaceTxtTitle = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		txtTitle.setTypeface(typefaceTxtTitle);
		btnSubmit.setTypeface(typefaceTxtTitle);

		// Formatted once when the screen is created, as zero-padded day and month and a four-digit
		// year joined by dashes; every submit from this screen reuses that value.
		SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		timeStamp = s.format(new Date());

		imgBackArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow only closes this screen; nothing is sent.
				finish();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means text made only of spaces counts as empty and gets the alert
				// instead of being sent.
				mEnquiry = editTextEnquiry.getText().toString().trim();

				if (TextUtils.isEmpty(mEnquiry)) {
					AppController.showalertdialog(EnquiryNowActivity.this,
							getResources().getString(R.string.alertmsg_enquiry));
					// Puts the cursor back in the field so the user can type straight after
					// dismissing the alert.
					editTextEnquiry.requestFocus();
				} else if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
					// Must run before the next line, because the URL is built from queryString,
					// which this call sets.
					serverRequest();
					// The JSON travels in the URL's param query value; the POST body built in
					// doInBackground carries no parts.
					new EnquiryAsync().execute("http://api.example/mobileapp/mobileApi/index?param=" + queryString);
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.alertmsg_noInternetConnection), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//Passing parameters in the form of JSONObject

	public void serverRequest() {
		// Builds {"table":"enquiry_details","action":"insert","data":{...}}, where each column in
		// data is an object holding its value and a type tag.
		try {
			JSONObject objectParent = new JSONObject();
			JSONObject parent = new JSONObject();

			JSONObject useridDetails = new JSONObject();
			// The id saved under "user_id" in preferences; AppController.getString returns its
			// empty default when nothing has been saved.
			useridDetails.put("value", AppController.getString(EnquiryNowActivity.this, "user_id"));
			useridDetails.put("type", "eq");
			parent.put("user_id", useridDetails);

			JSONObject enquiryDetails = new JSONObject();
			enquiryDetails.put("value", mEnquiry);
			enquiryDetails.put("type", "varchar");
			parent.put("enquiry", enquiryDetails);

			JSONObject dateDetails = new JSONObject();
			dateDetails.put("value", timeStamp);
			dateDetails.put("type", "date");
			parent.put("date", dateDetails);

			JSONObject statusdetails = new JSONObject();
			// Every enquiry is sent with status "1"; the user has no say in it.
			statusdetails.put("value", "1");
			statusdetails.put("type", "eq");
			parent.put("status", statusdetails);

			objectParent.put("table", "enquiry_details");
			objectParent.put("action", "insert");
			objectParent.put("data", parent);
			// URL-encodes the whole JSON text as UTF-8 so that its quotes, braces and spaces
			// survive inside the query string.
			queryString = URLEncoder.encode(objectParent.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pDialog stays null until a submit has started a request, so the check is needed when the
		// screen closes without one; cancelling keeps the dialog from outliving its window.
		if (pDialog != null) {
			pDialog.cancel();
		}
	}

	/** Posts the enquiry, then shows that it was sent, or that it failed. */

	class EnquiryAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background work, so the spinner shows as soon as
			// the request starts.
			pDialog = new ProgressDialog(EnquiryNowActivity.this);
			// Touches outside the dialog don't close it, so the screen can't be used while the
			// request runs.
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Loading...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when any exception is thrown below, such as a refused connection, and
			// onPostExecute reads null as failure.
			String result = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(params[0]);
				MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
				entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				httpPost.setEntity(entityBuilder.build());
				HttpResponse response = client.execute(httpPost);
				result = EntityUtils.toString(response.getEntity());
				// The body is read first but thrown away on any status other than 200, so only an
				// OK response counts as success; the body's content is never checked.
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
			// Dismissed before either outcome is shown, so the alert or result dialog never sits
			// behind the spinner.
			pDialog.dismiss();
			if (result == null) {
				AppController.showalertdialog(EnquiryNowActivity.this,
						getResources().getString(R.string.alertmsg_requestFailed));
				return;
			}
			// Reached for any 200 response, so the "sent" message is shown without parsing what
			// the server answered.
			resultDialog = new Dialog(EnquiryNowActivity.this);
			resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			resultDialog.setContentView(R.layout.dialog);
			TextView txtResult = (TextView) resultDialog.findViewById(R.id.textView_dialog);
			txtResult.setText(getResources().getString(R.string.alertmsg_enquirySent));
			// Not cancelable, so back and outside touches do nothing and only OK, below, closes
			// it.
			resultDialog.setCancelable(false);
			resultDialog.show();
			Button btnOk = (Button) resultDialog.findViewById(R.id.buttonOk);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resultDialog.cancel();
					// Closing the screen after OK returns the user to the screen that opened this
					// one.
					finish();
				}
			});
		}
	}
}
