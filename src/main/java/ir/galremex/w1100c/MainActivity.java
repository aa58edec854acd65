/*
 * Start screen. On first launch it builds the private SQLite file w1100app.db from the SQL seed
 * asset. It then lists the periodic quizzes from less_guiz_doreyi and opens Quiz_Dorae_Full with
 * the id of the tapped one. The two buttons open DictionaryPack and DownloadManager_Video. Any
 * database failure is shown as a long toast instead of closing the screen.
 */
package ir.galremex.w1100c;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The app's start: puts the lesson database in place from the seed on first start, and opens the
 * dictionary, the video lessons and the periodic quizzes.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Kept index-aligned with the titles list in the adapter, so a tapped list position picks the
     * matching quiz id.
     */
    List<String> quizDoreIds;
    ListView simpleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);
        getSupportActionBar().hide();
        findViewById(android.R.id.content).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Seeding runs only while the file is absent, so changes to the seed asset reach only
        // fresh installs or cleared data.
        if (!getDatabasePath("w1100app.db").exists()) {
            seed_database();
        }
        try {
            SQLiteDatabase db_w1100 = openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            Cursor c = db_w1100.rawQuery("SELECT les_quiz_dore_id,les_quiz_dore_title FROM less_guiz_doreyi", null);
            quizDoreIds = new ArrayList<String>();
            List<String> titles = new ArrayList<String>();
            // moveToFirst is false on an empty table, which leaves both lists empty and shows an
            // empty list.
            if (c.moveToFirst()) {
                do {
                    quizDoreIds.add(c.getString(0));
                    titles.add(c.getString(1));
                } while (c.moveToNext());
            }
            c.close();
            db_w1100.close();
            simpleList = findViewById(R.id.listview_quiz_dore);
            simpleList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
            simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(MainActivity.this, Quiz_Dorae_Full.class);
                    // The id travels as a String extra under "id_QuizDorae", the key
                    // Quiz_Dorae_Full reads.
                    intent.putExtra("id_QuizDorae", quizDoreIds.get(position));
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the seed that ships in assets/w1100app.sql, one statement at a time, in one
     * transaction.
     */
    private void seed_database() {
        try {
            // The \A delimiter matches only at input start, so next() returns the whole asset as
            // one token; an empty asset makes next() throw, which the catch reports.
            String sql = new Scanner(getAssets().open("w1100app.sql"), "UTF-8").useDelimiter("\\A").next();
            SQLiteDatabase db_w1100 = openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            db_w1100.beginTransaction();
            // A statement must end in a semicolon followed directly by a newline. For example,
            // "CREATE TABLE a(x);\nINSERT INTO a VALUES(1);\n" splits into two statements plus an
            // empty tail, which the check below skips.
            for (String statement : sql.split(";\n")) {
                if (!statement.trim().isEmpty()) {
                    db_w1100.execSQL(statement);
                }
            }
            // Without this mark, endTransaction would roll back every statement. So a seed that
            // throws part way commits nothing.
            db_w1100.setTransactionSuccessful();
            db_w1100.endTransaction();
            db_w1100.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    public void btn_dictionary(View view) {
        startActivity(new Intent(this, DictionaryPack.class));
    }

    public void btn_video_lessons(View view) {
        startActivity(new Intent(this, DownloadManager_Video.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font to the inflated
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
