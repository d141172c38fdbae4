/*
 * Robolectric tests of the register, enquiry and account screens against WebApiStub, an HTTP
 * server run in this JVM that keeps rows in memory. Background work is queued on a paused
 * executor, so each test fills a form, clicks submit and then calls finishRequests to run the HTTP
 * call and deliver its result on the main looper. Rows are then read straight from
 * WebApiStub.tables under its lock. Some tests stop the server to force the failure path, and
 * @Before starts it again for the next test.
 */
package com.zalderio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ho.healthopinion.R;
import com.zalderio.application.AppController;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

/** The forms that post to the web API (register, enquiry, account info), here its stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebApiJobsTest {

	/**
	 * Holds AsyncTask background work until runAll, so a test decides when the request is sent and
	 * can check that none was queued.
	 */
	private PausedExecutorService executor;

	@Before
	public void startWebApi() throws Exception {
		// Port 80 is the HTTP default, which the app's URL uses since it names no port; start does
		// nothing when the server is already running.
		WebApiStub.start(80);
		executor = new PausedExecutorService();
		// Routes every AsyncTask in the app through the paused executor above.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static List<Map<String, String>> rows(String table) {
		// Takes the same monitor as the static synchronized WebApiStub.answer, so the server
		// thread is not inserting while the table is looked up; the list itself is returned.
		synchronized (WebApiStub.class) {
			return WebApiStub.tables.get(table);
		}
	}

	private static int rowCount(String table) {
		// A table that has seen no insert or update yet has no entry and counts as zero rows.
		return rows(table) == null ? 0 : rows(table).size();
	}

	/** Runs the posted request on its thread, then its result on the main looper. */
	private void finishRequests() {
		// runAll runs doInBackground, whose HTTP call blocks until the answer comes; idle then
		// runs onPostExecute, which AsyncTask posts to the main looper.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stops the stand-in, submits the form, and checks that the failure alert shows instead of success. */
	private void assertSubmitFailsWhileWebApiIsDown(Activity activity) {
		// With the server stopped the connection fails, doInBackground returns null and the screen
		// shows the failure alert; the server stays stopped until start is called again.
		WebApiStub.stop();
		activity.findViewById(R.id.button_submit).performClick();
		finishRequests();
		assertEquals(activity.getString(R.string.alertmsg_requestFailed), alertMessage());
	}

	private static String resultDialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog)).getText().toString();
	}

	/** Taps OK on the result dialog and returns what it starts. */
	private static Intent tapOk(Activity activity) {
		// Clicks the result dialog's OK button, then takes whatever the activity started in
		// response.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Fills the register form as a user does; the birth date is 5 March 1990. */
	private static Activity fillRegisterForm() {
		Activity activity = Robolectric.setupActivity(RegisterActivity.class);
		type(activity, R.id.editText_register_name, "Anna Smith");
		// Opens the gender chooser; item 1 is the second entry, which
		// registerSavesTheFieldsAndPostsTheInsert expects to be "Female".
		activity.findViewById(R.id.autoText_register_gender).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		activity.findViewById(R.id.editText_register_age).performClick();
		DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 is March.
		dateDialog.updateDate(1990, 2, 5);
		dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the date dialog's button posted to the main looper, so the age field holds the
		// chosen date before the form is read.
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, R.id.editText_register_EmailId, "anna@mail.test");
		type(activity, R.id.editText_register_MobileNumber, "5550123");
		type(activity, R.id.editText_register_Location, "Springfield");
		return activity;
	}

	private String register() {
		Activity activity = fillRegisterForm();
		activity.findViewById(R.id.button_submit).performClick();
		finishRequests();
		tapOk(activity);
		// The register screen saves the id that came back from the insert, and the enquiry and
		// account tests read it from here.
		return AppController.getString(activity, "user_id");
	}

	@Test
	public void registerSavesTheFieldsAndPostsTheInsert() {
		Activity activity = fillRegisterForm();
		assertEquals("Female", text(activity, R.id.autoText_register_gender));
		assertEquals("5-Mar-1990", text(activity, R.id.editText_register_age).trim());
		activity.findViewById(R.id.button_submit).performClick();
		finishRequests();

		String userId = AppController.getString(activity, "user_id");
		// The server gives each insert the table's size plus one and never removes rows, so id n
		// sits at index n - 1.
		Map<String, String> row = rows("user_details").get(Integer.parseInt(userId) - 1);
		assertEquals(userId, row.get("user_id"));
		assertEquals("Anna Smith", row.get("customer_name"));
		assertEquals("Female", row.get("gender"));
		assertEquals("5-Mar-1990", row.get("date_of_birth"));
		assertEquals("Springfield", row.get("location"));
		assertEquals("anna@mail.test", AppController.getString(activity, "emailIdKey"));
		// The birth year is saved as an int, 1990, apart from the formatted date string.
		assertEquals(1990, AppController.get(activity, "YearKey"));
		assertEquals(activity.getString(R.string.alertmsg_successfull),
				resultDialogText());
		assertEquals(DashBoardActivity.class.getName(), tapOk(activity).getComponent().getClassName());
	}

	@Test
	public void registerRefusesAnIncompleteFormOrNoConnection() {
		// Counted first so the last assertion can show that none of the refused submits added a
		// row.
		int before = rowCount("user_details");
		Activity activity = fillRegisterForm();
		type(activity, R.id.editText_register_MobileNumber, "");
		activity.findViewById(R.id.button_submit).performClick();
		assertEquals(activity.getString(R.string.alertmsg_mobileNumber), alertMessage());

		type(activity, R.id.editText_register_MobileNumber, "5550123");
		// An address with no dot after the @ is refused before any request is made.
		type(activity, R.id.editText_register_EmailId, "anna@mail");
		activity.findViewById(R.id.button_submit).performClick();
		assertEquals(activity.getString(R.string.alertmsg_emailIdNotValid), alertMessage());

		type(activity, R.id.editText_register_EmailId, "anna@mail.test");
		// Leaves the server stopped, so any request that slips through below fails instead of
		// adding a row.
		assertSubmitFailsWhileWebApiIsDown(activity);

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector reports false and the form shows the toast
		// instead of starting a request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.findViewById(R.id.button_submit).performClick();
		assertEquals(activity.getString(R.string.alertmsg_noInternetConnection), ShadowToast.getTextOfLatestToast());

		// Runs anything still queued, so a request wrongly started above would show up in the row
		// count.
		finishRequests();
		assertEquals(before, rowCount("user_details"));
	}

	@Test
	public void accountInfoOpensFilledAndPostsTheUpdate() {
		// Registering first saves the user's fields and id, which the account screen loads into
		// its form when it opens.
		String userId = register();
		Activity activity = Robolectric.setupActivity(AccountinfoActivity.class);
		assertEquals("Anna Smith", text(activity, R.id.editText_accountinfo_name));
		assertEquals("5-Mar-1990", text(activity, R.id.editText_accountinfo_age).trim());
		assertEquals("5550123", text(activity, R.id.editText_accountinfo_MobileNumber));
		type(activity, R.id.editText_accountinfo_Location, "Shelbyville");
		activity.findViewById(R.id.button_submit).performClick();
		finishRequests();

		// The update must change the user's row on the server and also the saved location on the
		// device.
		assertEquals("Shelbyville", rows("user_details").get(Integer.parseInt(userId) - 1).get("location"));
		assertEquals("Shelbyville", AppController.getString(activity, "locationKey"));
		assertEquals(activity.getString(R.string.alertmsg_update),
				resultDialogText());
		assertEquals(DashBoardActivity.class.getName(), tapOk(activity).getComponent().getClassName());
	}

	@Test
	public void accountInfoRefusesAShortNameOrAFailedUpdate() {
		register();
		Activity activity = Robolectric.setupActivity(AccountinfoActivity.class);
		type(activity, R.id.editText_accountinfo_name, "Al");
		activity.findViewById(R.id.button_submit).performClick();
		assertEquals(activity.getString(R.string.alertmsg_field_name_invalid), alertMessage());
		// A refused name must start no screen and queue no request, so validation comes before any
		// network work.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(executor.hasQueuedTasks());

		type(activity, R.id.editText_accountinfo_name, "Anna Smith");
		assertSubmitFailsWhileWebApiIsDown(activity);
	}

	@Test
	public void enquiryIsPostedForTheRegisteredUser() throws Exception {
		String userId = register();
		Activity activity = Robolectric.setupActivity(EnquiryNowActivity.class);
		int before = rowCount("enquiry_details");
		activity.findViewById(R.id.button_submit).performClick();
		// Clicking with the field empty shows the enquiry alert and queues nothing.
		assertEquals(activity.getString(R.string.alertmsg_enquiry), alertMessage());
		assertFalse(executor.hasQueuedTasks());

		type(activity, R.id.editText_enquirynow_enquiry, "Is the clinic open on Sunday?");
		assertSubmitFailsWhileWebApiIsDown(activity);

		// Started again because assertSubmitFailsWhileWebApiIsDown left it stopped; start creates
		// a new server once the old one is gone.
		WebApiStub.start(80);
		activity.findViewById(R.id.button_submit).performClick();
		finishRequests();
		// An insert appends, so the new row sits at the index equal to the count taken before.
		Map<String, String> row = rows("enquiry_details").get(before);
		assertEquals(userId, row.get("user_id"));
		assertEquals("Is the clinic open on Sunday?", row.get("enquiry"));
		assertEquals(activity.getString(R.string.alertmsg_enquirySent),
				resultDialogText());
		tapOk(activity);
		// OK on the "sent" dialog must finish the enquiry screen.
		assertTrue(activity.isFinishing());
	}
}
