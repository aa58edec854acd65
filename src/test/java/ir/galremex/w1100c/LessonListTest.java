/*
 * Checks the download-manager lesson list and its upgrade gate. Rows 0 to 4 (lessons 1 to 5) open
 * the lesson video screen directly. Rows 5 and 6 show a dialog whose negative button leads to
 * Upgrade_User. There, each rejected code is stored and refused, and the gate stays closed
 * afterwards.
 */
package ir.galremex.w1100c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest extends AppTest {

    @Test
    public void listsLessonsAndOpensOneOfTheFirstFive() {
        DownloadManager_Video lessons = lessons();
        ListView list = lessons.findViewById(R.id.listview_lesson_dlmanager);
        assertEquals(7, list.getAdapter().getCount());
        // Row 4 is lesson 5, the last lesson that opens without an activation code; tapRow returns
        // the row view, so its texts can be read after the tap.
        View row = tapRow(list, 4);
        assertEquals("Lesson 5: Health", text(row, R.id.txt_lesson_title_en));
        assertEquals("درس 5: سلامت", text(row, R.id.txt_lesson_title));
        assertEquals("4.1 MB", text(row, R.id.txt_lesson_size_video));
        assertTrue(lessons.isFinishing());
        // Tapping finishes the list screen and passes the lesson id "5" to LessonShow_video
        // through its idless field.
        assertEquals("5", next(lessons, LessonShow_video.class).idless);

        DownloadManager_Video again = lessons();
        click(again, R.id.imgbtn_back_dlm);
        assertTrue(again.isFinishing());
    }

    /** The licence check stays in force: an empty or wrong code is refused and keeps lessons 6 and 7 locked. */
    @Test
    public void laterLessonsAskForTheUpgradeAndAWrongCodeIsRefused() {
        DownloadManager_Video lessons = lessons();
        tapRow((ListView) lessons.findViewById(R.id.listview_lesson_dlmanager), 5);
        // Row 5 is lesson 6, so the tap raises the upgrade dialog instead of starting a screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Upgrade_User upgrade = next(lessons, Upgrade_User.class);

        // Three codes are tried: an empty one, the plain text "R1", which is not encrypted, and a
        // Base64-looking value; none of them decrypts to "R1".
        for (String code : new String[]{"", "R1", "aGVsbG8gd29ybGQhISEhISE="}) {
            ((EditText) upgrade.findViewById(R.id.edittext_activecode)).setText(code);
            click(upgrade, R.id.btn_register_code);
            assertEquals(upgrade.getString(R.string.active_code_refused), ShadowToast.getTextOfLatestToast());
            // The stored value equals the typed code even though it was refused, matching
            // Upgrade_User saving before checking.
            assertEquals(code, upgrade.getSharedPreferences("regcode", 0).getString("activecode", null));
        }
        click(upgrade, R.id.imgbtn_back);
        assertTrue(upgrade.isFinishing());

        DownloadManager_Video after = lessons();
        tapRow((ListView) after.findViewById(R.id.listview_lesson_dlmanager), 6);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Lesson 7 still shows the dialog and starts nothing, so the refused codes did not unlock
        // it.
        assertEquals(null, org.robolectric.Shadows.shadowOf(after).getNextStartedActivity());
    }
}
