/*
 * Robolectric tests of the screens that make no web request. Each test builds an activity, clicks
 * views through tap, and checks the Intent the activity started or the state it left. The contact
 * tests also make the next call fail in two ways, first by having no activity resolve the intent
 * and then by a SecurityException, and expect the same failure toast both times.
 */
package com.zalderio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.widget.TextView;

import com.ho.healthopinion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens that need no web API: start, dashboard, About us and Contact us. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Clicks the view, then takes the next intent the activity started; Robolectric removes it
	 * from the queue, so taps in a row each see their own intent, and null comes back if the click
	 * started nothing.
	 */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherStartsGetStartedWhichOpensRegisterAndFinishes() {
		// The launcher intent comes from the package's manifest, so this checks that
		// GetStartedActivity is the entry screen.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ho.healthopinion");
		assertEquals(GetStartedActivity.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start and resume, so click listeners set in onCreate are in place
		// before the tap.
		Activity activity = Robolectric.buildActivity(GetStartedActivity.class, launch).setup().get();
		Intent next = tap(activity, R.id.button_getActivity_getStarted);
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// Get started must also finish itself, so back from the register screen does not return to
		// it.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dashboardRowsOpenTheirScreens() {
		Activity activity = Robolectric.setupActivity(DashBoardActivity.class);
		// Each tap consumes its own intent from the queue, so the four rows are checked
		// independently.
		assertEquals(EnquiryNowActivity.class.getName(), tap(activity, R.id.dashboard_layout_enquiry).getComponent().getClassName());
		assertEquals(AccountinfoActivity.class.getName(), tap(activity, R.id.dashboard_layout_accountinfo).getComponent().getClassName());
		assertEquals(AboutUsActivity.class.getName(), tap(activity, R.id.dashboard_layout_aboutus).getComponent().getClassName());
		assertEquals(ContactUsActivity.class.getName(), tap(activity, R.id.dashboard_layout_contactus).getComponent().getClassName());
	}

	@Test
	public void aboutUsShowsItsTextAndBackCloses() {
		Activity activity = Robolectric.setupActivity(AboutUsActivity.class);
		assertEquals(activity.getString(R.string.txt_aboutus_info),
				((TextView) activity.findViewById(R.id.txt_aboutus_info)).getText().toString());
		// The back arrow must finish the screen rather than start another.
		activity.findViewById(R.id.img_backarraow).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void contactRowsCallTheirNumbersAndToastWhenNothingCanCall() {
		Activity activity = Robolectric.setupActivity(ContactUsActivity.class);
		Intent call = tap(activity, R.id.txt_contactus_contact_display);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+15555550100", call.getDataString());
		assertEquals("tel:15555550101", tap(activity, R.id.txt_contactus_mobileno_display).getDataString());

		// From here Robolectric throws ActivityNotFoundException for an intent that no installed
		// activity resolves, and nothing here resolves ACTION_CALL, so the call fails and the
		// screen must show its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.txt_contactus_contact_display).performClick();
		assertEquals(activity.getString(R.string.toast_contact_us_callfailed), ShadowToast.getTextOfLatestToast());

		// Clears the earlier toast so the next assertion can only pass on a toast from the
		// subclass below.
		ShadowToast.reset();
		// A second activity, the subclass, checks that the mobile row also catches the
		// SecurityException and shows the same toast.
		Robolectric.setupActivity(CallNotPermitted.class).findViewById(R.id.txt_contactus_mobileno_display).performClick();
		assertEquals(activity.getString(R.string.toast_contact_us_callfailed), ShadowToast.getTextOfLatestToast());
	}

	/** The contact screen where, as on Android 6 and later, a call is refused until CALL_PHONE is granted at run time. */
	public static class CallNotPermitted extends ContactUsActivity {
		@Override
		public void startActivity(Intent intent) {
			// Only ACTION_CALL is refused; every other intent goes through as usual.
			if (Intent.ACTION_CALL.equals(intent.getAction())) {
				throw new SecurityException("Permission Denial: CALL_PHONE");
			}
			// Passing other intents on keeps the rest of the screen working as in
			// ContactUsActivity.
			super.startActivity(intent);
		}
	}

	@Test
	public void contactIconsOpenTheirLinks() {
		Activity activity = Robolectric.setupActivity(ContactUsActivity.class);
		// Pairs of an icon's view id and the string resource holding the link that icon must open.
		int[][] iconLinks = {
				{ R.id.img_contactus_facebook, R.string.txt_contactus_facebookLink },
				{ R.id.img_contactus_twitter, R.string.txt_contactus_twitterLink },
				{ R.id.img_contactus_google, R.string.txt_contactus_googleplusLink },
				{ R.id.img_contactus_web, R.string.txt_contactus_webLink } };
		for (int[] iconLink : iconLinks) {
			Intent view = tap(activity, iconLink[0]);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// Each icon must open exactly its own link string, so two icons swapped in the layout
			// fail here.
			assertEquals(activity.getString(iconLink[1]), view.getDataString());
		}
	}

	@Test
	public void emailRowOffersTheMailAppsAddressedToTheClinic() {
		// Registers one app that answers ACTION_SEND with text/plain, so the package manager now
		// has exactly one mail app to offer.
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "com.example.android.gm";
		mailApp.activityInfo.name = "com.example.android.gm.Compose";
		mailApp.nonLocalizedLabel = "Mail";
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// Must be registered before the screen is built and clicked, because the email row queries
		// the package manager when it is tapped.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, mailApp);

		Activity activity = Robolectric.setupActivity(ContactUsActivity.class);
		Intent chooser = tap(activity, R.id.txt_contactus_emailus_display);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		// One registered app must give exactly one labeled initial intent in the chooser.
		assertEquals(1, initial.length);
		LabeledIntent mail = (LabeledIntent) initial[0];
		// The labeled intent must point straight at the registered component and carry the
		// clinic's address in EXTRA_EMAIL.
		assertEquals(new ComponentName("com.example.android.gm", "com.example.android.gm.Compose"), mail.getComponent());
		assertArrayEquals(new String[] { "info@clinic.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
