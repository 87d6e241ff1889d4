/*
 * Covers the More menu as a guest: the kitchen timer and its alarm, the alert-tone chooser, the
 * how-to videos, the FAQ and error screens, and recommendation requests. The timer screen only
 * starts DataService Intents. runServices plays them into one ServiceController the way the system
 * would, and fireAlarm delivers the scheduled alarm's Intent to that same service and opens the
 * TimerStopAct it starts. MediaHost serves a one-ringtone media store under the "media" authority,
 * so ringtone lookups and playback have data to work on. Because service is created lazily,
 * runServices must have run at least once before fireAlarm or ringing is used.
 */
package com.lge.android.oven_ces;

import static com.lge.android.oven_ces.AccountTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import android.preference.PreferenceManager;
import android.widget.ListView;
import com.lge.android.oven_ces.activity.DialogAlertToneAct;
import com.lge.android.oven_ces.activity.CustomVideoAct;
import com.lge.android.oven_ces.activity.CustomVideoWebViewAct;
import com.lge.android.oven_ces.activity.ErrMessageAct;
import com.lge.android.oven_ces.activity.FAQAct;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lge.android.oven_ces.activity.MainTapAct;
import com.lge.android.oven_ces.activity.MoreAct;
import com.lge.android.oven_ces.activity.TimerAct;
import com.lge.android.oven_ces.activity.TimerStopAct;
import com.lge.android.oven_ces.util.DataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The More menu's jobs, as a guest. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/**
	 * The More screen every test starts from.
	 */
	private Activity more;
	/**
	 * The Robolectric application, which holds the queues of started services and activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void openMore() throws Exception {
		// Registered under the "media" authority so the app's ringtone queries land on MediaHost.
		// Every media source is given a 1000 ms duration with no preparation delay, so MediaPlayer
		// can prepare and play.
		Robolectric.setupContentProvider(MediaHost.class, "media");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity login = Start.launchWithStandIns();
		// The guest button skips the login, so the main screen is reached without server
		// credentials.
		Start.press(login.findViewById(R.id.btn_guest));
		Activity main = Robolectric.buildActivity(MainTapAct.class, nextStarted()).setup().get();
		Start.press(main.findViewById(R.id.Bt_MoreAct));
		more = Robolectric.buildActivity(MoreAct.class, nextStarted()).setup().get();
	}

	/**
	 * The single DataService controller. It is null until runServices first finds a started
	 * service, and fireAlarm and ringing reuse it afterwards.
	 */
	private ServiceController<DataService> service;

	/** Runs the service intents the app has started, as the system would: one service, created once. */
	private Intent runServices() {
		Intent last = null;
		// Drains every queued service start, oldest first. The service is created only once, and
		// each start gets startId 1. The last Intent is returned so the test can check the newest
		// action, or null if nothing was queued.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; last = i) {
			if (service == null) service = Robolectric.buildService(DataService.class, i).create();
			service.withIntent(i).startCommand(0, 1);
		}
		return last;
	}

	/** The visible buttons under root that show text, in screen order. */
	private static List<Button> buttons(View root, String text) {
		List<Button> out = new ArrayList<Button>();
		// getText returns a CharSequence, so contentEquals compares it with the String. Order
		// follows visibleViews, which is why index 2 among the "+" buttons is the seconds button.
		for (View v : Start.visibleViews(root)) if (v instanceof Button && text.contentEquals(((Button) v).getText())) out.add((Button) v);
		return out;
	}

	/** The media player of the ringing alarm. */
	private MediaPlayer ringing() throws Exception {
		// Reads DataService's private player field by reflection. It fails with
		// NoSuchFieldException if the field is renamed, and service must already exist.
		Field f = DataService.class.getDeclaredField("audio_play");
		f.setAccessible(true);
		return (MediaPlayer) f.get(service.get());
	}

	/** Fires the armed alarm in the service, as the alarm manager would, and opens the alarm popup. */
	private Activity fireAlarm(int ringerMode) throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent of the next scheduled alarm carries the Intent the alarm manager would
		// deliver to DataService.
		Intent fire = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
		// startId 2 so the delivery counts as a later start than the earlier ones.
		service.withIntent(fire).startCommand(0, 2);
		Intent stop = shadowOf(app).getNextStartedActivity();
		assertEquals(TimerStopAct.class.getName(), stop.getComponent().getClassName());
		return Robolectric.buildActivity(TimerStopAct.class, stop).setup().get();
	}

	private boolean vibrating() {
		return shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void theKitchenTimerRunsPausesResumesAndRingsWhenTimeIsUp() throws Exception {
		Start.press(more.findViewById(R.id.timer));
		Activity timer = Robolectric.buildActivity(TimerAct.class, nextStarted()).setup().get();
		assertEquals("Chime", ((TextView) timer.findViewById(R.id.alert_tone_string)).getText().toString()); // the phone's first ringtone
		// Starting at 00:00:00 gets the code's own answer.
		Start.press(timer.findViewById(R.id.timer_start));
		// Starting with no time set must show a dialog; the timer does not start.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		List<Button> plus = buttons(timer.getWindow().getDecorView(), "+");
		// Two presses take the seconds to "02", and reset must bring them back to "00" before the
		// real run.
		Start.press(plus.get(2)); // one second more
		Start.press(plus.get(2));
		assertEquals("02", ((TextView) timer.findViewById(R.id.second_text)).getText().toString());
		Start.press(timer.findViewById(R.id.timer_reset));
		assertEquals("00", ((TextView) timer.findViewById(R.id.second_text)).getText().toString());
		Start.press(plus.get(2));
		Start.press(plus.get(2));

		Start.press(timer.findViewById(R.id.timer_start)); // start
		// The animation image shows while the timer runs.
		assertTrue(timer.findViewById(R.id.timer_ani_img).isShown());
		// Starting must send SETALARM to DataService, and only after runServices plays it is an
		// alarm expected to be scheduled.
		assertEquals("android.intent.alarm.SETALARM", runServices().getAction());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
		// The same button toggles: pause sends STOPALARM, and resume sends SETALARM again.
		Start.press(timer.findViewById(R.id.timer_start)); // pause
		assertEquals("android.intent.alarm.STOPALARM", runServices().getAction());
		Start.press(timer.findViewById(R.id.timer_start)); // resume
		assertEquals("android.intent.alarm.SETALARM", runServices().getAction());

		// The alarm fires: DataService opens TimerStopAct, whose OK stops the alarm.
		Activity popup = fireAlarm(AudioManager.RINGER_MODE_VIBRATE);
		assertTrue(vibrating());
		Start.press(popup.findViewById(R.id.btnOK));
		// The OK press posts its work, so the looper is idled before checking that the popup
		// finishes.
		ShadowLooper.idleMainLooper();
		assertTrue(popup.isFinishing());
		// Closing the popup must also send STOPALARM to the service.
		assertEquals("android.intent.alarm.STOPALARM", runServices().getAction());
		// Time is up: the timer is back at 00:00:00 with Start to press and nothing to reset.
		assertEquals("Start", ((TextView) timer.findViewById(R.id.timer_start)).getText().toString());
		// Reset is disabled once the time has run out.
		assertFalse(timer.findViewById(R.id.timer_reset).isEnabled());
	}

	/** Plays the phone's media store: one internal ringtone, "Chime", in an SQLite table as a device keeps it. */
	public static class MediaHost extends ContentProvider {
		private SQLiteDatabase db;

		public boolean onCreate() {
			// create(null) makes a database in memory, so every provider instance starts with just
			// this one row.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, _display_name TEXT,"
					+ " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
			db.execSQL("INSERT INTO audio VALUES (1, 'Chime', 'chime', 'Chime', 1, 0, 0)");
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores the Uri and hands projection, selection and sort straight to SQL. Any media
			// Uri reads this table, and the app's filters run as real WHERE clauses on it.
			return db.query("audio", projection, selection, args, null, null, sort);
		}

		public String getType(Uri uri) {
			// Every Uri reports the same audio type.
			return "audio/ogg";
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			try {
				// Each open returns a fresh, empty temporary file read-only. An IOException is
				// rethrown as FileNotFoundException, the only checked exception openFile may
				// throw.
				java.io.File f = java.io.File.createTempFile("chime", ".ogg");
				return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (java.io.IOException e) {
				throw new java.io.FileNotFoundException(e.toString());
			}
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Writes are ignored: insert returns null and delete and update report 0 rows.
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void withVibrationOffAResumedTimerRingsItsSoundThenTheChosenTone() throws Exception {
		Start.press(more.findViewById(R.id.timer));
		// The controller is kept so the test can pause and resume TimerAct around the alarm popup.
		ActivityController<TimerAct> controller = Robolectric.buildActivity(TimerAct.class, nextStarted()).setup();
		TimerAct timer = controller.get();
		// Unticks vibration before starting, so the setting must travel in the service Intents.
		Start.press(timer.findViewById(R.id.vibration_checkbox)); // off
		Start.press(buttons(timer.getWindow().getDecorView(), "+").get(2));
		Start.press(timer.findViewById(R.id.timer_start)); // start
		Start.press(timer.findViewById(R.id.timer_start)); // pause
		Start.press(timer.findViewById(R.id.timer_start)); // resume
		Intent resumed = runServices();
		// The default here is true, so false can only come from the resumed Intent carrying the
		// extra as false.
		assertEquals(false, resumed.getBooleanExtra(TimerAct.EXTRA_VIBRATION, true));
		controller.pause(); // under the alarm popup
		Activity popup = fireAlarm(AudioManager.RINGER_MODE_NORMAL);
		assertTrue(ringing().isPlaying()); // the app's own end sound
		assertTrue(!vibrating());
		Start.press(popup.findViewById(R.id.btnOK));
		// Plays the STOPALARM that the popup's OK sent, so the next start finds no alarm still
		// ringing.
		runServices();
		controller.resume();

		// The alert-tone row opens the chooser, whose choice the next alarm plays.
		Start.press(timer.findViewById(R.id.alert_tone_string));
		Intent next = nextStarted();
		assertEquals(DialogAlertToneAct.class.getName(), next.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(DialogAlertToneAct.class, next).setup().get();
		ListView tones = chooser.findViewById(R.id.lv_alert_tone);
		// One row, because MediaHost holds a single ringtone.
		assertEquals(1, tones.getCount());
		RecipeTest.tap(tones, 0);
		Start.press(chooser.findViewById(R.id.button_ok));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The choice is stored three ways: title "Chime", position 0 in the list, and the content
		// Uri the next alarm must play.
		assertEquals("Chime", prefs.getString(TimerAct.NOWRINGTONE, null));
		assertEquals(0, prefs.getInt("ring_pos", -1));
		Uri chime = Uri.parse(prefs.getString("nowRingtone_uri", ""));
		Start.press(buttons(timer.getWindow().getDecorView(), "+").get(2));
		Start.press(timer.findViewById(R.id.timer_start));
		runServices();
		fireAlarm(AudioManager.RINGER_MODE_NORMAL);
		// The player's data source must be built from the chosen Uri, which shows the second alarm
		// plays the chosen tone and not the app's own end sound.
		assertEquals(DataSource.toDataSource(app, chime, null), shadowOf(ringing()).getDataSource());
		assertTrue(ringing().isPlaying());
	}

	@Test
	public void aHowToVideoShowsItsPageAndHandsItsIdToTheVideoApp() throws Exception {
		Start.press(more.findViewById(R.id.video));
		Activity list = Robolectric.buildActivity(CustomVideoAct.class, nextStarted()).setup().get();
		ListView videos = list.findViewById(R.id.custom_video_list);
		// The list shows one row per video_title entry.
		assertEquals(list.getResources().getStringArray(R.array.video_title).length, videos.getCount());
		// Row 1 opens the page with title 1. Pressing the web view must start an activity with the
		// exact vnd.youtube Uri checked next.
		RecipeTest.tap(videos, 1);
		Activity page = Robolectric.buildActivity(CustomVideoWebViewAct.class, nextStarted()).setup().get();
		assertTrue(((TextView) page.findViewById(R.id.video_title)).getText().toString()
				.startsWith(list.getResources().getStringArray(R.array.video_title)[1]));
		Start.press(page.findViewById(R.id.webview));
		assertEquals("vnd.youtube://ovenhowto02", shadowOf(app).getNextStartedActivity().getData().toString());
		// The left arrow steps from video 1 to video 0, and the right arrow steps back.
		Start.press(page.findViewById(R.id.btn_cus_arrow_l));
		assertTrue(((TextView) page.findViewById(R.id.video_title)).getText().toString()
				.startsWith(list.getResources().getStringArray(R.array.video_title)[0]));
		Start.press(page.findViewById(R.id.webview)); // the video shown is the one played
		assertEquals("vnd.youtube://ovenhowto01", shadowOf(app).getNextStartedActivity().getData().toString());
		Start.press(page.findViewById(R.id.btn_cus_arrow_r));
		assertTrue(((TextView) page.findViewById(R.id.video_title)).getText().toString()
				.startsWith(list.getResources().getStringArray(R.array.video_title)[1]));
	}

	@Test
	public void theFaqAndTheErrorScreenWorkWhenStartedByTheirIntents() throws Exception {
		// FAQAct is started as another screen would start it, with the "faq" extra set to true.
		Activity faq = Robolectric.buildActivity(FAQAct.class, new Intent(more, FAQAct.class).putExtra("faq", true)).setup().get();
		assertTrue(((ListView) faq.findViewById(R.id.list_faq)).getCount() > 0);

		Activity error = Robolectric.buildActivity(ErrMessageAct.class,
				new Intent(more, ErrMessageAct.class).putExtra("ERRMESSAGE", "The oven is busy.")).setup().get();
		assertEquals("The oven is busy.", ((TextView) error.findViewById(R.id.msg)).getText().toString());
		Start.press(error.findViewById(R.id.error_confirm));
		assertTrue(error.isFinishing());
	}

	@Test
	public void aRecommendationRequestReachesTheServerOrEndsInTheCodesToast() throws Exception {
		Handler handler = ((OvenApp) app).getHandler();
		// arg1 7 becomes recipeSeq=7 in the recommendation request that the server must receive.
		handler.sendMessage(handler.obtainMessage(OvenApp.HDL_REQUEST, 7, 0));
		AccountTest.awaitRequest("recipeRecommend.inf recipeSeq=7");

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the same request must end in the app's network_unavailable toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		String text = app.getString(R.string.network_unavailable);
		// Each advance sends another request with seq 8, so the toast can appear on any attempt.
		assertTrue(SetupTest.advanceUntil(() -> {
			handler.sendMessage(handler.obtainMessage(OvenApp.HDL_REQUEST, 8, 0));
			return AccountTest.toastText().contains(text);
		}));
	}
}
