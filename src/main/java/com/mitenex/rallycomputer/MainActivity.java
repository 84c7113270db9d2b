/*
 * Main screen of a rally distance computer. onCreate wires the views and restores the last point
 * and the reset point, taking them from the retained instance after a configuration change or
 * otherwise from PointDatabase. onResume reloads operationState from preferences, applies the unit
 * setting, binds LocationService and checks for a GPS provider; onPause saves the state and
 * unbinds. GpsLocationCallback records fixes and distances and drives the status banner and the
 * distance display. The operation button advances through StateHandlers keyed by OperationState,
 * while menu items pause, stop, export, and open settings, about or donation flows.
 */
package com.mitenex.rallycomputer;

import rx.subscriptions.CompositeSubscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.android.vending.billing.IInAppBillingService;
import com.mitenex.rallycomputer.db.PointDatabase;
import com.mitenex.rallycomputer.dialogs.DonationDialog;
import com.mitenex.rallycomputer.dialogs.DonationDialogListener;
import com.mitenex.rallycomputer.settings.PreferenceHelper;
import com.mitenex.rallycomputer.settings.Units;
import com.mitenex.rallycomputer.components.DistanceManipulatorView;
import com.mitenex.rallycomputer.components.DistanceListener;
import com.mitenex.rallycomputer.domain.Point;
import com.mitenex.rallycomputer.services.LocationCallback;
import com.mitenex.rallycomputer.services.LocationService;
import com.mitenex.rallycomputer.services.LocationBinder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends SherlockFragmentActivity implements DistanceListener, DonationDialogListener, ActivityListener {

	/**
	 * Request code for the location settings screen: LocationSettingsListener sends it, and
	 * onActivityResult matches it.
	 */
	public final int locationRequestCode = 2;

	/**
	 * Preferences key under which onPause stores the enum name of operationState and onResume
	 * reads it back.
	 */
	public final String stateKey = "stateParam";

	/**
	 * Shared with ExportConfirmListener, which refuses a second export while this task runs, and
	 * with onStop, which cancels it.
	 */
	ExportTask exportTask = null;

	/**
	 * One handler per state; onCreate maps them by OperationState, and advanceState picks the one
	 * for the current state.
	 */
	private StateHandler startState = new StartState(this),
			runningState = new RunningState(this),
			pausedState = new PausedState(this);

	private SharedPreferences sharedPrefs = null;

	private LocationManager locationManager = null;

	TextView gpsStatusView = null;

	Button operationButton = null;

	DistanceManipulatorView distanceManipulator;

	ProgressDialog progressDialog = null;

	private DonationDialog donationDialog = null;

	/**
	 * Null until onResume reads it from preferences; refreshGpsState treats null as onResume not
	 * having run yet.
	 */
	OperationState operationState = null;

	/**
	 * lastPoint is the newest recorded point and resetPoint the one the display counts from; the
	 * displayed distance is the difference between them.
	 */
	Point lastPoint = null, resetPoint = null;

	/**
	 * Set true by the first recorded fix; the pause and stop menu items stay disabled until then.
	 */
	boolean hasTrack = false;

	// used to show last gps status.
	private GpsStatus gpsStatus = null;
	private String gpsStatusText = "";

	private SharedPreferences preferences = null;

	private Map<OperationState, StateHandler> stateHandlers = new HashMap<OperationState, StateHandler>();

	/**
	 * Carries the delayed status fade. updateGpsStatus removes every pending message on it
	 * whenever the status changes.
	 */
	Handler handler = new Handler();

	/**
	 * Set only while LocationService is connected; the location callbacks and onDistanceChanged
	 * rely on it.
	 */
	LocationBinder locationBinder = null;

	IInAppBillingService billingService = null;

	private boolean whatsNewShowing;

	/**
	 * Every billing subscription started here is added to this, and onDestroy calls unsubscribe()
	 * on it.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_panel);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ab_bg_black));
		// Keeps the screen on while this activity is showing, so the display does not dim during a
		// run.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		operationButton = (Button) findViewById(R.id.operation);
		distanceManipulator = (DistanceManipulatorView) findViewById(R.id.distance_manipulator);
		distanceManipulator.setDistanceManipulatorListener(this);
		operationButton.setOnClickListener(new OperationClickListener(this));

		preferences = getPreferences(MODE_PRIVATE);
		gpsStatusView = (TextView) findViewById(R.id.gpsState);

        // Maps each OperationState to the handler that runs when the operation button is pressed
        // in that state.
        stateHandlers.clear();
        stateHandlers.put(OperationState.STOPPED, startState);
        stateHandlers.put(OperationState.PAUSED, pausedState);
        stateHandlers.put(OperationState.RUNNING, runningState);

		this.gpsDisabledText = getResources().getString(R.string.gps_status_disabled);
		this.gpsEnabledText  = getResources().getString(R.string.gps_status_enabled);
		this.gpsOnText       = getResources().getString(R.string.gps_status_on);
		this.gpsOffText      = getResources().getString(R.string.gps_status_off);
		this.gpsSearchingText= getResources().getString(R.string.gps_status_searching);

        // Restore last state
        RetainedState retained = (RetainedState) getLastCustomNonConfigurationInstance();
        // After a configuration change the in-memory points are handed back. On a fresh start the
        // newest point and the newest reset point are reloaded from the database, and the session
        // starts without a track.
        if (retained != null) {
        	this.lastPoint = retained.lastPoint;
        	this.resetPoint = retained.resetPoint;
        	this.hasTrack = retained.hasTrack;
        } else {
        	this.lastPoint = PointDatabase.getInstance(getApplicationContext()).queryLatest();
        	this.resetPoint = PointDatabase.getInstance(getApplicationContext()).queryLatestReset();
        	this.hasTrack = false;
        }
        Log.d("MainActivity", this.lastPoint != null ? "Found a point with distance " + this.lastPoint.distance : "There is no last point");
        Log.d("MainActivity", this.resetPoint != null ? "Found a reset point with distance " + this.resetPoint.distance : "There was not a reset point");

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progress_wait));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(true);

		// The button is enabled later, when refreshGpsState runs once the service is connected, or
		// when the provider reports AVAILABLE.
		operationButton.setEnabled(false);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		this.bindBillingService();
		// While the what's-new dialog is open, this sets whatsNewShowing to true so checkGpsState
		// does nothing. onDonationClosed runs the check afterwards.
		this.showDonationDialog();
	}

	@Override
	protected void onPause() {
		// Stored so that onResume can restore the state, including PAUSED when ExitConfirmListener
		// set it before calling finish.
		preferences.edit().putString(stateKey, operationState.name()).commit();
		if (locationBinder != null) {
			// The callback is removed while the binder is still held; the reference is then
			// cleared and the service unbound.
			locationBinder.removeCallback(locationCallback);
			locationBinder = null;
		}
		unbindService(locationConnection);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing key falls back to STOPPED. This must run before applyUnitPreferences, whose
		// updateOperationButton switches on the state.
		operationState = OperationState.valueOf(preferences.getString(stateKey, OperationState.STOPPED.name()));
		// Passing the units key itself makes the key check inside applyUnitPreferences succeed, so
		// units are reloaded on every resume.
		applyUnitPreferences(sharedPrefs, getString(R.string.prefs_key_units));
		// Binding completes asynchronously; onServiceConnected calls refreshGpsState again once
		// the binder arrives.
		bindService(new Intent(this, LocationService.class), locationConnection, Context.BIND_AUTO_CREATE);
		this.checkGpsState();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		RetainedState retained = new RetainedState(this);
		retained.lastPoint = lastPoint;
		retained.resetPoint = resetPoint;
		retained.hasTrack = hasTrack;
		return retained;
	}

	String gpsDisabledText;
	String gpsEnabledText;
	String gpsOnText;
	String gpsOffText;
	String gpsSearchingText;
	/**
	 * Does nothing when both the status and the message are unchanged, so repeated fixes neither
	 * restart the fade nor reset the background.
	 */
	private void updateGpsStatus(GpsStatus status, String message) {
		if (status != gpsStatus || !this.gpsStatusText.equals(message)) {
			// Cancels a pending or running fade so that the new status is visible again.
			handler.removeCallbacksAndMessages(null);
			this.gpsStatusView.clearAnimation();

			switch(status) {
			case AWESOME:
				this.gpsStatusView.setBackgroundResource(R.drawable.gps_status_green);
				// Only a good fix schedules a fade, after 3000 ms; the other two statuses stay
				// visible. Only BAD disables the distance manipulator.
				handler.postDelayed(new FadeOutRunnable(this), 3000);
				distanceManipulator.setEnabled(true);
				break;
			case NOT_SO_GOOD:
				this.gpsStatusView.setBackgroundResource(R.drawable.gps_status_blue);
				distanceManipulator.setEnabled(true);
				break;
			case BAD:
				this.gpsStatusView.setBackgroundResource(R.drawable.gps_status_red);
				distanceManipulator.setEnabled(false);
				break;
			}
			this.gpsStatusView.setText(message);
			this.gpsStatusView.setPadding(10, 5, 10, 5);
			this.gpsStatus = status;
			this.gpsStatusText = message;
		}
	}

	/**
	 * Shows lastPoint minus resetPoint, counting a missing point as 0 and clamping negatives to 0.
	 * For example, 1500 and 1000 give 500, while 800 and 1000 give 0. The reset distance is passed
	 * along with the result.
	 */
	final void updateManipulator(boolean showDistance) {
		if (showDistance) {
			double current = this.lastPoint != null ? this.lastPoint.distance : 0;
			double reset = this.resetPoint != null ? this.resetPoint.distance : 0;
			double distance = current - reset;
			if (distance < 0) { distance = 0; }
			distanceManipulator.setDistance(distance, reset);
		} else {
			distanceManipulator.showNoValue();
		}
	}

	/**
	 * RUNNING and PAUSED both show the distance and differ only in the button label; STOPPED shows
	 * no value.
	 */
	final void updateOperationButton() {
		switch(operationState) {
		case RUNNING:
			this.updateManipulator(true);
			operationButton.setText(getString(R.string.operation_reset));
			break;
		case PAUSED:
			this.updateManipulator(true);
			operationButton.setText(getString(R.string.operation_resume));
			break;
		case STOPPED:
			this.updateManipulator(false);
			operationButton.setText(getString(R.string.operation_start));
			break;
		}
	}

	/**
	 * Asks for fine accuracy only; hasLocationProvider uses it to find an enabled provider.
	 */
	private Criteria createCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		return criteria;
	}

	private class GpsLocationCallback extends LocationCallback {

		@Override
		public void onLocationChanged(Location location) {
			// Fixes that arrive while the service reports locations as disabled are dropped
			// without being recorded.
			if (!locationBinder.isEnabled()) { return; }

			// The fix is stored together with the service's current distance, and the returned
			// point becomes lastPoint.
			lastPoint = PointDatabase.getInstance(getApplicationContext()).recordPoint(location, locationBinder.distance());

			// getAccuracy is a radius in meters, so a fix less precise than 127 m downgrades the
			// banner. A more precise fix leaves the banner as it is.
			if (location.getAccuracy() > 127) {
				updateGpsStatus(GpsStatus.NOT_SO_GOOD, gpsOnText);
			}
			updateManipulator(true);
			// On the first recorded fix the menu is rebuilt, so that onPrepareOptionsMenu can
			// enable pause and stop.
			if (!MainActivity.this.hasTrack) {
				MainActivity.this.hasTrack = true;
				invalidateOptionsMenu();
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			updateGpsStatus(GpsStatus.NOT_SO_GOOD, gpsEnabledText);
		}

		@Override
		public void onProviderDisabled(String provider) {
			updateGpsStatus(GpsStatus.BAD, gpsDisabledText);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch(status) {
			// Only AVAILABLE enables the operation button and closes the waiting dialog. Any
			// status other than the two named ones counts as BAD.
			case LocationProvider.AVAILABLE:
				updateGpsStatus(GpsStatus.AWESOME, gpsOnText);
				MainActivity.this.operationButton.setEnabled(true);
				if (MainActivity.this.progressDialog.isShowing()) {
					MainActivity.this.progressDialog.dismiss();
				}
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				updateGpsStatus(GpsStatus.NOT_SO_GOOD, gpsOffText);
				break;
			default:
				updateGpsStatus(GpsStatus.BAD, gpsOffText);
				break;
			}
		}

		@Override
		public void onDistanceChanged(long distance) {
			// A distance pushed by the service is stored as a new point, which replaces lastPoint
			// before the display refreshes.
			lastPoint = PointDatabase.getInstance(getApplicationContext()).record(distance);
			updateManipulator(true);
		}

	}

	public LocationCallback locationCallback = new GpsLocationCallback();

    private ServiceConnection locationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
        	// Registers the shared callback as soon as the service connects; onPause removes it
        	// before unbinding.
        	locationBinder = (LocationBinder) binder;
        	locationBinder.addCallback(locationCallback);
        	refreshGpsState(); // Now it makes sense to check
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	locationBinder = null;
        }
    };

    /**
     * billingService stays null until the billing service connects, and it is passed as it stands
     * to every BillingProducer call.
     */
    private ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	billingService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

	private void bindBillingService() {
		// bindService needs an explicit intent on newer Android, so the package is set alongside
		// the action.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
	}

	private void showDonationDialog() {
		// whatsNewShowing tracks whether the first-launch what's-new dialog is open, and
		// checkGpsState waits while it is true.
		boolean showDialog = PreferenceHelper.getInstance(this).shouldShowWhatsNew();

		if (showDialog) {
			this.donationDialog = new DonationDialog();
			this.donationDialog.setListener(this);
			this.donationDialog.show(getLayoutInflater(), this);
			whatsNewShowing = true;
		} else {
			whatsNewShowing = false;
		}
	}

	@Override
	public void onDonationClosed() {
		// On the first-run path, the what's-new screen is marked as seen and the GPS check that
		// was skipped earlier runs now. A dialog opened from the menu is only closed.
		if (whatsNewShowing) {
			whatsNewShowing = false;
	        PreferenceHelper.getInstance(this).markWhatsNewSeen();
	        this.donationDialog.dismiss();
	        this.donationDialog = null;
	        this.checkGpsState();
		} else {
	        this.donationDialog.dismiss();
	        this.donationDialog = null;
		}
	}

	@Override
	public void onDonateSelected() {
		// The dialog closes before the purchases query starts; the query's result opens
		// DonationRequestFragment.
		this.donationDialog.dismiss();
		this.donationDialog = null;
		this.launchDonation();
	}

	@Override
	public void purchaseItem(String sku) {
    	// The subscription is kept so that onDestroy can unsubscribe it. Results go to
    	// PurchaseCallback and errors to PurchaseErrorCallback.
    	rx.Subscription subscription = BillingProducer.getInstance().purchaseItem(this, this.getPackageName(), this.billingService, sku)
		.subscribe(new PurchaseCallback(this),
    	     new PurchaseErrorCallback(this));
    	this.subscriptions.add(subscription);
	}

	@Override
	public void onTouchRejected() {
		Toast.makeText(this, getString(R.string.toast_manipulator_nogps_hint), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The label and the action come from the handler for the current state, and only then does
	 * operationState move to that handler's next state. From STOPPED, StartState labels the button
	 * reset, enables locations and moves to RUNNING.
	 */
	final void advanceState() {
        StateHandler worker = stateHandlers.get(this.operationState);
        operationButton.setText(worker.getButtonLabel());
        worker.onStart();
        operationState = worker.getNextState();
	}

	private String createTrackFileName() {
		// The name has minute resolution, so two exports within the same minute get the same name.
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd__HH_mm");
		return "rallycomputer_track_" + format.format(new Date()) + ".gpx";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.actions, menu);
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Pause needs a running session and stop needs any started one; both also need at least
		// one fix since launch.
		menu.findItem(R.id.pause).setEnabled(operationState == OperationState.RUNNING && hasTrack);
		menu.findItem(R.id.stop).setEnabled(operationState != OperationState.STOPPED && hasTrack);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = false;
	    if (item.getItemId() == R.id.pause) {
	    	// Pausing here changes only the state and the button label; location updates are not
	    	// switched off.
	    	this.operationState = OperationState.PAUSED;
	    	this.updateOperationButton();
	    	result = true;
	    }
	    else if (item.getItemId() == R.id.stop) {
	    	new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.menu_stop))
				.setMessage(getString(R.string.mesg_clean_message))
				.setPositiveButton(getString(android.R.string.yes), new StopConfirmListener(this))
				.setNegativeButton(getString(android.R.string.no), null)
				.show();
	    	result = true;
	    }
	    else if (item.getItemId() == R.id.exit) {
	    	new AlertDialog.Builder(this)
		    	.setMessage(getString(R.string.mesg_exit_title))
		    	.setPositiveButton(getString(R.string.mesg_yes), new ExitConfirmListener(this))
		    	.setNegativeButton(getString(R.string.mesg_no), null)
		    	.show();
	    	result = true;
	    }
	    else if (item.getItemId() == R.id.export) {
	    	String fileName = this.createTrackFileName();
	    	File file = new File(PreferenceHelper.getInstance(this).getExportDir(), fileName);
			String fileInfo = "[]";
			try {
				// If the path cannot be resolved, the dialog shows "[]" in its place.
				fileInfo = "[ " + file.getCanonicalPath() + " ]";
			} catch (IOException e) {
			}
	    	SpannableString message = new SpannableString(getString(R.string.mesg_export_gps_message) +
					"\n" + fileInfo);

			// The span covers exactly the bracketed path at the end of the message. For example, a
			// 20-character message ending in a 7-character fileInfo is spanned from 13 to 20.
			int fileInfoStart = message.length() - fileInfo.length();
			int fileInfoEnd = message.length();
			message.setSpan(new RelativeSizeSpan(0.75f), fileInfoStart, fileInfoEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


	    	new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(getString(R.string.menu_export))
				.setMessage(message)
				.setPositiveButton(getString(android.R.string.yes),
						new ExportConfirmListener(this, fileName, file))
				.setNegativeButton(getString(android.R.string.no), null)
				.show();
	    	result = true;
	    }
	    else if (item.getItemId() == R.id.prefs) {
	    	result = openPreferences();
	    } else if (item.getItemId() == R.id.whatsnew) {
        	// whatsNewShowing is not set here, so onDonationClosed takes its plain dismiss path
        	// and does not rerun the GPS check.
        	donationDialog = new DonationDialog(true);
        	donationDialog.setListener(this);
        	donationDialog.show(getLayoutInflater(), this);
        	result = super.onOptionsItemSelected(item);
	    } else if (item.getItemId() == R.id.donate) {
	    	this.launchDonation();
	    	result = true;
	    } else if (item.getItemId() == R.id.about) {
	    	result = this.showAbout();
	    }
	    else {
	        result = super.onOptionsItemSelected(item);
	    }
	    return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Before Honeycomb, releasing the menu key opens the options menu directly and consumes
		// the event.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		else {
			return super.onKeyUp(keyCode, event);
		}
	}

	public boolean openPreferences() {
		Intent i = new Intent(this, EditPreferencesActivity.class);
		// The header is suppressed only from Honeycomb on, and only when the suppressHeader
		// resource is true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getResources().getBoolean(R.bool.suppressHeader)) {
			IntentHelper.suppressHeader(i);
		}
		startActivity(i);
		return true;
	}

	public boolean showAbout() {
	    DialogFragment fragment = new AboutFragment();
	    fragment.show(getSupportFragmentManager(), "AboutFragment");
		return true;
	}
	
	private boolean hasLocationProvider() {
		// True when at least one enabled provider meets fine accuracy; an empty list makes
		// checkGpsState show the settings dialog.
		return !locationManager.getProviders(createCriteria(), true).isEmpty();
	}

	/**
	 * A null state means onResume has not run yet. Running or paused sessions re-enable locations,
	 * and every state enables the operation button.
	 */
	private void refreshGpsState() {
		if (operationState != null) {
			if (operationState == OperationState.RUNNING || operationState == OperationState.PAUSED) {
				setLocationsEnabled(true);
			}
			operationButton.setEnabled(true);
		}
	}

	public void setLocationsEnabled(boolean enabled) {
		// The service is addressed by an intent action through startService, so this does not
		// depend on locationBinder being set.
		String action = enabled ? "enableLocations" : "disableLocations";
		startService(new Intent(getApplicationContext(), LocationService.class).setAction(action));
	}

	private void checkGpsState() {
		// Skipped while the first-run dialog is open; onDonationClosed calls it again once that
		// dialog closes.
		if (whatsNewShowing == false) {
			if (!hasLocationProvider()) {
				showGpsDisabledDialog();
			} else {
				refreshGpsState();
			}
		}
	}

	private void applyUnitPreferences(SharedPreferences sharedPreferences, String key) {
		if (getString(R.string.prefs_key_units).equals(key)) {
			Resources r = getResources();
			// The stored choice is a string index, defaulting to "0". It selects the same row from
			// five parallel resource arrays, and an index beyond them throws.
			int index = Integer.parseInt(sharedPreferences.getString(getString(R.string.prefs_key_units), "0"));
			Units.kmScale   = Double.parseDouble(r.getStringArray(R.array.distance_factors)[index]);
			Units.kmUnit    = r.getStringArray(R.array.distance_abbrs)[index];
			Units.mScale    = Double.parseDouble(r.getStringArray(R.array.distance_factors_short)[index]);
			Units.mUnit     = r.getStringArray(R.array.distance_abbrs_short)[index];
			// Units holds static fields, so every display that reads them picks up the new scale
			// and abbreviations.
			Units.metersPerKm = Integer.parseInt(r.getStringArray(R.array.distance_thresholds)[index]);
			this.updateOperationButton();
		}
	}

	private void showGpsDisabledDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.mesg_gps_disabled_title))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.mesg_gps_goto_settings), new LocationSettingsListener(this));
		// Close only dismisses the dialog; the session state is left unchanged.
		builder.setNegativeButton(getString(R.string.mesg_close), new CancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void launchDonation() {
    	// Purchases are observed on the main thread because DonationCallback shows a fragment; the
    	// subscription is kept for onDestroy.
    	rx.Subscription subscription = BillingProducer.getInstance().getPurchases(this.getPackageName(), this.billingService)
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe(rx.observers.Subscribers.create(new DonationCallback(this), new DonationErrorCallback(this)));
    	this.subscriptions.add(subscription);
	}

	@Override
	public void onDistanceChanged(long newDistance) {
		if (locationBinder != null) {
			// The manipulator reports the distance from the reset point, so the reset distance,
			// truncated to a long, is added back before the service gets it. For example, a reset
			// of 1000 and 250 entered give 1250. Without a bound service the edit is dropped.
			long resetDistance = (long) (this.resetPoint != null ? this.resetPoint.distance : 0);
			long recorded = resetDistance + newDistance;
			locationBinder.setDistance(recorded);
			if (this.lastPoint != null) {
				// lastPoint is updated in memory, so the next updateManipulator call shows the
				// edited value.
				this.lastPoint.distance = recorded;
			}
		}
	}

	@Override
	protected void onStop() {
		// Leaving the screen closes the progress dialog and cancels a running export. Any
		// exception here is swallowed, so super.onStop still runs.
		try {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (this.exportTask != null && this.exportTask.getStatus() == AsyncTask.Status.RUNNING) {
				this.exportTask.cancel(true);
			}
		} catch (Exception e) {}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// LocationService, started through setLocationsEnabled, keeps running across pause and is
		// stopped only here.
		stopService(new Intent(this, LocationService.class));
		if (donationDialog != null) {
			donationDialog.dismiss();
			donationDialog = null;
		}
		unbindService(billingConnection);
		this.subscriptions.unsubscribe();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled return from the settings screen is checked against the allowed-providers
		// setting. A missing value, or one without "gps", shows the still-disabled toast.
		if (requestCode == locationRequestCode && resultCode == Activity.RESULT_CANCELED) {
			String allowed = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (allowed == null || !allowed.matches(".*gps.*")) {
				Toast.makeText(this, R.string.toast_gps_still_disabled, Toast.LENGTH_SHORT).show();
			}
		}
		// Request 1001 carries a billing purchase result. Only RESULT_OK passes the purchase data
		// on, observed on the main thread, with the subscription kept for onDestroy.
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			if (resultCode == Activity.RESULT_OK) {
				rx.Subscription subscription = BillingProducer.getInstance().handlePurchaseResult(
						purchaseData, this.getPackageName(), this.billingService)
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new PurchaseResultCallback(this), new PurchaseResultErrorCallback(this));
				this.subscriptions.add(subscription);				
			}
		}
	}

}
