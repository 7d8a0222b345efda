/*
 * Stand-in for the part of the Android host that Robolectric leaves to its caller: it binds a real
 * PanlapseBLEService for the app's bindService, carries out the EvaluationTimeService starts and
 * stops that the app asks for, and opens the activity that an activity started. Nothing more.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ixlero.brinno.panlapse.BLEService.PanlapseBLEService;
import com.ixlero.brinno.panlapse.EvaluationTimeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Runs requested service starts and stops only when runServices is called, whereas Android carries
 * them out by itself; only EvaluationTimeService is ever started that way, and PanlapseBLEService
 * is a single instance bound from construction on.
 */
public class AndroidHost {
	private final ShadowApplication application;
	private ServiceController<EvaluationTimeService> evaluation;

	public AndroidHost() {
		Application app = RuntimeEnvironment.getApplication();
		application = shadowOf(app);
		PanlapseBLEService service = Robolectric.setupService(PanlapseBLEService.class);
		application.setComponentNameAndServiceForBindService(
				new ComponentName(app, PanlapseBLEService.class), service.onBind(null));
	}

	/** Runs the EvaluationTimeService starts and stops that the app asked for since the last call. */
	public void runServices() {
		for (Intent intent; (intent = application.getNextStartedService()) != null; ) {
			if (!intent.getComponent().getClassName().equals(EvaluationTimeService.class.getName()))
				continue; // bindService is recorded here too
			if (evaluation == null)
				evaluation = Robolectric.buildService(EvaluationTimeService.class, intent).create();
			evaluation.withIntent(intent).startCommand(0, 0);
		}
		while (application.getNextStoppedService() != null && evaluation != null) {
			evaluation.destroy();
			evaluation = null;
		}
	}

	/** Opens, as far as resumed, the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T openStartedActivity(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
