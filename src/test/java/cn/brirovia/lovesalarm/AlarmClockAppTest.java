/*
 * Drives the alarm app through its screens under Robolectric. Each test seeds the app's shared
 * preferences and recording files, starts activities and clicks their views. It then checks
 * scheduled alarms, notifications, toasts, started intents and media-player states through
 * Robolectric shadows. setUp pins the clock and gives every media source a one-second duration, so
 * timing-dependent steps such as playback ending finish within the test's waits. The private
 * helpers create recordings, store an alarm and read lists and drawables. ring chains the settings
 * screen, the alarm service and the ringing screen.
 */
package cn.brirovia.lovesalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import net.prinevan.ad.AdLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import testsupport.Host;

/** The alarm app, driven from its screens as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmClockAppTest {
    private Application app;
    private SharedPreferences prefs;
    /** Tuesday 2024-03-05 10:00:05, local time. */
    private long now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app keeps every alarm setting as a string in this file, including "1"/"0" switches,
        // the hour and minute, and the voice name.
        prefs = app.getSharedPreferences("myLoversAlarm", Context.MODE_PRIVATE);
        Host.server();
        Host.clearFiles();
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 10, 0, 5);
        c.set(Calendar.MILLISECOND, 0);
        now = c.getTimeInMillis();
        Host.setClock(now);
        // MediaInfo takes a duration of 1000 ms and a preparation delay of 0, so any played
        // recording completes about one second after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private <T extends Activity> T start(Class<T> type) {
        // setup runs create, start and resume, so the returned screen is already showing and its
        // listeners are bound.
        return Host.show(Robolectric.buildActivity(type).setup().get());
    }

    /**
     * An empty file is enough because the recorder list and the chooser list only look at .amr
     * files in this directory, and they show each name without its extension.
     */
    private File recording(String name) throws Exception {
        File f = new File(Host.FILES, name + ".amr");
        new FileOutputStream(f).close();
        return f;
    }

    /**
     * commit writes synchronously, so a screen started right afterwards reads these values.
     */
    private void saveAlarm(String open, String repeat, String hour, String minute, String voice) {
        prefs.edit().putString("openOrClose", open).putString("ifRepeate", repeat).putString("alarmHour", hour)
                .putString("alarmMinute", minute).putString("alarmVoiseName", voice).commit();
    }

    /** Clicks a dialog's button; the dialog runs its listener from the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.idle(20);
    }

    /**
     * Compares constant states, which identifies the drawable resource behind the image without
     * depending on Drawable instance equality.
     */
    private boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState().equals(app.getDrawable(drawable).getConstantState());
    }

    /** The alarm code reads the real clock: today at hour:minute, plus addDays. */
    private static long at(int addDays, int hour, int minute) {
        // For example, at(1, 0, 0) is the midnight that ends today, and at(0, 23, 59) is one
        // minute before it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, addDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The record button opens a popup window instead of a new activity, so the recorder's views
     * are found through the popup's content view.
     */
    private View openRecorder(LoversAlarmClockActivity main) {
        main.findViewById(R.id.goRecordeIB).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String[] names(ListView list) {
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getAdapter().getItem(i);
        }
        return names;
    }

    private static int indexOf(ListView list, String name) {
        return java.util.Arrays.asList(names(list)).indexOf(name);
    }

    /** Threads running the main screen's clock loop. */
    private static long clockThreads() {
        // A thread counts as a clock thread if its stack has a run frame in a nested or anonymous
        // class of the main activity.
        return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(LoversAlarmClockActivity.class.getName() + "$")
                        && f.getMethodName().equals("run"))).count();
    }

    /** The gallery's entry for a picked image; its second column is the file path. */
    private Uri galleryItem(String path) {
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // The picker code only calls moveToFirst, getString and close, so the cursor answers the
        // path for column 1 and null for every other column. close does nothing because there is
        // nothing to release.
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return column == 1 ? path : null;
            }

            @Override
            public void close() {
            }
        });
        return uri;
    }

    @Test
    public void mainScreenShowsClockDateAndBanner() {
        LoversAlarmClockActivity main = start(LoversAlarmClockActivity.class);
        Host.idle(1200);
        assertEquals("10:00", ((TextView) main.findViewById(R.id.timeTV)).getText().toString());
        assertEquals("2024/03/05 Tuesday", ((TextView) main.findViewById(R.id.dataTV)).getText().toString());
        AdLayout banner = main.findViewById(R.id.adlayout);
        // The banner fills asynchronously, so the test waits for its first child instead of
        // checking it once.
        assertTrue(Host.until(() -> banner.getChildCount() > 0, 10_000));
    }

    @Test
    public void theClockStopsWithItsScreen() {
        long before = clockThreads();
        ActivityController<LoversAlarmClockActivity> main = Robolectric.buildActivity(
                LoversAlarmClockActivity.class).setup();
        // Setting up one main screen must add exactly one clock thread, and destroying it must
        // bring the count back.
        assertTrue(Host.until(() -> clockThreads() == before + 1, 2000));
        main.pause().stop().destroy();
        assertTrue(Host.until(() -> clockThreads() == before, 3000));
    }

    @Test
    public void recordsVoiceAndStopsByHandOrAfterThirtySeconds() throws Exception {
        LoversAlarmClockActivity main = start(LoversAlarmClockActivity.class);
        View popup = openRecorder(main);
        ImageButton record = popup.findViewById(R.id.startRecordeIB);
        TextView timer = popup.findViewById(R.id.recordedTimeTV);
        ListView list = popup.findViewById(R.id.recordeNameLV);
        assertEquals(0, list.getAdapter().getCount());

        record.performClick();
        assertTrue(shows(record, R.drawable.stop_recorde));
        // The timer shows two-digit elapsed seconds, so a value from 01 to 09 shows it is
        // counting.
        assertTrue(Host.until(() -> timer.getText().toString().matches("0[1-9]"), 3000));
        record.performClick();
        assertTrue(shows(record, R.drawable.start_recorde));
        assertEquals("", timer.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // The recording is named after its start time as year, month, day, hour, minute and second
        // digits. The last three digits are left open because the clock moves during the test.
        assertTrue(names(list)[0].matches("20240305100\\d{3}"));
        assertTrue(new File(Host.FILES, names(list)[0] + ".amr").exists());

        Host.idle(1000);
        record.performClick();
        // Setting the counter to 29 makes the next one-second tick reach 30, so the recording
        // stops by itself, adds a second entry and shows the time-up toast.
        ReflectionHelpers.setField(main, "recordedSeconds", 29);
        assertTrue(Host.until(() -> list.getAdapter().getCount() == 2, 3000));
        assertEquals(app.getString(R.string.record_time_is_up), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(record, R.drawable.start_recorde));
    }

    @Test
    public void quittingTheRecorderWithNothingPlayedClosesIt() {
        LoversAlarmClockActivity main = start(LoversAlarmClockActivity.class);
        View popup = openRecorder(main);
        MediaPlayer player = ReflectionHelpers.getField(main, "mediaPlayer");
        // As on a device, a call the player's state does not allow fails.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        popup.findViewById(R.id.quitRecordeIB).performClick();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void recordButtonIsDisabledAtFiveRecordingsAndComesBackAfterADelete() throws Exception {
        for (int i = 1; i <= 4; i++) {
            recording("voice" + i);
        }
        LoversAlarmClockActivity main = start(LoversAlarmClockActivity.class);
        View popup = openRecorder(main);
        ImageButton record = popup.findViewById(R.id.startRecordeIB);
        assertTrue(record.isEnabled());
        // Four existing files plus the one recorded here make five, and five recordings disable
        // the record button.
        Host.setClock(now + 10_000);
        record.performClick();
        record.performClick();
        assertFalse(record.isEnabled());
        assertTrue(shows(record, R.drawable.no_recorded));
        assertEquals(app.getString(R.string.b), ShadowToast.getTextOfLatestToast());

        ListView list = popup.findViewById(R.id.recordeNameLV);
        // The delete icon lives in the row view, so the row is built from the adapter and its icon
        // clicked, followed by the confirm dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteRecordeIV).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(record.isEnabled());
    }

    @Test
    public void playsPausesAndSetsVolume() throws Exception {
        recording("song");
        LoversAlarmClockActivity main = start(LoversAlarmClockActivity.class);
        View popup = openRecorder(main);
        ImageButton play = popup.findViewById(R.id.playIB);
        ListView list = popup.findViewById(R.id.recordeNameLV);
        // Play stays disabled until a recording has been picked from the list.
        assertFalse(play.isEnabled());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MediaPlayer player = ReflectionHelpers.getField(main, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(play.isEnabled());
        assertTrue(shows(play, R.drawable.pause));
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        assertTrue(shows(play, R.drawable.play));
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // With the one-second duration, playback completes and the button returns to the play icon
        // without another click.
        assertTrue(Host.until(() -> shows(play, R.drawable.play), 3000));
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = popup.findViewById(R.id.voiceSeekBar);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        // performClick does not move a SeekBar. Calling setProgressInternal with fromUser true
        // runs the change listener as a user drag would, and that listener sets the music volume
        // to 3.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, 3), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume is set behind the screen's back to 6, and voice-up then works from the real
        // stream volume to reach 7 and moves the bar with it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        popup.findViewById(R.id.voiceUpIV).performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(7, bar.getProgress());
    }

    @Test
    public void deletesAndRenamesRecordingsAndTheAlarmVoiceFollows() throws Exception {
        recording("first");
        recording("second");
        prefs.edit().putString("alarmVoiseName", "first").commit();
        LoversAlarmClockActivity main = start(LoversAlarmClockActivity.class);
        ListView list = openRecorder(main).findViewById(R.id.recordeNameLV);
        Host.idle(100);
        View row = list.getChildAt(indexOf(list, "first") - list.getFirstVisiblePosition());
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A real down event, a wait past the long-press timeout and then an up event trigger the
        // list's long-click handling, which resets the player to IDLE and opens the rename dialog.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.idle(ViewConfiguration.getLongPressTimeout() + 300);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(100);
        MediaPlayer player = ReflectionHelpers.getField(main, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.alarmNameET)).setText("morning");
        rename.findViewById(R.id.setRecordeNameIV).performClick();
        assertFalse(new File(Host.FILES, "first.amr").exists());
        assertTrue(new File(Host.FILES, "morning.amr").exists());
        // Renaming the file that is the alarm's voice also rewrites the stored voice name.
        assertEquals("morning", prefs.getString("alarmVoiseName", ""));
        assertTrue(indexOf(list, "morning") >= 0);

        list.getAdapter().getView(indexOf(list, "morning"), null, list).findViewById(R.id.deleteRecordeIV)
                .performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(Host.FILES, "morning.amr").exists());
        // Deleting the alarm's voice falls back to the default voice text, which the settings
        // screen treats as no voice chosen.
        assertEquals(app.getString(R.string.voice), prefs.getString("alarmVoiseName", ""));
        assertEquals(app.getString(R.string.a), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aRenameThatCannotBeWrittenKeepsTheRecording() throws Exception {
        recording("first");
        prefs.edit().putString("alarmVoiseName", "first").commit();
        LoversAlarmClockActivity main = start(LoversAlarmClockActivity.class);
        ListView list = openRecorder(main).findViewById(R.id.recordeNameLV);
        // The long-click listener is called directly with a null view, so only the position
        // matters to it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.alarmNameET)).setText("morning/evening");
        rename.findViewById(R.id.setRecordeNameIV).performClick();
        assertTrue(new File(Host.FILES, "first.amr").exists());
        assertEquals("first", prefs.getString("alarmVoiseName", ""));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void productInfoLinksTheMailAndClosesAfterFiveSecondsAndHomeLeaves() {
        LoversAlarmClockActivity main = start(LoversAlarmClockActivity.class);
        main.findViewById(R.id.productInfoIV).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        TextView mail = info.findViewById(R.id.textView3);
        assertEquals(app.getString(R.string.gmail), mail.getText().toString());
        ((Spanned) mail.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(mail);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:" + app.getString(R.string.gmail), sent.getDataString());
        assertTrue(info.isShowing());
        assertTrue(Host.until(() -> !info.isShowing(), 7000));

        main.findViewById(R.id.homeIV).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        // Home launches the launcher through a CATEGORY_HOME intent and finishes the main screen.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsShowTheSavedAlarmTogglesAndCancelReturns() {
        saveAlarm("1", "0", "7", "30", "song");
        SetAlarmClockActivity set = start(SetAlarmClockActivity.class);
        assertEquals("song", ((TextView) set.findViewById(R.id.alarmVoiseTV)).getText().toString());
        ImageView open = set.findViewById(R.id.alarmOpenIV);
        ImageView repeat = set.findViewById(R.id.alarmRepeateIV);
        // The stored "1" shows as chosen and "0" as not chosen, and the picker starts at the
        // stored 7:30.
        assertTrue(shows(open, R.drawable.bechoosen1));
        assertTrue(shows(repeat, R.drawable.notbechoosen1));
        TimePicker picker = set.findViewById(R.id.timePicker);
        assertEquals(7, (int) picker.getCurrentHour());
        assertEquals(30, (int) picker.getCurrentMinute());
        open.performClick();
        repeat.performClick();
        assertTrue(shows(open, R.drawable.notbechoosen1));
        assertTrue(shows(repeat, R.drawable.bechoosen1));
        assertTrue(set.findViewById(R.id.adlayout) instanceof AdLayout);
        assertTrue(Host.texts(set.getWindow().getDecorView()).containsAll(java.util.List.of(app.getString(
                R.string.open_alarm), app.getString(R.string.repeate), app.getString(R.string.choosen_voice),
                app.getString(R.string.chose_image))));

        set.findViewById(R.id.cancelIB).performClick();
        assertEquals(LoversAlarmClockActivity.class.getName(),
                shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertTrue(set.isFinishing());
        // The switch was flipped on screen but the test cancelled, so the stored value stays "1".
        // Toggles are only written on save.
        assertEquals("1", prefs.getString("openOrClose", ""));
    }

    @Test
    public void voiceListMarksTheCurrentVoiceAndReturnsThePick() throws Exception {
        recording("alpha");
        recording("beta");
        // image.jpg sits in the same directory but is not offered, so the chooser lists two
        // entries.
        new FileOutputStream(new File(Host.FILES, "image.jpg")).close();
        prefs.edit().putString("alarmVoiseName", "beta").commit();
        ActivityController<SetAlarmClockActivity> setController = Robolectric.buildActivity(SetAlarmClockActivity.class)
                .setup();
        SetAlarmClockActivity set = setController.get();
        set.findViewById(R.id.choseAlarmVoiseIV).performClick();
        Intent ask = shadowOf(set).getNextStartedActivity();
        assertEquals(MyRecordeFileListActivity.class.getName(), ask.getComponent().getClassName());

        MyRecordeFileListActivity chooser = Robolectric.buildActivity(MyRecordeFileListActivity.class, ask).setup()
                .get();
        ListView list = chooser.findViewById(R.id.myRecordeFileLV);
        assertEquals(2, list.getAdapter().getCount());
        View beta = list.getAdapter().getView(indexOf(list, "beta"), null, list);
        View alpha = list.getAdapter().getView(indexOf(list, "alpha"), null, list);
        // Only the current voice gets the chosen mark. The other rows have no drawable at all, not
        // an unchosen one.
        assertTrue(shows(beta.findViewById(R.id.ifBeChoosenIV), R.drawable.bechoosen));
        assertNull(((ImageView) alpha.findViewById(R.id.ifBeChoosenIV)).getDrawable());
        list.performItemClick(alpha, indexOf(list, "alpha"), 0);
        assertTrue(chooser.isFinishing());
        assertEquals(MyRecordeFileListActivity.RESULT_CODE, shadowOf(chooser).getResultCode());
        Intent picked = shadowOf(chooser).getResultIntent();
        assertEquals("alpha", picked.getStringExtra("beChoosenFile"));

        shadowOf(set).receiveResult(ask, MyRecordeFileListActivity.RESULT_CODE, picked);
        // The result is checked only after the screen has been paused and resumed once.
        setController.pause().resume();
        assertEquals("alpha", prefs.getString("alarmVoiseName", ""));
        assertEquals("alpha", ((TextView) set.findViewById(R.id.alarmVoiseTV)).getText().toString());
    }

    @Test
    public void picksAPictureFromTheGalleryAndSavesIt() throws Exception {
        File picture = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = galleryItem(picture.getAbsolutePath());

        SetAlarmClockActivity set = start(SetAlarmClockActivity.class);
        set.findViewById(R.id.choseAlarmImageIV).performClick();
        // Item 0 of the source dialog is the gallery, which asks for content with
        // ACTION_GET_CONTENT.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent ask = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        shadowOf(set).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(uri));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(((ImageView) confirm.findViewById(R.id.choosenImageIV)).getDrawable());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Accepting the preview writes the picked picture to image.jpg, the file the ringing
        // screen later shows.
        assertTrue(new File(Host.FILES, "image.jpg").length() > 0);
        assertNotNull(((ImageView) set.findViewById(R.id.beChoosenImageIV)).getDrawable());
    }

    @Test
    public void aPickThatBringsNoPictureAsksNothing() {
        Uri uri = galleryItem("content://com.example.gallery/raw/7");
        SetAlarmClockActivity set = start(SetAlarmClockActivity.class);
        // From the gallery, an entry that is no picture file; from the camera, with no SD card
        // mounted to hold its picture.
        for (int source = 0; source < 2; source++) {
            set.findViewById(R.id.choseAlarmImageIV).performClick();
            AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
            // Source 0 is the gallery entry, whose path is no picture file. Source 1 is the
            // camera, with no SD card mounted. In both cases no preview dialog may follow, so the
            // latest dialog is still the source chooser.
            choose.getListView().performItemClick(null, source, source);
            shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(uri));
            assertSame(choose, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void savingAnAlarmWhoseTimeHasPassedSetsItForTomorrowWithItsNotification() {
        saveAlarm("1", "1", "0", "0", "song");
        SetAlarmClockActivity set = start(SetAlarmClockActivity.class);
        set.findViewById(R.id.saveIB).performClick();
        // With the clock at 10:00:05, today's 0:00 has passed, so the repeating alarm is set for
        // the coming midnight.
        assertEquals(at(1, 0, 0), alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertNotNull(shadowOf(notifications()).getNotification(1));
        assertEquals(app.getString(R.string.alarm_set_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoversAlarmClockActivity.class.getName(),
                shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // The static value is 2 after saving with repeat "1", and 1 after saving with repeat "0"
        // in the next test.
        assertEquals(2, SetAlarmClockActivity.ifRepeate);
    }

    @Test
    public void aOneOffAlarmLaterTodayStaysToday() {
        saveAlarm("1", "0", "23", "59", "song");
        SetAlarmClockActivity set = start(SetAlarmClockActivity.class);
        set.findViewById(R.id.saveIB).performClick();
        assertEquals(at(0, 23, 59), alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(1, SetAlarmClockActivity.ifRepeate);
        assertEquals("0", prefs.getString("ifRepeate", ""));
    }

    @Test
    public void savingWithoutAVoiceAsksForOne() {
        saveAlarm("1", "1", "9", "15", app.getString(R.string.voice));
        SetAlarmClockActivity set = start(SetAlarmClockActivity.class);
        set.findViewById(R.id.saveIB).performClick();
        assertEquals(app.getString(R.string.please_choose_voice), ShadowToast.getTextOfLatestToast());
        // A voice equal to the default text counts as none, so nothing is scheduled and the screen
        // stays open.
        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(set.isFinishing());
    }

    @Test
    public void savingWithTheAlarmOffStoresItAndCancelsAlarmAndNotification() {
        saveAlarm("1", "1", "9", "15", "song");
        SetAlarmClockActivity set = start(SetAlarmClockActivity.class);
        set.findViewById(R.id.saveIB).performClick();
        assertNotNull(alarms().peekNextScheduledAlarm());

        // A second settings screen reads the alarm just saved, and one click turns it off before
        // saving again.
        set = start(SetAlarmClockActivity.class);
        set.findViewById(R.id.alarmOpenIV).performClick();
        set.findViewById(R.id.saveIB).performClick();
        assertEquals("0", prefs.getString("openOrClose", ""));
        assertNull(alarms().peekNextScheduledAlarm());
        assertNull(shadowOf(notifications()).getNotification(1));
        assertEquals(app.getString(R.string.alarm_set_cancel), ShadowToast.getTextOfLatestToast());
    }

    /** Saves the alarm from the settings screen, then fires it as the device's alarm service does. */
    private CloseAlarmActivity ring() {
        // Saving also starts the main screen, so started intents are skipped until the ringing
        // screen's intent comes up.
        start(SetAlarmClockActivity.class).findViewById(R.id.saveIB).performClick();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Host.idle(20);
        Intent opened;
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (!opened.getComponent().getClassName().equals(CloseAlarmActivity.class.getName()));
        // The ringing screen is started from outside an activity, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Host.show(Robolectric.buildActivity(CloseAlarmActivity.class, opened).setup().get());
    }

    @Test
    public void theAlarmRingsWithPictureAndVoiceIgnoresBackAndCloseRearmsARepeatingAlarm() throws Exception {
        recording("wake");
        try (FileOutputStream out = new FileOutputStream(new File(Host.FILES, "image.jpg"))) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        saveAlarm("1", "1", "0", "0", "wake");
        CloseAlarmActivity ringing = ring();
        assertNotNull(((ImageView) ringing.findViewById(R.id.showimageIV)).getDrawable());
        MediaPlayer player = ReflectionHelpers.getField(ringing, "media");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Notification 3 is the ringing notification and stays until the alarm is closed.
        assertNotNull(shadowOf(notifications()).getNotification(3));

        // Back is consumed while ringing, so only the close button ends the alarm.
        assertTrue(ringing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(ringing.isFinishing());

        ringing.findViewById(R.id.close_alarm).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertTrue(ringing.isFinishing());
        assertNull(shadowOf(notifications()).getNotification(3));
        // Closing a repeating alarm stops the voice, clears notification 3 and rearms the alarm
        // for the next midnight.
        assertEquals(at(1, 0, 0), alarms().peekNextScheduledAlarm().getTriggerAtMs());

        SetAlarmClockActivity set = start(SetAlarmClockActivity.class);
        set.findViewById(R.id.alarmOpenIV).performClick();
        set.findViewById(R.id.saveIB).performClick();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void closingAOneOffAlarmClearsItsNotification() throws Exception {
        recording("wake");
        saveAlarm("1", "0", "6", "30", "wake");
        CloseAlarmActivity ringing = ring();
        assertNotNull(shadowOf(notifications()).getNotification(1));
        ringing.findViewById(R.id.close_alarm).performClick();
        assertTrue(ringing.isFinishing());
        assertNull(shadowOf(notifications()).getNotification(1));
        // A one-off alarm leaves nothing scheduled once it is closed, and its notification 1 is
        // removed.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void afterABootASavedSwitchedOnAlarmIsRearmed() {
        saveAlarm("0", "1", "6", "45", "wake");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(20);
        // After boot, an alarm stored with "0" is not rearmed.
        assertNull(alarms().peekNextScheduledAlarm());

        // Today's 0:00 has passed, so the alarm is set for tomorrow.
        saveAlarm("1", "1", "0", "0", "wake");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(20);
        assertEquals(at(1, 0, 0), alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertNotNull(shadowOf(notifications()).getNotification(1));
    }
}
