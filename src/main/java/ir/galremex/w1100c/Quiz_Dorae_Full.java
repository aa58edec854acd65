/*
 * Runs a four-option quiz over one question group, whose id arrives as the "id_QuizDorae" extra,
 * reading every question from the local SQLite database w1100app.db. The start button clears
 * earlier stored answers and loads index 0; fill_data_question lists the group's question ids in
 * id order and hands one to one_question, which fills the question, the decrypted options and a
 * hidden answer view, then plays a matching mp3 asset. Each option tap stores the chosen number in
 * les_quiz_me, bumps a counter, advances questionIndex and loads the next question 200 ms later.
 * After the last question, a final box shows the two scores. The handlers and loaders share
 * questionIndex, the counters, the answered flag, the media player and the group id.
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

//database: ==>  les_quiz_id	les_quiz_quesion	les_quiz_op1	les_quiz_op2	les_quiz_op3	les_quiz_op4	les_quiz_ans	les_quiz_group	les_quiz_me





public class Quiz_Dorae_Full extends AppCompatActivity {

    /**
     * Panel that fades out on each answer and back in when the next question is loaded.
     */
    RelativeLayout rela_question;
    RelativeLayout rela_quiz_finalbox;
    /**
     * Start panel, hidden for good once btn_start_quiz runs.
     */
    LinearLayout relativeLayout_voc_start;
    LinearLayout rela_score;

    TextView textView_question;
    Button btn_option1;
    Button btn_option2;
    Button btn_option3;
    Button btn_option4;
    TextView textview_quiztitle;
    TextView textView_quiz_correctscore;
    TextView textView_quiz_incorrectscore;
    TextView textView_quiz_totlascore;
    /**
     * Holds the current question's correct option number as text; the option handlers parse it and
     * compare it with their own number.
     */
    TextView textview_quiz_ans;

    /**
     * Rebuilt on every load; in fill_data_question it holds the group's question ids in
     * les_quiz_id order, so a list index maps to one question.
     */
    List<RowItem_lesson_quiz> rowItems;
    /**
     * Player for the current question's audio; set to null by its completion listener once it has
     * finished and been released.
     */
    MediaPlayer mp ;

    //score quizzes
    int questionIndex = 0; // index of current question
    /**
     * Running counts of right and wrong answers in this activity instance; restarting the quiz
     * starts a new instance, which begins again at zero.
     */
    int ConrrectAns = 0;
    int inConrrectAns = 0;
    // set by the first tap on an option and cleared when the next question loads, so a second tap in between is ignored
    boolean answered = false;
    String ans = "";

    /**
     * Quiz group id from the intent; every group query and the answer reset filter on it, and it
     * is passed on to the analysis screen.
     */
    String idless;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_dorae_full);

        getSupportActionBar().hide(); // hide the title bar

        //get id quiz
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the extra is missing, idless stays null and the group queries bind null.
            idless = extras.getString("id_QuizDorae");
        }

        rela_question = this.findViewById(R.id.rela_question);
        rela_quiz_finalbox = this.findViewById(R.id.rela_quiz_finalbox);
        rela_score= this.findViewById(R.id.rela_score);

        relativeLayout_voc_start = this.findViewById(R.id.relativeLayout_voc_start);


        textView_question = this.findViewById(R.id.textView_question);
        btn_option1 = this.findViewById(R.id.btn_option1);
        btn_option2 = this.findViewById(R.id.btn_option2);
        btn_option3 = this.findViewById(R.id.btn_option3);
        btn_option4 = this.findViewById(R.id.btn_option4);
        textview_quiztitle = this.findViewById(R.id.textview_quiztitle);
        textView_quiz_correctscore = this.findViewById(R.id.textView_quiz_correctscore);
        textView_quiz_totlascore = this.findViewById(R.id.textView_quiz_totlascore);
        textView_quiz_incorrectscore = this.findViewById(R.id.textView_quiz_incorrectscore);
        textview_quiz_ans = this.findViewById(R.id.textview_quiz_ans);

        //set title quiz doreyi
        textview_quiztitle.setText(binddata_titlelesson(idless));
        //set count quiz
        textView_quiz_totlascore.setText(count_quiz(idless));





        // option buttons

        //option 1
        btn_option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered) return;
                answered = true;

                // The option number is compared with the stored answer text; both branches store
                // "1" as the user's choice for this question, matched by question text.
                if (Integer.parseInt(textview_quiz_ans.getText().toString()) == 1) {

                    //insert data mobile
                    insert_quizAnswer(textView_question.getText().toString().trim(),"1");

                    // Scores below 10 get a leading zero so the counter keeps two digits: 7 shows
                    // as "07", 12 shows as "12".
                    ConrrectAns += 1;
                    if (ConrrectAns<10) {
                        textView_quiz_correctscore.setText("0"+ConrrectAns);
                    }else {
                        textView_quiz_correctscore.setText(String.valueOf(ConrrectAns));
                    }
                    // The fade starts here, but the next question is loaded after only 200 ms of
                    // its 500 ms; one_question and fill_data_question then fade the panel back to
                    // full opacity.
                    rela_question.animate().alpha(0f).setDuration(500).start();
                    // The index is bumped before the delayed load, so the Runnable reads the new
                    // value, e.g. 0 becomes 1 and the second question in the group loads.
                    questionIndex += 1;

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);

                }else {
                    //if answer false

                    //insert data mobile
                    insert_quizAnswer(textView_question.getText().toString().trim(),"1");

                    inConrrectAns += 1;
                    if (inConrrectAns<10){
                        textView_quiz_incorrectscore.setText("0"+inConrrectAns);
                    }else {
                        textView_quiz_incorrectscore.setText(String.valueOf(inConrrectAns));
                    }
                    rela_question.animate().alpha(0f).setDuration(500).start();
                    questionIndex += 1;

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                }

            }
        });

        //option 2
        btn_option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered) return;
                answered = true;

                //insert data mobile
                insert_quizAnswer(textView_question.getText().toString().trim(),"2");

                // Same flow as option 1: compare with the stored answer, bump the matching counter
                // with two-digit display, fade out and load the next index after 200 ms.
                if (Integer.parseInt(textview_quiz_ans.getText().toString()) == 2) {
                    ConrrectAns += 1;
                    if (ConrrectAns<10) {
                        textView_quiz_correctscore.setText("0"+ConrrectAns);
                    }else {
                        textView_quiz_correctscore.setText(String.valueOf(ConrrectAns));
                    }
                    rela_question.animate().alpha(0f).setDuration(500).start();
                    questionIndex += 1;

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);

                }else {
                    //if answer false

                    //insert data mobile
                    insert_quizAnswer(textView_question.getText().toString().trim(),"2");

                    inConrrectAns += 1;
                    if (inConrrectAns<10){
                        textView_quiz_incorrectscore.setText("0"+inConrrectAns);
                    }else {
                        textView_quiz_incorrectscore.setText(String.valueOf(inConrrectAns));
                    }

                    rela_question.animate().alpha(0f).setDuration(500).start();
                    questionIndex += 1;

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                }

            }
        });

        //option 3
        btn_option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered) return;
                answered = true;


                // Same flow as option 1, with "3" stored as the choice in both branches.
                if (Integer.parseInt(textview_quiz_ans.getText().toString()) == 3) {
                    //insert data mobile
                    insert_quizAnswer(textView_question.getText().toString().trim(),"3");

                    ConrrectAns += 1;
                    if (ConrrectAns<10) {
                        textView_quiz_correctscore.setText("0"+ConrrectAns);
                    }else {
                        textView_quiz_correctscore.setText(String.valueOf(ConrrectAns));
                    }
                    rela_question.animate().alpha(0f).setDuration(500).start();
                    questionIndex += 1;

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);

                }else {
                    //if answer false

                    //insert data mobile
                    insert_quizAnswer(textView_question.getText().toString().trim(),"3");

                    inConrrectAns += 1;
                    if (inConrrectAns<10){
                        textView_quiz_incorrectscore.setText("0"+inConrrectAns);
                    }else {
                        textView_quiz_incorrectscore.setText(String.valueOf(inConrrectAns));
                    }
                    rela_question.animate().alpha(0f).setDuration(500).start();
                    questionIndex += 1;

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);
                }


            }
        });

        //option 4
        btn_option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered) return;
                answered = true;


                // Same flow as option 1, with "4" stored as the choice in both branches.
                if (Integer.parseInt(textview_quiz_ans.getText().toString()) == 4) {
                    //insert data mobile
                    insert_quizAnswer(textView_question.getText().toString().trim(),"4");

                    ConrrectAns += 1;
                    if (ConrrectAns<10) {
                        textView_quiz_correctscore.setText("0"+ConrrectAns);
                    }else {
                        textView_quiz_correctscore.setText(String.valueOf(ConrrectAns));
                    }
                    rela_question.animate().alpha(0f).setDuration(500).start();
                    questionIndex += 1;

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fill_data_question(questionIndex);
                        }
                    }, 200);

                }else {
                    //if answer false

                    //insert data mobile
                    insert_quizAnswer(textView_question.getText().toString().trim(),"4");

                    inConrrectAns += 1;
                    if (inConrrectAns<10){
                        textView_quiz_incorrectscore.setText("0"+inConrrectAns);
                    }else {
                        textView_quiz_incorrectscore.setText(String.valueOf(inConrrectAns));
                    }
                    rela_question.animate().alpha(0f).setDuration(500).start();
                    questionIndex += 1;

                    new Handler().postDelayed(new Runnable() {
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

    // back button click
    public void imgbtn_back(View view) {
        finish();
    }


    // loads one question by its id
    public void one_question(String questionId){
        // Any failure here, including a missing audio asset, is swallowed; the option texts
        // already set stay on screen.
        try {
            SQLiteDatabase myDB = this.openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            Cursor resultSet = myDB.rawQuery("SELECT les_quiz_quesion,les_quiz_op1,les_quiz_op2,les_quiz_op3,les_quiz_op4,les_quiz_ans FROM les_quiz where les_quiz_id = ?", new String[]{questionId});

            rowItems = new ArrayList<RowItem_lesson_quiz>();
            // If the id matched more than one row, each pass overwrites the views, so the last row
            // is what is shown.
            if(resultSet.moveToFirst() ) {
                do {
                    textView_question.setText(resultSet.getString(resultSet.getColumnIndex("les_quiz_quesion")));
                    //decription
                    btn_option1.setText(Decrypt(resultSet.getString(resultSet.getColumnIndex("les_quiz_op1")),"en504#914$5262"));
                    btn_option2.setText(Decrypt(resultSet.getString(resultSet.getColumnIndex("les_quiz_op2")),"en504#914$5262"));
                    btn_option3.setText(Decrypt(resultSet.getString(resultSet.getColumnIndex("les_quiz_op3")),"en504#914$5262"));
                    btn_option4.setText(Decrypt(resultSet.getString(resultSet.getColumnIndex("les_quiz_op4")),"en504#914$5262"));
                    textview_quiz_ans.setText(resultSet.getString(resultSet.getColumnIndex("les_quiz_ans")));

                } while (resultSet.moveToNext());
            }
            resultSet.close();
            myDB.close();

            // play voc

            // the previous question's player is released, even if it is still playing or never started
            if (mp != null) mp.release();
            // A new player is made for each question, because the old one has just been released
            // and cannot be reused.
            mp = new MediaPlayer();

            // voice question
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                    // Only clears the field if it still points at this player, so a newer
                    // question's player is never dropped; one_question then skips release on null.
                    if (mp == player) {
                        mp = null;
                    }
                }

            });

            // The audio file is looked up by the trimmed question text, e.g. "voc/" + text +
            // ".mp3"; if it is absent, openFd throws and the rest of the try block is skipped.
            AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("voc/" + textView_question.getText().toString().trim() + ".mp3");
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            mp.start();

            rela_question.animate().alpha(1f).setDuration(500).start();

        }catch (Exception e){
        }

    }


    // shows the question at this index of the group, or the final box
    public void fill_data_question(int index){
        // Unlocks the option buttons for the question about to be shown; it runs before the try,
        // so it happens even if loading fails.
        answered = false;
        try {

            SQLiteDatabase myDB = this.openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            // The id list is queried again on each call, so the order always comes from
            // les_quiz_id rather than from any cached list.
            Cursor resultSet = myDB.rawQuery("SELECT les_quiz_id FROM les_quiz where les_quiz_group = ? order by les_quiz_id", new String[]{idless});

            rowItems = new ArrayList<RowItem_lesson_quiz>();
            if(resultSet.moveToFirst() ) {
                do {

                    RowItem_lesson_quiz items = new RowItem_lesson_quiz(resultSet.getString(resultSet.getColumnIndex("les_quiz_id")));
                    rowItems.add(items);

                } while (resultSet.moveToNext());
            }
            resultSet.close();
            myDB.close();

            // show next question, or the final box after the last one
            if (index != rowItems.size()){
                one_question(rowItems.get(index).toString());
                // Fades the panel in here as well, so it still reappears when one_question stops
                // early, such as when no audio file exists.
                rela_question.animate().alpha(1f).setDuration(500).start();
            }else {

                //hide data
                rela_question.animate().alpha(0f).setDuration(500).start();
                rela_score.animate().alpha(0f).setDuration(500).start();
                // The panels are set to GONE at once, so the 500 ms fades started just above are
                // not seen.
                rela_question.setVisibility(View.GONE);
                rela_score.setVisibility(View.GONE);

                //fill data final
                result_quiz_infinalbox();

                rela_quiz_finalbox.setVisibility(View.VISIBLE);
                rela_quiz_finalbox.animate().alpha(1f).setDuration(300).start();

            }


        }catch (Exception e){
        }

    }


    // get title in content
    private String binddata_titlelesson(String idless){
        try {
            //get data text from database
            String title = "";
            SQLiteDatabase myDB = this.openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            // Returns the title of the last matching row, or "" when none match or the query
            // fails.
            Cursor resultSet = myDB.rawQuery("SELECT les_quiz_dore_title FROM less_guiz_doreyi where les_quiz_dore_id = ?", new String[]{idless});
            if(resultSet.moveToFirst() ) {
                do {
                    title = resultSet.getString(resultSet.getColumnIndex("les_quiz_dore_title"));
                } while (resultSet.moveToNext());
            }
            resultSet.close();
            myDB.close();
            return title;
        }catch (Exception e){
            return "";
        }
    }


    //button start quiz
    public void btn_start_quiz(View view) {

        //clean data qan ans
        cleandata_quizAnswer(idless);

        //fill data
        fill_data_question(questionIndex);

        relativeLayout_voc_start.animate().alpha(0f).setDuration(500).start();
        relativeLayout_voc_start.setVisibility(View.GONE);

        rela_question.animate().alpha(1f).setDuration(500).start();
        rela_score.animate().alpha(1f).setDuration(500).start();
        rela_question.setVisibility(View.VISIBLE);
        rela_score.setVisibility(View.VISIBLE);


    }


    //button again quiz
    public void btn_again_quizdorae(View view) {

        // Restarts by finishing and relaunching with the same intent, so the group id extra
        // carries over and every field and view starts fresh.
        final Intent intent = getIntent();
        finish();
        startActivity(intent);



    }


    // analyzing quiz
    public void btn_analyzing_quiz_dorae(View view) {
        Intent intent = new Intent(Quiz_Dorae_Full.this,Quiz_AnalyzingQuiz.class);
        // "page" carries a fixed marker string alongside the group id.
        intent.putExtra("idless",idless);
        intent.putExtra("page","QADQ");
        startActivity(intent);
    }


    // save offline---------------

    //mobile store any answer offline
    public void insert_quizAnswer(String strquestion, String answer){
        try {
            // store the chosen option for this question
            SQLiteDatabase database = this.openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            // The answer is placed into the SQL text as a literal and the question text is bound;
            // every row with the same question text is updated, whatever its group.
            database.execSQL("UPDATE les_quiz SET les_quiz_me ="+answer+" WHERE les_quiz_quesion = ?", new Object[]{strquestion});
            database.close();
        }catch (Exception e){
        }
    }

    // Clear data mobile qusion
    public void cleandata_quizAnswer(String strquestion){
        try {
            SQLiteDatabase database = this.openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            // Clears the stored choice for every question in the group held by the idless field,
            // which is the value passed in by btn_start_quiz; any failure is shown to the user as
            // a toast.
            database.execSQL("UPDATE les_quiz SET les_quiz_me = null where les_quiz_group = ?", new Object[]{idless});
            database.close();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    // show scores in final box
    public void result_quiz_infinalbox(){
        TextView textView_correctscore = findViewById(R.id.rela_quizbox_final_txtcorrect);
        TextView textView_incorrectscore = findViewById(R.id.rela_quizbox_final_txtincorrect);
        // Copies the already padded texts, so the final box shows the same "07"-style format as
        // the live scores.
        textView_correctscore.setText(textView_quiz_correctscore.getText());
        textView_incorrectscore.setText(textView_quiz_incorrectscore.getText());
    }


    // int count rows list quiz dore
    public String count_quiz(String id_quizDore){
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("w1100app.db", MODE_PRIVATE, null);
            // COUNT(*) always yields one row, so moveToFirst succeeds; an empty group gives "0",
            // and "" is returned only if the query throws.
            Cursor mcursor = db.rawQuery("SELECT COUNT(*) FROM les_quiz where les_quiz_group = ?", new String[]{id_quizDore});
            mcursor.moveToFirst();
            int icount = mcursor.getInt(0);

            mcursor.close();
            db.close();

            return Integer.toString(icount);

        }catch (Exception e){
            return "";
        }


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its custom fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }




    // decryption function
    public static String Decrypt(String text, String key) throws Exception {

        // The key text is made into a 16-byte AES key that also serves as the IV; the input is
        // Base64 text.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyBytes= new byte[16];
        //Decrypt
        byte[] b= key.getBytes("UTF-8");
        int len= b.length;
        // Keys longer than 16 UTF-8 bytes are cut to their first 16; a shorter key fills only the
        // front of the array.
        if (len > keyBytes.length) len = keyBytes.length;
        System.arraycopy(b, 0, keyBytes, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE,keySpec,ivSpec);
        // This array is what gets converted if doFinal throws, since the failure is only logged
        // and execution carries on.
        byte[] results = new byte[text.length()];
        try{
            results = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        }catch (Exception e){
            Log.i("Erron in Decryption", e.toString());
        }
        Log.i("Data", new String(results,"UTF-8"));
        // The decrypted bytes are read back as UTF-8 text.
        return new String(results,"UTF-8");
    }
}
