/*
 * Builds the head's control screen: onCreate wires the hour, minute and interval pickers, the
 * start, restart, stop and write buttons and the frame-rate dialog, binds PanlapseBLEService and
 * listens for the video-length broadcast, and onDestroy releases both. The package-private flags,
 * times and settings below are the state that the other classes of the package read and set, so
 * any change to their meaning must be made on both sides. A run is shown by startMotion starting
 * EvaluationTimeService together with the playbackTask-then-progressTask chain on handler, and
 * resetRunningState undoes both. Settings leave as the three bytes of getParameters and come back
 * through applyDeviceParameters.
 */
package com.ixlero.brinno.panlapse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlero.brinno.panlapse.BLEService.PanlapseBLEService;

import net.simonvt.numberpicker.NumberPicker;

import java.util.Arrays;
import java.util.Date;

/**
 * The main screen: the head's settings, its run and its connection. The listeners, runnables and
 * handlers of this package work on its fields.
 */
public class PanlapseMainActivity extends Activity {
	public static final String TAG = "Panlapse";
	/**
	 * Interval choices in seconds; the last entry stands for interval 0.
	 */
	static final String[] intervalValues = { "1", "2", "3", "5", "10", "15", "30", "60", "0" };
	/**
	 * A saved frame rate is turned into a picker index with indexOf in onCreate, so a stored rate
	 * missing from this list gives index -1.
	 */
	private static final String[] frameRateValues = { "24", "25", "30", "50", "60" };

	Context context;
	PanlapseBLEService bleService;
	MessageHandler messageHandler;
	/**
	 * handler carries only playbackTask and progressTask, and blinkHandler carries only the
	 * stop-text blink, so each group can be cancelled with removeCallbacks without touching the
	 * other.
	 */
	Handler handler = new Handler();
	Handler blinkHandler = new Handler();
	StopTextRunnable showStopTextRunnable = new StopTextRunnable(this);
	ClearTextRunnable hideStopTextRunnable = new ClearTextRunnable(this);

	/**
	 * Enables the slider and starts following the run on it.
	 */
	Runnable playbackTask = new Runnable() {
		public void run() {
			setSliderEnabled(true);
			// The first progress update runs at once; progressTask then reposts itself every
			// second.
			handler.post(progressTask);
		}
	};

	/**
	 * Moves the slider to the seconds elapsed since startTime, each second while running.
	 */
	Runnable progressTask = new Runnable() {
		public void run() {
			// Elapsed milliseconds divided by 1000 and truncated: a startTime 10.7 s ago gives 10.
			// Past the slider's max the bar stays full, because setProgress clamps to the range.
			slider.setProgress((int) ((new Date().getTime() - startTime) / 1000));
			// The loop ends by itself once isRunning turns false. A post that is already queued
			// still runs one more time unless it is removed.
			if(isRunning)
				handler.postDelayed(progressTask, 1000);
		}
	};

	TextView statusText, deviceNameText, stopText, progressText, slidingTitleText, videoLengthText;
	View intervalView, zeroIntervalView;

	DeviceListAdapter deviceAdapter;
	ScanResult selectedDevice;
	String connectedDeviceName;
	Dialog deviceDialog, dialog, renameDialog;

	/**
	 * isRunning is the only thing that keeps progressTask looping, and isConnected is read each
	 * time the overflow menu opens.
	 */
	boolean isRunning, isScanning, renamePending, isConnected;
	/**
	 * Epoch milliseconds, compared against Date.getTime in progressTask and sent to
	 * EvaluationTimeService.
	 */
	long startTime;
	/**
	 * interval starts at 1, the seconds shown by picker index 0. hours and minutes start at 0, and
	 * frameRate is loaded in onCreate.
	 */
	int hours, minutes, interval = 1, frameRate, videoHours, videoMinutes, videoSeconds;

	private SeekBar slider;
	private NumberPicker hourPicker, minutePicker, intervalPicker;
	private View[] controls;
	private BleServiceConnection serviceConnection = new BleServiceConnection(this);
	private VideoLengthReceiver videoLengthReceiver = new VideoLengthReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		messageHandler = new MessageHandler(this);
		deviceAdapter = new DeviceListAdapter(this);

