/*
 * Robolectric tests of the smart diagnosis screens, run after a log-in as Stubs.USER. Robolectric
 * only records the intent when the code starts an activity. So each step presses a button, takes
 * the intent through AccountTest.nextStarted and builds the next activity from it by hand. The
 * tests cover four things: the intro dialog that shows on the first visit per log-in, the Wi-Fi
 * diagnosis and its history list, the demo and user guide, and the sound diagnosis. The sound
 * diagnosis is fed by a microphone source the test writes itself. DialogSmartDiagnosisAct.counters
 * is static state shared with the app code, so it is reset before every test.
 */
package com.lge.android.oven_ces;

import static com.lge.android.oven_ces.AccountTest.await;
import static com.lge.android.oven_ces.AccountTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.widget.ListView;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.util.DialogAudibleDiagnosis;
import com.lge.android.oven_ces.util.DialogSmartDiagnosis;
import com.lge.android.oven_ces.util.FileTransfer;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import android.widget.ViewFlipper;

import com.lge.android.oven_ces.activity.DialogSmartDiagnosisAct;
import com.lge.android.oven_ces.activity.SmartDiagnosisDemoAct;
import com.lge.android.oven_ces.activity.SmartDiagnosisHistoryAct;
import com.lge.android.oven_ces.activity.SmartDiagnosisMainAct;
import com.lge.android.oven_ces.activity.SmartDiagnosisResultTabAct;
import com.lge.android.oven_ces.activity.SmartDiagnosisUserGuide;
import com.lge.android.oven_ces.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

