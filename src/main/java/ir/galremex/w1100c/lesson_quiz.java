/*
 * Runs a four-option quiz for one lesson, whose id arrives as the "idless" intent extra. Each step
 * reads the ordered question ids of that lesson. It then loads one row into the question view and
 * the four option buttons, decrypting the options on the way, and plays an asset sound named after
 * the question. A tap on an option records the choice in les_quiz_me and updates the correct or
 * incorrect counter. After a short delay it loads the next index, until the index reaches the
 * question count and the result box appears. Every query helper opens "w1100app.db", runs its
 * statement and closes the database again.
 */
package ir.galremex.w1100c;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class lesson_quiz extends AppCompatActivity {

    /**
     * Question and final result panels; the result panel is made visible only in
     * fill_data_question, once the index has reached the question count.
     */
    RelativeLayout rela_question,rela_quiz_finalbox;
    /**
     * Score strip and start panel; btn_start_quiz hides the start panel and shows the score strip.
     */
    LinearLayout rela_score,relativeLayout_voc_start;

    TextView textView_question;
    Button btn_option1,btn_option2,btn_option3,btn_option4;

    /**
     * textview_quiz_ans carries the correct option number of the current question as text;
     * one_question writes it and each option listener parses it. The two score views hold the
     * counts in two-digit form.
     */
    TextView textView_quiz_correctscore,textView_quiz_totlascore,textView_quiz_incorrectscore,textview_quiz_ans,textview_quiztitle;


    /**
     * Player for the current question's sound; it is replaced on each question and set back to
     * null when it finishes playing on its own.
     */
    MediaPlayer mp;
    /**
     * questionIndex is the zero-based index of the current question in rowItems. The two counters hold
     * the running correct and incorrect totals shown on screen.
     */
    int questionIndex=0,ConrrectAns=0,inConrrectAns=0;
    /** Set by the first tap on an option and cleared when the next question loads, so a second tap in between is ignored. */
    boolean answered = false;
    String ans = "";
    /**
     * Lesson id from the intent extras, kept as text; idValue turns it into a number for every
     * query.
     */
    String idless;
    /**
     * Question ids of the lesson in les_quiz_id order, rebuilt by fill_data_question; one_question
     * also resets it to an empty list.
     */
    List<RowItem_lesson_quiz> rowItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_lesson_quiz);
        getSupportActionBar().hide();

        // Without extras idless stays null; idValue then throws inside each query helper, so the
        // title part and the total come out empty.
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            idless = extras.getString("idless");
        }

        rela_question = findViewById(R.id.rela_question);
        rela_quiz_finalbox = findViewById(R.id.rela_quiz_finalbox);
        rela_score = findViewById(R.id.rela_score);
        relativeLayout_voc_start = findViewById(R.id.relativeLayout_voc_start);

        textView_question = findViewById(R.id.textView_question);
        btn_option1 = findViewById(R.id.btn_option1);
        btn_option2 = findViewById(R.id.btn_option2);
        btn_option3 = findViewById(R.id.btn_option3);
        btn_option4 = findViewById(R.id.btn_option4);
        textview_quiztitle = findViewById(R.id.textview_quiztitle);

        textView_quiz_correctscore = findViewById(R.id.textView_quiz_correctscore);
        textView_quiz_totlascore = findViewById(R.id.textView_quiz_totlascore);
        textView_quiz_incorrectscore = findViewById(R.id.textView_quiz_incorrectscore);
        textview_quiz_ans = findViewById(R.id.textview_quiz_ans);


        // The title joins a string resource, a space and the lesson title from les_list; if the
        // lookup fails, only the resource text and the space remain.
        textview_quiztitle.setText(getResources().getString(R.string.voc_quiz_title)+" "+binddata_titlelesson(idless));
        // The total shows how many les_quiz rows belong to this lesson, or an empty text if the
        // count query fails.
        textView_quiz_totlascore.setText(count_quiz(idless));

        btn_option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard blocks further taps until fill_data_question runs 200 ms later and
                // resets answered.
                if (answered) return;
                answered = true;
                // Buttons are numbered 1 to 4 to match les_quiz_ans; for example, an answer text
                // of "3" makes only the third button count as correct.
                if (Integer.parseInt(textview_quiz_ans.getText().toString()) == 1)
                {
                    insert_quizAnswer(textView_question.getText().toString().trim(), "1");
                    ConrrectAns++;

                    // Counts below ten get a leading zero so the score keeps two digits: 7 becomes
                    // "07", while 12 stays "12".
                    if (ConrrectAns < 10) {
                        textView_quiz_correctscore.setText("0" + ConrrectAns);
                    } else
                        {
                        textView_quiz_correctscore.setText(String.valueOf(ConrrectAns));
                    }
                    // The panel fades out over 500 ms, but the next question is posted after 200
                    // ms, so fill_data_question starts during the fade and its own fade-in takes
                    // over.
                    rela_question.animate().alpha(0.0F).setDuration(500).start();
                    // The index is incremented before posting, and the Runnable reads the field
                    // when it runs, so it always sees the new index.
                    questionIndex++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                } else
                    {
                    insert_quizAnswer(textView_question.getText().toString().trim(), "1");
                    inConrrectAns++;

                    if (inConrrectAns < 10) {
                        textView_quiz_incorrectscore.setText("0" + inConrrectAns);
                    } else {
                        textView_quiz_incorrectscore.setText(String.valueOf(inConrrectAns));
                    }
                    rela_question.animate().alpha(0.0F).setDuration(500).start();
                    questionIndex++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                }
            }
        });
        btn_option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered) return;
                answered = true;
                insert_quizAnswer(textView_question.getText().toString().trim(), "2");
                if (Integer.parseInt(textview_quiz_ans.getText().toString()) == 2)
                {
                    ConrrectAns++;

                    if (ConrrectAns < 10) {
                        textView_quiz_correctscore.setText("0" + ConrrectAns);
                    } else {
                        textView_quiz_correctscore.setText(String.valueOf(ConrrectAns));
                    }
                    rela_question.animate().alpha(0.0F).setDuration(500).start();
                    questionIndex++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                } else {
                    insert_quizAnswer(textView_question.getText().toString().trim(), "2");
                    inConrrectAns++;

                    if (inConrrectAns < 10) {
                        textView_quiz_incorrectscore.setText("0" + inConrrectAns);
                    } else {
                        textView_quiz_incorrectscore.setText(String.valueOf(inConrrectAns));
                    }
                    rela_question.animate().alpha(0.0F).setDuration(500).start();
                    questionIndex++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                }
            }
        });
        btn_option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered) return;
                answered = true;
                if (Integer.parseInt(textview_quiz_ans.getText().toString()) == 3)
                {
                    insert_quizAnswer(textView_question.getText().toString().trim(), "3");
                    ConrrectAns++;

                    if (ConrrectAns < 10) {
                        textView_quiz_correctscore.setText("0" + ConrrectAns);
                    } else {
                        textView_quiz_correctscore.setText(String.valueOf(ConrrectAns));
                    }
                    rela_question.animate().alpha(0.0F).setDuration(500).start();
                    questionIndex++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                } else {
                    insert_quizAnswer(textView_question.getText().toString().trim(), "3");
                    inConrrectAns++;

                    if (inConrrectAns < 10) {
                        textView_quiz_incorrectscore.setText("0" + inConrrectAns);
                    } else {
                        textView_quiz_incorrectscore.setText(String.valueOf(inConrrectAns));
                    }
                    rela_question.animate().alpha(0.0F).setDuration(500).start();
                    questionIndex++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                }
            }
        });
        btn_option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered) return;
                answered = true;
                if (Integer.parseInt(textview_quiz_ans.getText().toString()) == 4)
                {
                    insert_quizAnswer(textView_question.getText().toString().trim(), "4");
                    ConrrectAns++;

                    if (ConrrectAns < 10) {
                        textView_quiz_correctscore.setText("0" + ConrrectAns);
                    } else {
                        textView_quiz_correctscore.setText(String.valueOf(ConrrectAns));
                    }
                    rela_question.animate().alpha(0.0F).setDuration(500).start();
                    questionIndex++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                } else {
                insert_quizAnswer(textView_question.getText().toString().trim(), "4");
                inConrrectAns++;

                if (inConrrectAns < 10) {
                    textView_quiz_incorrectscore.setText("0" + inConrrectAns);
                } else {
                    textView_quiz_incorrectscore.setText(String.valueOf(inConrrectAns));
                }
                rela_question.animate().alpha(0.0F).setDuration(500).start();
                questionIndex++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fill_data_question(questionIndex);
                    }
                }, 200);
            }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Ends this activity; answers already written to les_quiz stay there.
     */
    public void imgbtn_back(View v)
    {
        finish();
    }

    /**
     * Loads the question whose les_quiz_id equals row into the views, then starts its sound. row
     * is placed into the WHERE clause as it is. If several rows matched, the loop would leave the
     * last one on screen.
     */
    public void one_question(String row) {
        try{
            SQLiteDatabase db = openOrCreateDatabase("w1100app.db", Context.MODE_PRIVATE, null);
            Cursor  cursor = db.rawQuery("SELECT les_quiz_quesion,les_quiz_op1,les_quiz_op2,les_quiz_op3,les_quiz_op4,les_quiz_ans FROM les_quiz where les_quiz_id ="+  row, null);
            rowItems = new ArrayList<RowItem_lesson_quiz>();
            if  (cursor.moveToFirst()){
                while (cursor.isAfterLast() == false) {

                    // The question is lower-cased and trimmed here; insert_quizAnswer matches
                    // this displayed text against the stored text lower-cased and trimmed alike.
                    textView_question.setText(cursor.getString(cursor.getColumnIndex("les_quiz_quesion")).toLowerCase().trim());
                    // Each stored option is Base64 AES text, decrypted with Decrypt before it is
                    // shown; Decrypt logs a failure itself instead of throwing it.
                    btn_option1.setText(Decrypt(cursor.getString(cursor.getColumnIndex("les_quiz_op1")),"YOUR_DECRYPTION_KEY"));
                    btn_option2.setText(Decrypt(cursor.getString(cursor.getColumnIndex("les_quiz_op2")),"YOUR_DECRYPTION_KEY"));
                    btn_option3.setText(Decrypt(cursor.getString(cursor.getColumnIndex("les_quiz_op3")),"YOUR_DECRYPTION_KEY"));
                    btn_option4.setText(Decrypt(cursor.getString(cursor.getColumnIndex("les_quiz_op4")),"YOUR_DECRYPTION_KEY"));
                    // The answer column is shown as stored, without decryption, because the
                    // listeners parse it directly as a number.
                    textview_quiz_ans.setText(cursor.getString(cursor.getColumnIndex("les_quiz_ans")));

                    cursor.moveToNext();
                }
            }
            cursor.close();

            db.close();
            // The previous question's player is released, even if it is still playing; a player
            // that plays to its end releases itself and clears mp, so each question builds a new one.
            if (mp != null) mp.release();
            mp = new MediaPlayer();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    arg0.release();
                    if(mp == arg0){
                        mp = null;
                    }

                }
            });

            // The sound file is found by the displayed question text; a question "apple" would
            // open voc/apple.mp3 in the assets. A missing file throws, the empty catch swallows
            // it, and the fade-in below is skipped, though fill_data_question fades the panel in
            // right after this call anyway.
            AssetFileDescriptor descriptor = getApplicationContext().getAssets().openFd("voc/"+textView_question.getText().toString().trim()+".mp3");
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare runs synchronously on the UI thread, so the sound is loaded before start is
            // called.
            mp.prepare();
            mp.start();
            rela_question.animate().alpha(1.0F).setDuration(500).start();
        }catch (Exception e){}
    }

    /**
     * Rebuilds the ordered id list for the lesson on every call, so index always maps to the
     * same question. When index equals the count, the result box is shown instead. A lesson with
     * no questions therefore goes straight to the result box.
     */
    public void fill_data_question(int index) {
        // Cleared at the start of each load, which re-enables the option listeners even if the
        // load below fails.
        answered = false;
        try{
            SQLiteDatabase db = openOrCreateDatabase("w1100app.db", Context.MODE_PRIVATE, null);
            Cursor  cursor = db.rawQuery("SELECT les_quiz_id FROM les_quiz where les_quiz_les_section ="+idValue(idless)+" order by les_quiz_id", null);
            rowItems = new ArrayList<RowItem_lesson_quiz>();
            if  (cursor.moveToFirst()){
                while (cursor.isAfterLast() == false) {

                    RowItem_lesson_quiz item = new RowItem_lesson_quiz(cursor.getString(cursor.getColumnIndex("les_quiz_id")));
                    rowItems.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();

            db.close();

            // The index is compared with the list size: for a lesson of 20 questions, indices 0 to
            // 19 show a question and index 20 ends the quiz.
            if(index != rowItems.size())
            {
                one_question(rowItems.get(index).toString());
                rela_question.animate().alpha(1.0F).setDuration(500).start();
            }
            else
            {
                rela_question.animate().alpha(0.0F).setDuration(500).start();
                rela_score.animate().alpha(0.0F).setDuration(500).start();

                // The panels are set to GONE at once, so the result box replaces them without
                // waiting for the fade-outs started just above.
                rela_question.setVisibility(View.GONE);
                rela_score.setVisibility(View.GONE);
                // The final counts are copied before the box becomes visible, so it never shows
                // stale values.
                result_quiz_infinalbox();
                rela_quiz_finalbox.setVisibility(View.VISIBLE);
                rela_quiz_finalbox.animate().alpha(1.0F).setDuration(300).start();
            }
        }catch (Exception e){}
    }
    /**
     * Looks up the lesson title in les_list. With several matching rows the last one wins; with
     * none, or on any error, the result is an empty string.
     */
    private String binddata_titlelesson(String _id) {
        try{
            SQLiteDatabase db = openOrCreateDatabase("w1100app.db", Context.MODE_PRIVATE, null);
            Cursor  cursor = db.rawQuery("SELECT lesson_title FROM les_list where lesson_id ="+  idValue(_id), null);
            String _title="";
            if  (cursor.moveToFirst()){
                while (cursor.isAfterLast() == false) {
                    _title = cursor.getString(cursor.getColumnIndex("lesson_title"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();
            return _title;
        }catch (Exception e){return "";}
    }
    /**
     * Previous answers for the lesson are cleared before the first question loads. On a fresh
     * activity questionIndex is 0, so this loads question 0.
     */
    public void btn_start_quiz(View v)
    {
        // Stored answers for the lesson are cleared before the first question loads, so no choice
        // from an earlier run can remain once new ones are written.
        cleandata_quizAnswer(idless);
        fill_data_question(questionIndex);
        relativeLayout_voc_start.animate().alpha(0.0F).setDuration(500).start();
        relativeLayout_voc_start.setVisibility(View.GONE);
        rela_question.animate().alpha(1.0F).setDuration(500).start();
        rela_score.animate().alpha(1.0F).setDuration(500).start();
        rela_question.setVisibility(View.VISIBLE);
        rela_score.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the quiz by finishing this instance and launching the same intent, so counters,
     * index and views start fresh with the same lesson id.
     */
    public void btn_again_quiz(View v)
    {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
    /**
     * Opens the analysis screen for this lesson, passing the lesson id and the fixed "page" value
     * "QAQ".
     */
    public void btn_analyzing_quiz(View v)
    {
        Intent a = new Intent(lesson_quiz.this, Quiz_AnalyzingQuiz.class);
        a.putExtra("idless", idless);
        a.putExtra("page", "QAQ");
        startActivity(a);
    }

    /**
     * Stores the chosen option number in les_quiz_me for each row whose trimmed, lower-cased
     * question text equals ques. ans is joined into the statement as text; the option listeners
     * pass "1" to "4".
     */
    public void insert_quizAnswer(String ques,String ans) {
        try{
            SQLiteDatabase db = openOrCreateDatabase("w1100app.db", Context.MODE_PRIVATE, null);
            // the question text is bound so quotes in it cannot break the statement
            // and it is matched as one_question shows it, lower-cased and trimmed
            db.execSQL("UPDATE les_quiz SET les_quiz_me ="+ans+" WHERE lower(trim(les_quiz_quesion)) = ?", new Object[]{ques});
            // Errors are swallowed, so a failed write shows no message and the on-screen score
            // still changes.
            db.close();
        }catch (Exception e){}
    }

    /**
     * Sets les_quiz_me back to null for every question of the lesson. Unlike the other helpers, a
     * failure here is shown to the user as a long Toast with the exception text.
     */
    public void cleandata_quizAnswer(String _idless) {
        try{
            SQLiteDatabase db = openOrCreateDatabase("w1100app.db", Context.MODE_PRIVATE, null);
            db.execSQL("UPDATE les_quiz SET les_quiz_me = null where les_quiz_les_section ="+idValue(idless));
            db.close();
        }catch (Exception e){Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();}
    }

    /**
     * Copies the on-screen counts unchanged, so the result box shows the same two-digit form, for
     * example "07".
     */
    public void result_quiz_infinalbox()
    {
        TextView correct = findViewById(R.id.rela_quizbox_final_txtcorrect);
        TextView incorrect = findViewById(R.id.rela_quizbox_final_txtincorrect);

        correct.setText(textView_quiz_correctscore.getText());
        incorrect.setText(textView_quiz_incorrectscore.getText());
    }

    /**
     * Returns the lesson's question count as text for the total view. A bad or missing id makes
     * idValue throw, and the method then returns an empty string.
     */
    public String count_quiz(String _id)
    {
        int numRows;
        try
        {
            SQLiteDatabase db = openOrCreateDatabase("w1100app.db", Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM les_quiz where les_quiz_les_section ="+idValue(_id), null);
            cursor.moveToFirst();
            numRows = cursor.getInt(0);
            cursor.close();
            db.close();
            return Integer.toString(numRows);
        }
        catch (Exception e){return ""; }
    }

    /**
     * Turns the lesson id into a number after trimming, so " 12 " gives 12. A non-numeric or null
     * value throws, and each caller in this class catches that.
     */
    private static long idValue(String value)
    {
        return Long.parseLong(value.trim());
    }

    /**
     * Wraps the base context with Calligraphy so its font handling applies to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Decrypts a Base64 string with AES in CBC mode and PKCS5 padding. The key is the UTF-8 bytes
     * of strKey, cut or zero-padded to 16 bytes. For example, a 20-byte key keeps its first 16
     * bytes, while a 5-byte key is followed by 11 zero bytes.
     */
    public static String Decrypt(String strEncrypt,String strKey) throws Exception
    {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] Key = new byte[16];

        byte[] ordValue = strKey.getBytes("UTF8");

        int len = ordValue.length;
        if (len > Key.length) len = Key.length;

        System.arraycopy(ordValue, 0, Key, 0, len);

        SecretKeySpec k = new SecretKeySpec(Key, "AES");

        // the key bytes also serve as the IV
        c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(Key));

        // If decoding or decryption fails, this zero-filled buffer, sized to the input length,
        // becomes the returned string, so the caller gets that many NUL characters instead of an
        // exception.
        byte[] decryptedVal = new byte[strEncrypt.length()];
        try
        {
            decryptedVal = c.doFinal(Base64.decode(strEncrypt, Base64.DEFAULT));
        }
        catch (Exception ex) {
            Log.i("Erron in Decryption", ex.toString());
        }

        // Every decrypted value is also written to the info log under the tag "Data".
        Log.i("Data", new String(decryptedVal, "UTF8"));
        return new String(decryptedVal, "UTF8");

    }


}
