/*
 * Exercises MainActivity end to end with GPS fixes from Host: start, reset, pause, stop, exit and
 * relaunch, rotation, dragging the readout, the GPS status view and the GPS-disabled dialog. Every
 * test begins with start(), which binds billing and keeps the activity in a. The helpers press,
 * confirm and drag act on a and then pump, so the assertions see a settled screen. Distances come
 * from fixes passed through the location filter, so a move of 0.02 degrees north (about 2224 m
 * raw) shows about 1.11 km.
 */
package com.mitenex.rallycomputer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mitenex.rallycomputer.db.PointDatabase;
import com.mitenex.rallycomputer.services.LocationBinder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rally, from the launcher through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RallyTest {

	/**
	 * The activity under test. It is replaced after a relaunch or recreate so the helpers act on
	 * the live one.
	 */
	MainActivity a;

	@After
	public void clean() {
		Host.clean();
	}

	MainActivity start(boolean gpsOn) throws Exception {
		Host.prepare(true, gpsOn, true);
		return a = Host.launch();
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The button's label goes Start, Reset or Resume by state; pumping lets the service act on
	 * what the click started.
	 */
	void press() {
		a.operationButton.performClick();
		Host.pump();
	}

	/** Started, with a first fix at 50 N 20 E and a second about 1112 m north of the filtered one. */
	void drive() throws Exception {
		press();
		Host.fix(50, 20, 5);
		Host.fix(50.02, 20, 5);
	}

	void confirm(int menuItem) {
		shadowOf(a).clickMenuItem(menuItem);
		// Stop and exit ask first, and only the positive button carries on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
	}

	@Test
	public void opensStoppedWithStartEnabled() throws Exception {
		start(true);
		assertEquals("-", text(R.id.trip));
		assertEquals("Start", a.operationButton.getText().toString());
		assertTrue(a.operationButton.isEnabled());
		assertEquals(a.getString(R.string.gps_status_searching), text(R.id.gpsState));
	}

	@Test
	public void startCountsFilteredMetresAndSwitchesToKm() throws Exception {
		start(true);
		press();
		// Started but with no fix yet, the trip shows 0 in metres.
		assertEquals("0", text(R.id.trip));
		assertEquals(" m", text(R.id.trip_unit));
		assertTrue(a.locationBinder.isEnabled());
		Host.fix(50, 20, 5);
		// The first fix is taken as is, so the track exists but the distance stays 0.
		assertTrue(a.hasTrack);
		assertEquals("0", text(R.id.trip));
		Host.fix(50.02, 20, 5);
		// the equal accuracies give a gain of one half: the estimate moves half of 0.02 degrees
		assertEquals("1.11", text(R.id.trip));
		assertEquals(" km", text(R.id.trip_unit));
		// The distance held by the activity is also the one stored in the database, to within 1
		// cm.
		assertEquals(a.lastPoint.distance, PointDatabase.getInstance(a).queryLatest().distance, 0.01);
	}

	@Test
	public void resetStartsTheTripAtTheLatestPoint() throws Exception {
		start(true);
		drive();
		// A press while running resets the trip: the latest point becomes the reset point, the
		// trip goes back to 0 and the odometer keeps 1.11 km.
		press();
		assertEquals("Reset", a.operationButton.getText().toString());
		assertEquals("0", text(R.id.trip));
		assertEquals("1.11", text(R.id.odo));
		assertEquals(a.lastPoint.id, PointDatabase.getInstance(a).queryLatestReset().id);
		// A fix at the same raw position still moves the filtered estimate on from about 50.01
		// toward 50.02, so the trip grows by more than 300 m.
		Host.fix(50.02, 20, 5);
		double trip = a.lastPoint.distance - a.resetPoint.distance;
		assertTrue(trip > 300);
		// The readout is expected to show this trip rounded to whole metres.
		assertEquals(String.format("%.0f", trip), text(R.id.trip));
	}

	@Test
	public void pauseAndResume() throws Exception {
		start(true);
		drive();
		// Pause is a menu item, not the button, which then offers Resume.
		shadowOf(a).clickMenuItem(R.id.pause);
		assertEquals(OperationState.PAUSED, a.operationState);
		assertEquals("Resume", a.operationButton.getText().toString());
		// the service counts on while the screen is away, and keeps its distance and position
		Host.controller.pause();
		Host.fix(50.04, 20, 5);
		long away = ((LocationBinder) Host.service.onBind(null)).distance();
		Host.controller.resume();
		// Resuming through the button must hand the service's distance back to the activity
		// unchanged, and later fixes add to it.
		press();
		assertEquals(OperationState.RUNNING, a.operationState);
		assertEquals("Reset", a.operationButton.getText().toString());
		assertEquals(away, a.locationBinder.distance());
		Host.fix(50.06, 20, 5);
		assertTrue(a.lastPoint.distance > away);
	}

	@Test
	public void stopDeletesTheTrackAndStartsAgainFromZero() throws Exception {
		start(true);
		drive();
		// Stop deletes every stored point, so the next fix starts a new track at 0 even though it
		// is 10 degrees away.
		confirm(R.id.stop);
		assertFalse(a.locationBinder.isEnabled());
		assertNull(PointDatabase.getInstance(a).queryLatest());
		assertEquals(OperationState.STOPPED, a.operationState);
		assertEquals("-", text(R.id.trip));
		press();
		Host.fix(40, 10, 5);
		assertEquals(0, a.lastPoint.distance, 0);
	}

	@Test
	public void exitSavesPausedAndTheNextStartGoesOn() throws Exception {
		start(true);
		drive();
		// Reset first, so exit happens while running; the saved state still comes back as paused.
		press();
		confirm(R.id.exit);
		assertTrue(a.isFinishing());
		assertFalse(a.locationBinder.isEnabled());
		// This closes the old activity fully. Host.launch does not call prepare, so the service
		// and database singletons keep what exit stored.
		Host.controller.pause().stop().destroy();
		double stored = PointDatabase.getInstance(a).queryLatest().distance;

		a = Host.launch();
		assertEquals(OperationState.PAUSED, a.operationState);
		assertEquals("Resume", a.operationButton.getText().toString());
		assertTrue(a.operationButton.isEnabled());
		assertEquals(stored, a.lastPoint.distance, 0);
		// After the relaunch both the last and the reset point carry the stored distance, so the
		// trip is 0 while the odometer goes on.
		assertEquals(stored, a.resetPoint.distance, 0);
		assertTrue(a.locationBinder.isEnabled());
		// The binder reports a long, so the stored distance is truncated for the comparison.
		assertEquals((long) stored, a.locationBinder.distance());
		Host.fix(50.02, 20, 5);
		Host.fix(50.04, 20, 5);
		// Two more fixes 0.02 degrees apart; more than 500 m on top of the stored total shows that
		// counting goes on from it.
		assertTrue(a.lastPoint.distance > stored + 500);
	}

	@Test
	public void rotationKeepsThePoints() throws Exception {
		start(true);
		drive();
		press();
		MainActivity before = a;
		// recreate() destroys and rebuilds the activity as a configuration change does. The very
		// same Point objects must carry over, not reloaded copies.
		a = Host.controller.recreate().get();
		assertNotSame(before, a);
		assertSame(before.lastPoint, a.lastPoint);
		assertSame(before.resetPoint, a.resetPoint);
		assertTrue(a.hasTrack);
		assertTrue(a.operationButton.isEnabled());
	}

	/**
	 * Sends a down, a move of dx pixels and an up at y 10, each stamped later; a negative dx drags
	 * left.
	 */
	void drag(float dx) {
		long t = SystemClock.uptimeMillis();
		a.distanceManipulator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		a.distanceManipulator.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200 + dx, 10, 0));
		a.distanceManipulator.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200 + dx, 10, 0));
		Host.pump();
	}

	@Test
	public void dragCorrectsTheDistanceOnlyWithGps() throws Exception {
		start(true);
		press();
		Host.fix(50, 20, 5);
		// The test takes one item as the width of two digits in the trip view's paint, so dragging
		// five items left raises the trip from 0 m to 5 m.
		int item = (int) ((TextView) a.findViewById(R.id.trip)).getPaint().measureText("88");
		drag(-5 * item);
		assertEquals("5", text(R.id.trip));
		assertEquals(5, a.lastPoint.distance, 0);
		// The correction reaches the activity's point, the database and the service alike.
		assertEquals(5, PointDatabase.getInstance(a).queryLatest().distance, 0);
		assertEquals(5, a.locationBinder.distance());

		// With GPS off, the same drag is refused with a hint and the readout stays at 5.
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Host.pump();
		drag(-5 * item);
		assertEquals(a.getString(R.string.toast_manipulator_nogps_hint), ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(R.id.trip));
	}

	@Test
	public void gpsStatusColours() throws Exception {
		start(true);
		TextView status = a.gpsStatusView;
		press();
		// Disabled shows red and locks the readout against dragging.
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Host.pump();
		assertEquals(a.getString(R.string.gps_status_disabled), status.getText().toString());
		assertEquals(R.drawable.gps_status_red, shadowOf(status.getBackground()).getCreatedFromResId());
		assertFalse(a.distanceManipulator.isEnabled());
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Host.pump();
		assertEquals(a.getString(R.string.gps_status_enabled), status.getText().toString());
		assertEquals(R.drawable.gps_status_blue, shadowOf(status.getBackground()).getCreatedFromResId());
		// Calling onStatusChanged with AVAILABLE is what turns the status from blue to green here.
		Host.service.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null);
		assertEquals(a.getString(R.string.gps_status_on), status.getText().toString());
		assertEquals(R.drawable.gps_status_green, shadowOf(status.getBackground()).getCreatedFromResId());
		assertNull(status.getAnimation());
		// An animation is set only after 3 s of green, not before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotNull(status.getAnimation());
		// A fix with 200 m accuracy turns the status back to blue.
		Host.fix(50, 20, 200);
		assertEquals(R.drawable.gps_status_blue, shadowOf(status.getBackground()).getCreatedFromResId());
		// a red status that follows green within 3 s stays on screen
		Host.service.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null);
		// Green at 0 s, red at 1 s. By 3.5 s, past the 3 s mark, no animation has been set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Host.pump();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertNull(status.getAnimation());
	}

	@Test
	public void gpsDisabledDialog() throws Exception {
		// With GPS off at launch, the app opens its disabled dialog at once.
		start(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.mesg_gps_disabled_title), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
		org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// Settings are opened for a result with request code 2, and cancelling while GPS is still
		// off shows the still-disabled toast.
		assertEquals(2, settings.requestCode);
		shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(a.getString(R.string.toast_gps_still_disabled), ShadowToast.getTextOfLatestToast());

		Host.controller.pause().stop().destroy();
		a = Host.launch();
		// On the next launch the negative button closes the dialog without opening settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.pump();
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