/** The smart diagnosis jobs, logged in as a member, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {
	/**
	 * The main screen that the log-in leads to; tests start every flow by pressing its buttons.
	 */
	private Activity main;

	@Before
	public void logIn() throws Exception {
		// A static field can keep its value from an earlier test in the same run, which would stop
		// the intro from showing where theIntroShowsOnceUntilLogOut expects it.
		DialogSmartDiagnosisAct.counters = null; // as in a new process
		main = AccountTest.logIn(Start.launchWithStandIns(), Stubs.USER, Stubs.PASSWORD);
	}

	/** Opens SmartDiagnosisMainAct from the main screen, closing its intro if it shows. */
	private Activity openDiagnosis() throws InterruptedException {
		Start.press(main.findViewById(R.id.Bt_DiagnosisAct));
		Activity diagnosis = Robolectric.buildActivity(SmartDiagnosisMainAct.class, nextStarted()).setup().get();
		// The intro intent is queued only when the intro is due, so this is null on a repeat
		// visit.
		Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Pressing OK dismisses the intro, so the caller gets the diagnosis menu ready to use.
		if (intro != null) Start.press(Robolectric.buildActivity(DialogSmartDiagnosisAct.class, intro).setup().get().findViewById(R.id.btn_ok));
		return diagnosis;
	}

	@Test
	public void theIntroShowsOnceUntilLogOut() throws Exception {
		Start.press(main.findViewById(R.id.Bt_DiagnosisAct));
		Robolectric.buildActivity(SmartDiagnosisMainAct.class, nextStarted()).setup();
		Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DialogSmartDiagnosisAct.class.getName(), intro.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(DialogSmartDiagnosisAct.class, intro).setup().get();
		Start.press(dialog.findViewById(R.id.btn_ok));
		assertTrue(dialog.isFinishing());

		Start.press(main.findViewById(R.id.Bt_DiagnosisAct));
		Robolectric.buildActivity(SmartDiagnosisMainAct.class, nextStarted()).setup();
		// No intent was queued on the second visit, so the intro stayed hidden.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Start.press(main.findViewById(R.id.logout));
		AccountTest.dialogText(main.getString(R.string.logout_dlg_info));
		Start.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.ok));
		// Log-out resets the counters to null, the same state that logIn sets before each test.
		assertEquals(null, DialogSmartDiagnosisAct.counters);
		assertTrue(await(main::isFinishing));
	}

	@Test
	public void wifiDiagnosisStoresAndShowsTheFindings() throws Exception {
		Activity diagnosis = openDiagnosis();
		Start.press(diagnosis.findViewById(R.id.wifi_diagnosis));
		Intent next = nextStarted();
		assertEquals(SmartDiagnosisResultTabAct.class.getName(), next.getComponent().getClassName());
		// The diagnosis must send "Diag Start" to the relay before the result screen is useful.
		assertTrue(Stubs.relay.commands.contains("Diag Start"));
		Activity result = Robolectric.buildActivity(SmartDiagnosisResultTabAct.class, next).setup().get();
		String texts = Start.visibleTexts(result.getWindow().getDecorView());
		assertTrue(texts.contains("The bake element heats slowly.")); // finding 2, from the oven's 100 F

		// The history screen is opened straight from an intent, and its controller is kept so the
		// lifecycle can be driven at the end.
		ActivityController<SmartDiagnosisHistoryAct> screen = Robolectric.buildActivity(SmartDiagnosisHistoryAct.class,
				new Intent(main, SmartDiagnosisHistoryAct.class)).setup();
		Activity history = screen.get();
		ListView rows = history.findViewById(R.id.listView_history);
		assertTrue(rows.getCount() >= 1);
		RecipeTest.tap(rows, 0);
		assertEquals(SmartDiagnosisResultTabAct.class.getName(), nextStarted().getComponent().getClassName());
		// Ticks the first row's box; the looper is idled so the click handler runs before Delete
		// is pressed.
		Start.press(rows.getChildAt(0).findViewById(R.id.layout_checkbox));
		ShadowLooper.idleMainLooper();
		Start.press(history.findViewById(R.id.btn_delete));
		ShadowLooper.idleMainLooper();
		// Zero rows left shows the deleted row was the only one, the result just stored.
		assertEquals(0, rows.getCount());
		// The user leaves the screen and comes back to it.
		screen.pause().stop().restart().start().resume();
		// The count is checked again after stop and resume, when the screen may reload its list.
		assertEquals(0, rows.getCount());
	}

	@Test
	public void theDemoAndTheUserGuideOpen() throws Exception {
		Activity diagnosis = openDiagnosis();
		Start.press(diagnosis.findViewById(R.id.demo));
		Activity demo = Robolectric.buildActivity(SmartDiagnosisDemoAct.class, nextStarted()).setup().get();
		// The demo's ViewFlipper holds five pages.
		assertEquals(5, ((ViewFlipper) demo.findViewById(R.id.demo_page)).getChildCount());
		// The user guide opens from title_btn2 on the diagnosis menu, not from the demo.
		Start.press(diagnosis.findViewById(R.id.title_btn2));
		Activity guide = Robolectric.buildActivity(SmartDiagnosisUserGuide.class, nextStarted()).setup().get();
		assertTrue(((ListView) guide.findViewById(R.id.guide_list)).getCount() > 0);
	}

	@Test
	public void soundDiagnosisRecordsTheOvenAndShowsTheFindings() throws Exception {
		// The microphone hears silence first, then a 440 Hz tone.
		int[] loudness = { 0 };
		// loudness is a one-element array so the source below sees the later change from 0 to
		// 8000. t counts samples across calls, so the sine goes on without a jump between buffers.
		// At amplitude 0 every sample is 0; at 8000 the samples swing between -8000 and 8000,
		// within the short range.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int t;

			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) data[offset + i] = (short) (loudness[0] * Math.sin(2 * Math.PI * 440 * t++ / 8000));
				return size;
			}
		});
		Activity diagnosis = openDiagnosis();
		DbManager db = new DbManager(main);
		// The row count before the first try is kept, so the test can show that a failed recording
		// stores nothing.
		int rows = db.getDiagnosisData().getCount();
		Start.press(diagnosis.findViewById(R.id.audible_diagnosis));
		// Idling lets the record dialog show before its button is looked up.
		ShadowLooper.idleMainLooper();
		Start.press(ShadowDialog.getLatestDialog().findViewById(R.id.button_record));
		String failed = main.getString(R.string.diagnosis_dlg_text_fail);
		// On silence the app must give the fail toast; advanceUntil moves the clock on until that
		// happens.
		assertTrue(SetupTest.advanceUntil(() -> AccountTest.toastText().contains(failed)));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// After the silent try, no result screen was started and no row was added.
		assertEquals(rows, db.getDiagnosisData().getCount());

		loudness[0] = 8000;
		Start.press(diagnosis.findViewById(R.id.audible_diagnosis));
		ShadowLooper.idleMainLooper();
		Dialog record = ShadowDialog.getLatestDialog();
		assertTrue(record instanceof DialogSmartDiagnosis);
		Start.press(record.findViewById(R.id.button_record));
		// peekNextStartedActivity leaves the intent queued, so nextStarted below still gets it.
		assertTrue(SetupTest.advanceUntil(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(SmartDiagnosisResultTabAct.class.getName());
		}));
		Intent next = nextStarted();
		Activity result = Robolectric.buildActivity(SmartDiagnosisResultTabAct.class, next).setup().get();
		assertTrue(Start.visibleTexts(result.getWindow().getDecorView()).contains("The Wi-Fi module lost its connection."));
		// File.length is 0 for a path that does not exist, so this needs something written at the
		// diagnosis folder path.
		assertTrue(new java.io.File(FileTransfer.makeDiagnosisDir()).length() > 0);
		boolean analysing = false;
		// All dialogs shown so far are searched, not just the latest, since the analysing dialog
		// may already be covered or gone.
		for (Dialog d : ShadowDialog.getShownDialogs()) analysing |= d instanceof DialogAudibleDiagnosis;
		assertTrue(analysing);
	}
}
