/*
 * Robolectric tests that drive MainActivity through its menu and its result callback. Host
 * prepares preferences and billing before launch, and pump runs pending work, so every action that
 * goes through the billing Observables is followed by pump before any assertion. latest and toast
 * read whatever the shadows recorded last, which is why the paid test resets the toasts before its
 * final pick.
 */
package com.mitenex.rallycomputer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.mitenex.rallycomputer.settings.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About, what's new and donations, with the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutDonationTest {

	MainActivity a;

	@After
	public void clean() {
		Host.clean();
	}

	MainActivity start(boolean whatsNewSeen, boolean billing) throws Exception {
		Host.prepare(whatsNewSeen, false, billing);
		return a = Host.launch();
	}

	void menu(int id) {
		shadowOf(a).clickMenuItem(id);
		Host.pump();
	}

	AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks a donation choice and lets the answer come back. */
	void pick(int index) {
		shadowOf(latest()).clickOnItem(index);
		Host.pump();
	}

	@Test
	public void aboutShowsVersionSiteLinkAndStorePage() throws Exception {
		start(true, true);
		menu(R.id.about);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.about_title)).getText().toString().endsWith("ver. 1.0"));
		Spanned site = (Spanned) ((TextView) d.findViewById(R.id.about_site)).getText();
		URLSpan[] links = site.getSpans(0, site.length(), URLSpan.class);
		assertEquals(a.getString(R.string.about_site), links[0].getURL());
		d.findViewById(R.id.myAdView).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The package name comes from the running app, so this checks AdClickListener's link for
		// this application id.
		assertEquals("market://details?id=com.mitenex.rallycomputer", store.getDataString());
	}

	@Test
	public void whatsNewFirstThenGpsCheckAndFromTheMenu() throws Exception {
		start(false, true);
		// With what's new unseen, its dialog is the only one shown at launch, and it cannot be
		// cancelled.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(shadowOf(latest()).isCancelable());
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.pump();
		assertFalse(PreferenceHelper.getInstance(a).shouldShowWhatsNew());
		// Closing it leads straight to the GPS check dialog.
		assertEquals(a.getString(R.string.mesg_gps_disabled_title), shadowOf(latest()).getMessage());
		menu(R.id.whatsnew);
		assertEquals(a.getString(R.string.whats_new_title), shadowOf(latest()).getTitle());
		assertTrue(shadowOf(latest()).isCancelable());
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
		// Donate in the dialog opened from the menu leads to the donation list with three choices.
		assertEquals(3, shadowOf(latest()).getItems().length);
	}

	@Test
	public void standInListsChoicesAndAnswersUnpaid() throws Exception {
		start(true, true);
		menu(R.id.donate);
		String[] labels = a.getResources().getStringArray(R.array.donation_labels);
		assertArrayEquals(labels, shadowOf(latest()).getItems());
		pick(1);
		// The pick reaches purchaseItem and fails, so the purchase error toast is shown.
		assertEquals(a.getString(R.string.toast_purchase_error), toast());
	}

	@Test
	public void donationWithoutBillingServiceSaysSo() throws Exception {
		start(true, false);
		menu(R.id.donate);
		// With no billing service, getPurchases fails in checkService and the donation error toast
		// follows.
		assertEquals(a.getString(R.string.toast_donation_error), toast());
	}

	@Test
	public void paidResultIsConfirmedThenShownAsDonated() throws Exception {
		start(true, true);
		String sku = a.getResources().getStringArray(R.array.donation_skus)[0];
		String data = "{\"productId\":\"" + sku + "\"}";
		a.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data));
		Host.pump();
		// The first result fails because the SKU is not yet owned, so handlePurchaseResult emits
		// onError.
		assertEquals(a.getString(R.string.toast_purchase_result_error), toast());
		Host.billing.markPaid(sku, data);
		a.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data));
		Host.pump();
		// After markPaid the owned list contains the SKU and the check succeeds.
		assertEquals(a.getString(R.string.toast_purchase_thanks), toast());
		menu(R.id.donate);
		String label = a.getResources().getStringArray(R.array.donation_labels)[0];
		// The owned choice is relabelled through donation_owned.
		assertEquals(a.getString(R.string.donation_owned, label), shadowOf(latest()).getItems()[0]);
		ShadowToast.reset();
		pick(0);
		// An owned choice starts no purchase, so no toast appears at all.
		assertNull(toast());
	}

}
