/*
 * Robolectric tests of the app's starts through the main screen. The first start creates the
 * database, filling les_list with seven lessons, and opens the dictionary, the video lessons and a
 * periodic quiz. A later start keeps the answers already stored in the database.
 */
package ir.galremex.w1100c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstStartPutsTheSeedInPlaceAndOffersEveryEntry() {
        // The database file must not exist yet, so the start below is the one that creates it.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("w1100app.db").exists());
        MainActivity main = start();
        assertEquals("7", query("SELECT COUNT(*) FROM les_list"));

        click(main, R.id.btn_dictionary);
        next(main, DictionaryPack.class);
        click(main, R.id.btn_video_lessons);
        next(main, DownloadManager_Video.class);

        ListView quizzes = main.findViewById(R.id.listview_quiz_dore);
        assertEquals(2, quizzes.getAdapter().getCount());
        tapRow(quizzes, 1);
        Quiz_Dorae_Full quiz = next(main, Quiz_Dorae_Full.class);
        // The quiz id arrives as a string extra and is one more than the tapped row here.
        assertEquals("2", quiz.getIntent().getStringExtra("id_QuizDorae"));
        // The quiz title is the same text that the list shows for that row.
        assertEquals(quizzes.getAdapter().getItem(1), ((TextView) quiz.findViewById(R.id.textview_quiztitle)).getText().toString());
    }

    @Test
    public void secondStartLeavesStoredAnswersAlone() {
        start();
        exec("UPDATE les_quiz SET les_quiz_me = ? WHERE les_quiz_id = 1", "2");
        MainActivity again = start();
        // A stored answer surviving the second start shows that the database is not replaced from
        // the seed again.
        assertEquals("2", query("SELECT les_quiz_me FROM les_quiz WHERE les_quiz_id = 1"));
        assertTrue(((ListView) again.findViewById(R.id.listview_quiz_dore)).getAdapter().getCount() > 0);
    }
}
