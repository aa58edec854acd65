/*
 * Shared helpers for the Robolectric tests, which drive the app through its screens the way a user
 * does. A test starts MainActivity and clicks or taps rows. It then follows the intent each screen
 * started with next(), which also checks the target class. idle() drains the main looper after
 * every click so posted work and new screens are in place. query and exec reach the same
 * w1100app.db file the app uses.
 */
package ir.galremex.w1100c;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Walks the app from its start, as a user does. */
abstract class AppTest {

    static MainActivity start() {
        // setup() takes the activity through create, start and resume, so MainActivity's first-run
        // seeding has run by the time it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static DownloadManager_Video lessons() {
        MainActivity main = start();
        click(main, R.id.btn_video_lessons);
        return next(main, DownloadManager_Video.class);
    }

    static LessonShow_video lesson(int position) {
        DownloadManager_Video lessons = lessons();
        // Opens the lesson at the given list position; position 0 is lesson 1.
        tapRow((ListView) lessons.findViewById(R.id.listview_lesson_dlmanager), position);
        return next(lessons, LessonShow_video.class);
    }

    /** The screen that {@code from} started last, checked to be {@code cls}, opened. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once. If nothing was started, intent is null and the assertion line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a row as the user sees it, laid out in its list. */
    static View tapRow(ListView list, int position) {
        // A ListView creates child rows only during layout. Measuring at 1000 by 5000 pixels and
        // laying out makes the rows exist for getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        // getChildAt indexes visible children, so this equals the adapter position only while the
        // first row is at the top; the tall layout keeps that true for the short lists used here.
        View row = list.getChildAt(position);
        // The position also serves as the row id, which is what the click listeners receive.
        list.performItemClick(row, position, position);
        idle();
        return row;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins column 0 of every result row with commas; for example, two rows "3" and "5" give
     * "3,5", and no rows give "".
     */
    static String query(String sql, String... args) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("w1100app.db", 0, null);
        Cursor c = db.rawQuery(sql, args);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            out.append(out.length() > 0 ? "," : "").append(c.getString(0));
        }
        c.close();
        db.close();
        return out.toString();
    }

    static void exec(String sql, Object... args) {
        // Mode 0 equals MODE_PRIVATE, the mode the app opens the file with.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("w1100app.db", 0, null);
        db.execSQL(sql, args);
        db.close();
    }
}