		statusText = findViewById(R.id.status_text);
		deviceNameText = findViewById(R.id.device_name_text);
		stopText = findViewById(R.id.stop_button);
		progressText = findViewById(R.id.progress_text);
		slidingTitleText = findViewById(R.id.sliding_title_text);
		videoLengthText = findViewById(R.id.video_length_text);
		intervalView = findViewById(R.id.interval_view);
		zeroIntervalView = findViewById(R.id.zero_interval_view);
		slider = findViewById(R.id.slider);
		// numbers gives the labels "0" to "23" and "0" to "59", so for these two pickers the
		// picked index equals the hours or minutes.
		hourPicker = setUpPicker(findViewById(R.id.hour_picker), numbers(24), new HourPickerListener(this));
		minutePicker = setUpPicker(findViewById(R.id.minute_picker), numbers(60), new MinutePickerListener(this));
		// This picker holds an index into intervalValues, not seconds.
		intervalPicker = setUpPicker(findViewById(R.id.interval_picker), intervalValues, new IntervalPickerListener(this));

		// The positions matter: indices 0 to 3 get their click listeners just below, and
		// setControlsEnabled also switches the three pickers.
		controls = new View[] { findViewById(R.id.start_button), findViewById(R.id.restart_button), stopText,
				findViewById(R.id.write_button), hourPicker, minutePicker, intervalPicker };
		controls[0].setOnClickListener(new StartClickListener(this));
		controls[1].setOnClickListener(new RestartClickListener(this));
		controls[2].setOnClickListener(new StopClickListener(this));
		controls[3].setOnClickListener(new WriteClickListener(this));
		findViewById(R.id.framerate_button).setOnClickListener(new ShowDialogClickListener(this));
		findViewById(R.id.overflow_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new menu is built on every click, so the rename item reflects isConnected at
				// that moment.
				PopupMenu menu = new PopupMenu(PanlapseMainActivity.this, v);
				menu.inflate(R.menu.main);
				menu.getMenu().findItem(R.id.rename_ble_device).setEnabled(isConnected);
				menu.setOnMenuItemClickListener(new OverflowMenuListener(PanlapseMainActivity.this));
				menu.show();
			}
		});

		dialog = new Dialog(this);
		dialog.setTitle(R.string.str_framerate);
		dialog.setContentView(R.layout.dialog_framerate);
		// Defaults to 30 when nothing has been saved; startMotion reads the same preferences file
		// and key.
		frameRate = getSharedPreferences("PanlapsePreferences", MODE_PRIVATE).getInt("FRAMERATE", 30);
		// The picker is set by index: a saved 30 selects index 2.
		setUpPicker(dialog.findViewById(R.id.framerate_picker), frameRateValues, new FramePickerListener(this))
				.setValue(Arrays.asList(frameRateValues).indexOf(String.valueOf(frameRate)));
		dialog.findViewById(R.id.save_button).setOnClickListener(new SaveFramerateClickListener(this));

		setControlsEnabled(false);
		// BIND_AUTO_CREATE creates the service if it isn't running. bleService is only filled in
		// later through serviceConnection, so it can still be null right after onCreate.
		bindService(new Intent(this, PanlapseBLEService.class), serviceConnection, BIND_AUTO_CREATE);
		// The action string must match the sender's exactly, or no video length ever arrives.
		registerReceiver(videoLengthReceiver, new IntentFilter("ACTION_VIDEO_LENGTH"));
	}

	@Override
	protected void onDestroy() {
		// Both registrations from onCreate are undone; unregisterReceiver throws
		// IllegalArgumentException for a receiver that isn't registered.
		unregisterReceiver(videoLengthReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}

	/**
	 * Labels "0" to count-1; a count of 0 gives an empty array.
	 */
	private static String[] numbers(int count) {
		String[] values = new String[count];
		for(int i = 0; i < count; i++)
			values[i] = String.valueOf(i);
		return values;
	}

	/**
	 * With max set to length-1, the picker's value is always an index into values. The picker is
	 * returned so callers can chain setValue.
	 */
	private static NumberPicker setUpPicker(View view, String[] values, NumberPicker.OnValueChangeListener listener) {
		NumberPicker picker = (NumberPicker) view;
		picker.setDisplayedValues(values);
		picker.setMaxValue(values.length - 1);
		picker.setOnValueChangedListener(listener);
		return picker;
	}

	/**
	 * controls is filled in onCreate, so calling this before then throws NullPointerException.
	 */
	void setControlsEnabled(boolean enabled) {
		for(View control : controls)
			control.setEnabled(enabled);
	}

	/**
	 * Only a connected head can be renamed.
	 */
	void updateConnectionState(boolean connected) {
		isConnected = connected;
	}

	void setSliderEnabled(boolean enabled) {
		slider.setEnabled(enabled);
	}

	/**
	 * Shows a run already going on the head as a start press would, without a command.
	 */
	void restoreRunningState() {
		// This method never sets isRunning. progressTask keeps looping only if the caller has
		// already set it to true.
		startMotion();
		progressText.setText(R.string.str_progress);
		// Pending posts are removed first, so a repeated call cannot start a second one-second
		// loop. The slider starts following the run 2 s later.
		handler.removeCallbacks(playbackTask);
		handler.removeCallbacks(progressTask);
		handler.postDelayed(playbackTask, 2000L);
	}

	/**
	 * Ends the run's state on screen, as when the head is gone.
	 */
	void resetRunningState() {
		// The flag is cleared first, so a progressTask already on its way stops reposting.
		isRunning = false;
		stopMotion();
		setSliderEnabled(false);
		handler.removeCallbacks(playbackTask);
		handler.removeCallbacks(progressTask);
	}

	/**
	 * Starts estimating the video's length and the stop-text blink.
	 */
	void startMotion() {
		Intent intent = new Intent(this, EvaluationTimeService.class);
		intent.putExtra("INTERVAL", interval);
		// The saved rate wins over the frameRate field, which is only the fallback. startTime must
		// already be set, since it is sent as START_DATETIME.
		intent.putExtra("FRAMERATE", getSharedPreferences("PanlapsePreferences", MODE_PRIVATE).getInt("FRAMERATE", frameRate));
		intent.putExtra("START_DATETIME", startTime);
		startService(intent);
		// Both blink runnables are cancelled before the blink restarts, so repeated starts don't
		// stack blinks.
		blinkHandler.removeCallbacks(showStopTextRunnable);
		blinkHandler.removeCallbacks(hideStopTextRunnable);
		blinkHandler.post(hideStopTextRunnable);
	}

	void stopMotion() {
		stopService(new Intent(this, EvaluationTimeService.class));
		blinkHandler.removeCallbacks(showStopTextRunnable);
		blinkHandler.removeCallbacks(hideStopTextRunnable);
		// Puts the label back, because the blink may have left it blank.
		stopText.setText(R.string.str_stop);
	}

	/**
	 * The slider spans the set run time in seconds.
	 */
	void onSettingsChanged() {
		// For example, 1 h 30 min gives 1 × 3600 + 30 × 60 = 5400 seconds.
		slider.setMax(hours * 3600 + minutes * 60);
	}

	/**
	 * The settings as written to the head.
	 */
	byte[] getParameters() {
		// Each cast keeps the low 8 bits. Hours 0-23, minutes 0-59 and the listed intervals (at
		// most 60) all fit, so 5 h 30 min at 10 s gives {5, 30, 10}.
		return new byte[] { (byte) hours, (byte) minutes, (byte) interval };
	}

	/**
	 * Puts the head's settings, as getParameters writes them, into the fields and the pickers.
	 */
	void applyDeviceParameters(byte[] parameters) {
		hours = parameters[0];
		minutes = parameters[1];
		hourPicker.setValue(hours);
		minutePicker.setValue(minutes);
		// indexOf returns -1 for an interval byte that isn't in intervalValues.
		intervalPicker.setValue(Arrays.asList(intervalValues).indexOf(String.valueOf(parameters[2])));
		// The interval listener is run by hand, so the interval field and its views follow the new
		// picker value as they would after a user's pick.
		new IntervalPickerListener(this).onValueChange(intervalPicker, 0, intervalPicker.getValue());
	}

	/**
	 * Lists the heads found by a new scan; picking one connects it.
	 */
	void scanDevices() {
		// The previous scan's results are cleared, and notifying makes any list still showing them
		// redraw empty.
		deviceAdapter.clear();
		deviceAdapter.notifyDataSetChanged();
		ListView list = new ListView(this);
		list.setAdapter(deviceAdapter);
		list.setOnItemClickListener(new DeviceSelectListener(this));
		deviceDialog = new Dialog(this);
		deviceDialog.setTitle(R.string.str_select_device);
		deviceDialog.setContentView(list);
		deviceDialog.show();
		// Without a bound service the dialog opens but stays empty.
		if(bleService != null)
			bleService.startScan();
	}

	void connectDevice() {
		// selectedDevice and bleService must both be set before this is called.
		bleService.connect(selectedDevice.getAddress());
	}

	void showRenameDialog() {
		// A new dialog is built on every call, prefilled with connectedDeviceName.
		renameDialog = new Dialog(this);
		renameDialog.setTitle(R.string.str_rename);
		renameDialog.setContentView(R.layout.dialog_rename);
		EditText nameEdit = renameDialog.findViewById(R.id.name_edit);
		nameEdit.setText(connectedDeviceName);
		renameDialog.findViewById(R.id.ok_button).setOnClickListener(new RenameClickListener(this, nameEdit));
		renameDialog.findViewById(R.id.cancel_button).setOnClickListener(new DismissDialogClickListener(this));
		renameDialog.show();
	}
}
