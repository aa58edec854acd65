/*
 * Builds a read-only review list of quiz questions. The intent's "page" picks both the les_quiz
 * column to match idless against and the decryption used for the options. Rows come back in
 * les_quiz_id order and go to Quiz_AnalyzingQuize_Custom_adapter as Quiz_AnalyzingQuiz_RowItem
 * objects. A failed query or decryption empties nothing on screen and shows the exception as a
 * toast.
 */
package ir.galremex.w1100c;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Reviews every question of a lesson quiz (page "QAQ", idless is the lesson) or of a periodic
 * quiz (page "QADQ", idless is the group) with the right option marked and the user's highlighted.
 */
public class Quiz_AnalyzingQuiz extends AppCompatActivity {
    List<Quiz_AnalyzingQuiz_RowItem> rowItems;
    ListView simpleList;
    /**
     * Lesson or group id the query binds; stays null when the intent carries no extras.
     */
    String idless;
    /**
     * Only the exact value "QADQ" selects the periodic-quiz path; any other value, null included,
     * takes the lesson-quiz path.
     */
    String page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_analyzingquiz);
        getSupportActionBar().hide();
        findViewById(android.R.id.content).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idless = extras.getString("idless");
            page = extras.getString("page");
        }
        try {
            SQLiteDatabase db_w1100 = openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            // For example, page "QADQ" with idless "2" matches les_quiz_group = '2', while page
            // "QAQ" matches les_quiz_les_section = '2'.
            String column = "QADQ".equals(page) ? "les_quiz_group" : "les_quiz_les_section";
            // idless is passed as a bound argument, not concatenated, so only the fixed column
            // name is spliced into the SQL.
            Cursor c = db_w1100.rawQuery("SELECT les_quiz_quesion,les_quiz_op1,les_quiz_op2,les_quiz_op3,les_quiz_op4,"
                    + "les_quiz_ans,les_quiz_me FROM les_quiz where " + column + " = ? order by les_quiz_id", new String[]{idless});
            rowItems = new ArrayList<Quiz_AnalyzingQuiz_RowItem>();
            if (c.moveToFirst()) {
                do {
                    // Only the four options pass through option(); the question, the right answer
                    // and the user's answer are used as stored.
                    rowItems.add(new Quiz_AnalyzingQuiz_RowItem(c.getString(0), option(c.getString(1)),
                            option(c.getString(2)), option(c.getString(3)), option(c.getString(4)),
                            c.getString(5), c.getString(6)));
                } while (c.moveToNext());
            }
            c.close();
            db_w1100.close();
            simpleList = findViewById(R.id.listview_analyzingquiz);
            simpleList.setAdapter(new Quiz_AnalyzingQuize_Custom_adapter(this, R.layout.quiz_analizingquiz_item, rowItems));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decrypts an option with the key and method of the quiz that opened this review.
     */
    private String option(String text) throws Exception {
        // Uses the same page test as the column choice above, so rows and key always come from the
        // same quiz kind. A single option that fails to decrypt aborts the whole list through the
        // caller's catch.
        if ("QADQ".equals(page)) {
            return Quiz_Dorae_Full.Decrypt(text, "en504#914$5262");
        }
        return lesson_quiz.Decrypt(text, "YOUR_DECRYPTION_KEY");
    }

    public void imgbtn_back(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
