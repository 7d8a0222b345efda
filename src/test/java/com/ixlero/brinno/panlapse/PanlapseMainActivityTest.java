/*
 * Runs PanlapseMainActivity end to end in Robolectric against simulated MotionHead devices. Each
 * test starts from a freshly built activity, then scans, connects and clicks through the real
 * views, idling the main looper after every step so posted work runs. AndroidHost runs the
 * services that the activity starts and opens the activities it starts. Delayed posts, such as the
 * key write 2 s after connecting, the playback start and the 10 s scan limit, only run when a test
 * advances the clock with idleFor.
 */
package com.ixlero.brinno.panlapse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlero.brinno.panlapse.profile.HandlerStatusListener;
import com.ixlero.brinno.panlapse.profile.Profiles;

import head.MotionHead;
import host.AndroidHost;
import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PanlapseMainActivityTest {
	/**
	 * Heads advertising any other signature are left out of the device list.
	 */
	private static final byte[] SIGNATURE = "shs!".getBytes();
	private static final String ADDRESS = "00:11:22:33:44:55";

	private AndroidHost host;
	private PanlapseMainActivity activity;
	private SharedPreferences preferences;

	@Before
	public void launch() {
		host = new AndroidHost();
		// setup runs onCreate through onResume; the idle lets the service binding complete.
		activity = Robolectric.buildActivity(PanlapseMainActivity.class).setup().get();
		idle();
		preferences = activity.getSharedPreferences("PanlapsePreferences", Context.MODE_PRIVATE);
	}

	private static void idle() {
		// Runs only what is due now; delayed posts wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MotionHead head(String address, String name, int version, byte[] signature) {
		// The settings bytes in getParameters order: 1 h, 30 min and interval 10 s.
		return new MotionHead(address, name, version, signature, new byte[] { 1, 30, 10 });
	}

	private void menu(int item) {
		activity.findViewById(R.id.overflow_button).performClick();
		// The overflow listener builds a new PopupMenu on every click, so the latest one is the
		// menu that was just opened.
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		menu.getMenu().performIdentifierAction(item, 0);
		idle();
	}

	/** Scans from the menu while the heads advertise; returns the list the dialog shows. */
	private ListView scan(MotionHead... heads) {
		menu(R.id.scan_ble_device);
		// Heads advertise after the menu starts the scan, because advertise only reaches scan
		// callbacks that are already registered.
		for (MotionHead head : heads)
			head.advertise();
		idle();
		return shownList();
	}

	/** The device list in the latest dialog that scanDevices showed. */
	private static ListView shownList() {
		// The content frame's first child is the ListView that scanDevices set as the dialog's
		// content.
		return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	private MotionHead connect(MotionHead head) {
		ListView list = scan(head);
		shadowOf(list).performItemClick(0);
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the key is written 2 s after the connect
		return head;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
		// Services started by a click run only when runServices is called; the second idle
		// delivers what they post back.
		host.runServices();
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int picked(int id) {
		return ((NumberPicker) activity.findViewById(id)).getValue();
	}

	@Test
	public void splashOpensTheMainScreen() throws Exception {
		PanlapseSplashActivity splash = Robolectric.buildActivity(PanlapseSplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		PanlapseMainActivity main = host.openStartedActivity(splash);
		assertEquals("Disconnected", ((TextView) main.findViewById(R.id.status_text)).getText().toString());
	}

	@Test
	public void scanListsOnlyHeadsWithTheSignature() {
		// The second head carries the wrong signature, so only PAN001 is listed.
		ListView list = scan(head(ADDRESS, "PAN001", 3, SIGNATURE), head("00:11:22:33:44:66", "OTHER", 3, "abcd".getBytes()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("PAN001", ((ScanResult) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void connectShowsReadyAndTheName() {
		MotionHead head = head(ADDRESS, "PAN001", 3, SIGNATURE);
		shadowOf(scan(head)).performItemClick(0);
		idle();
		assertEquals("Ready", text(R.id.status_text));
		assertEquals("PAN001", text(R.id.device_name_text));
		assertTrue(activity.findViewById(R.id.start_button).isEnabled());
		assertNull(head.key.getValue()); // the UI thread has not waited for the key's write
	}

	@Test
	public void idleHeadGetsANewKeyEachConnection() {
		MotionHead first = connect(head(ADDRESS, "PAN001", 3, SIGNATURE));
		// The key is stored under the head's address as Base64, and 16 bytes is the 128-bit AES
		// key.
		byte[] key = Base64.decode(preferences.getString(ADDRESS, null), Base64.DEFAULT);
		assertEquals(16, key.length);
		assertArrayEquals(key, first.key.getValue());
		MotionHead second = connect(head("00:11:22:33:44:66", "PAN002", 3, SIGNATURE));
		assertNotEquals(new String(key), new String(second.key.getValue()));
	}

	@Test
	public void runningHeadGetsTheStoredKeyAndShowsItsRun() {
		byte[] key = new byte[16];
		key[0] = 7;
		preferences.edit().putString(ADDRESS, Base64.encodeToString(key, Base64.DEFAULT))
				.putInt("FRAMERATE", 30).putLong("START_TIME", System.currentTimeMillis() - 123 * 30 * 10 * 1000L).commit();
		NumberPicker interval = activity.findViewById(R.id.interval_picker);
		// Index 4 of intervalValues is "10". The listener is called directly, as the picker's
		// setValue doesn't notify it.
		new IntervalPickerListener(activity).onValueChange(interval, 0, 4); // 10 s
		MotionHead head = head(ADDRESS, "PAN001", 3, SIGNATURE);
		// The head now advertises a running status, so the stored key is reused and the run is
		// restored instead of a new key being made.
		head.running = true;
		connect(head);
		host.runServices();
		idle();
		assertArrayEquals(key, head.key.getValue());
		assertTrue(activity.isRunning);
		assertEquals("Video length: 2 min 3 sec ", text(R.id.video_length_text));
	}

	@Test
	public void wrongVersionIsRefusedWithoutAKey() {
		// A version of 4 is refused: the head never receives a key and none is stored.
		MotionHead head = connect(head(ADDRESS, "PAN001", 4, SIGNATURE));
		assertEquals("Device version is not correct.", ShadowToast.getTextOfLatestToast());
		assertNull(head.key.getValue());
		assertFalse(preferences.contains(ADDRESS));
	}

	@Test
	public void settingsReadAfterTheKeyReachThePickers() {
		connect(head(ADDRESS, "PAN001", 3, SIGNATURE));
		assertEquals(1, picked(R.id.hour_picker));
		assertEquals(30, picked(R.id.minute_picker));
		assertEquals("10", PanlapseMainActivity.intervalValues[picked(R.id.interval_picker)]);
		// 1 h 30 min gives 3600 + 1800 = 5400 seconds.
		assertEquals(5400, ((SeekBar) activity.findViewById(R.id.slider)).getMax());
	}

	@Test
	public void writePutsTheSettingsOnTheHead() {
		MotionHead head = connect(head(ADDRESS, "PAN001", 3, SIGNATURE));
		NumberPicker hours = activity.findViewById(R.id.hour_picker);
		hours.setValue(5);
		new HourPickerListener(activity).onValueChange(hours, 1, 5);
		click(R.id.write_button);
		assertArrayEquals(new byte[] { 5, 30, 10 }, head.parameters.getValue());
		assertEquals("Operation Complete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startRestartAndStopDriveTheHeadAndTheRun() {
		MotionHead head = connect(head(ADDRESS, "PAN001", 3, SIGNATURE));
		click(R.id.start_button);
		// The command bytes as written: 0x16 for start, 0x17 for restart and 0x13 for stop.
		assertArrayEquals(new byte[] { 0x16 }, head.command.getValue());
		assertTrue(head.running);
		long startTime = preferences.getLong("START_TIME", 0);
		assertTrue(startTime > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// One second in, the blink has blanked the stop text.
		assertEquals("", text(R.id.stop_button));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// 2.5 s in total, and the slider, which only playbackTask enables, is on.
		assertTrue(activity.findViewById(R.id.slider).isEnabled());
		assertEquals("Video length: 0 sec ", text(R.id.video_length_text));

		click(R.id.restart_button);
		assertArrayEquals(new byte[] { 0x17 }, head.command.getValue());
		// A restart keeps the original START_TIME.
		assertEquals(startTime, preferences.getLong("START_TIME", 0));

		click(R.id.stop_button);
		assertArrayEquals(new byte[] { 0x13 }, head.command.getValue());
		assertFalse(head.running);
		assertFalse(preferences.contains("START_TIME"));
		assertEquals("Stop", text(R.id.stop_button));
		assertFalse(activity.findViewById(R.id.slider).isEnabled());
	}

	@Test
	public void saveStoresThePickedFrameRate() {
		click(R.id.framerate_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker picker = dialog.findViewById(R.id.framerate_picker);
		assertEquals("30", picker.getDisplayedValues()[picker.getValue()]);
		// Index 0 of the frame-rate list is "24".
		new FramePickerListener(activity).onValueChange(picker, picker.getValue(), 0);
		dialog.findViewById(R.id.save_button).performClick();
		assertEquals(24, preferences.getInt("FRAMERATE", 0));
	}

	@Test
	public void lastIntervalEntrySwapsInTheZeroIntervalView() {
		NumberPicker picker = activity.findViewById(R.id.interval_picker);
		new IntervalPickerListener(activity).onValueChange(picker, 0, PanlapseMainActivity.intervalValues.length - 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.zero_interval_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.interval_view).getVisibility());
		assertEquals(0, activity.getParameters()[2]);
	}

	@Test
	public void renamePadsTheNameAndTheRescanListsIt() {
		MotionHead head = connect(head(ADDRESS, "PAN001", 3, SIGNATURE));
		menu(R.id.rename_ble_device);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		menu(R.id.rename_ble_device);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.id.name_edit);
		// Seven characters are refused; "CAM" is then accepted and sent padded with spaces to six
		// bytes.
		name.setText("TOOLONG");
		dialog.findViewById(R.id.ok_button).performClick();
		assertEquals("Input name is too long, please modify it", ShadowToast.getTextOfLatestToast());
		assertNull(head.name.getValue());
		name.setText("CAM");
		dialog.findViewById(R.id.ok_button).performClick();
		assertFalse(dialog.isShowing());
		assertArrayEquals("CAM   ".getBytes(), head.name.getValue());
		idle();
		// After the name write the head drops the link. Its next advertisement lands in the latest
		// device dialog under the padded name.
		head.advertise();
		idle();
		assertEquals("CAM   ", ((ScanResult) shownList().getAdapter().getItem(0)).getName());
	}

	@Test
	public void disconnectResetsTheScreen() {
		connect(head(ADDRESS, "PAN001", 3, SIGNATURE));
		click(R.id.start_button);
		// Simulates the link dropping from the device side while a run is going.
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS))
				.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		idle();
		host.runServices();
		assertEquals("In progress", text(R.id.status_text));
		assertFalse(activity.isRunning);
		assertFalse(activity.findViewById(R.id.start_button).isEnabled());
		assertEquals("Stop", text(R.id.stop_button));
		assertEquals(0, activity.deviceAdapter.getCount());
	}

	@Test
	public void failedWriteToastsAndFreesTheControls() {
		// The status listener is called directly with a failure; no head is needed.
		new HandlerStatusListener(activity.messageHandler).onWriteStatus(BluetoothGatt.GATT_FAILURE);
		idle();
		assertEquals("Operation Failed", ShadowToast.getTextOfLatestToast());
		assertEquals("Ready", text(R.id.status_text));
		assertTrue(activity.findViewById(R.id.write_button).isEnabled());
	}

	@Test
	public void scanEndsByItselfAfterTenSeconds() {
		scan();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		// Ten seconds pass with no other action, and the scan ends by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void withNoConnectionWritesDoNothing() {
		// With no connection these calls must not throw. Only writeBytes returns a result, and its
		// null gatt makes find fail, so it is false.
		activity.bleService.sendChar('\u0016');
		activity.bleService.sendParameters(activity.getParameters());
		assertFalse(Profiles.PanlapseService.writeBytes(null, new byte[16]));
	}
}
