/*
 * Robolectric tests that drive the lesson quiz and the periodic quiz through the AppTest helpers.
 * Each test opens a quiz and taps option buttons, then checks the running scores, the stored
 * answers, the voice clips and the answer review. The shared answer and review helpers serve both
 * quiz activities and reach the player through voice. Playback is faked so that every clip lasts
 * 60 seconds, and video players are released after each test.
 */
package ir.galremex.w1100c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class QuizTest extends AppTest {

    @Before
    public void voices() {
        // MediaInfo takes a duration and a preparation delay, so every clip lasts 60000 ms and is
        // ready at once; answer relies on this length when it idles a clip to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void release() {
        // Jzvd keeps its players in static state, so releasing them after each test keeps a video
        // opened on the lesson screen from carrying into the next test.
        Jzvd.releaseAllVideos();
    }

    /**
     * Opens the lesson at the given list position and taps its quiz button, then returns the quiz
     * activity that this starts.
     */
    static lesson_quiz lessonQuiz(int position) {
        LessonShow_video video = lesson(position);
        click(video, R.id.btn_linlay_quizlesson);
        return next(video, lesson_quiz.class);
    }

    static MediaPlayer voice(Activity quiz) {
        // Both quiz activities keep their player in a field named mp; any other Activity passed
        // here fails with a ClassCastException.
        return quiz instanceof lesson_quiz ? ((lesson_quiz) quiz).mp : ((Quiz_Dorae_Full) quiz).mp;
    }

    /**
     * Starts the quiz, taps each question's given option twice in quick succession, and checks the running scores
     * and the voice: the first question is answered while its clip plays, the next question releases it, and the
     * second question's clip releases itself when it ends.
     */
    static void answer(Activity quiz, String[] questions, int[] options, String[] scores) {
        click(quiz, R.id.btn_start_quiz);
        // COUNT of a column skips nulls, so zero means that starting left no stored answer in
        // les_quiz; the tests preset answers beforehand, so this proves they were cleared.
        assertEquals("earlier answers are cleared", "0", query("SELECT COUNT(les_quiz_me) FROM les_quiz"));
        assertEquals(View.GONE, quiz.findViewById(R.id.relativeLayout_voc_start).getVisibility());
        int[] buttons = {R.id.btn_option1, R.id.btn_option2, R.id.btn_option3, R.id.btn_option4};
        MediaPlayer first = null;
        for (int i = 0; i < questions.length; i++) {
            assertEquals(questions[i], text(quiz, R.id.textView_question));
            // Each question, the third included, must have its clip playing when it appears.
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(voice(quiz)).getState());
            if (i == 1) {
                assertEquals("the answered question's clip is released", ShadowMediaPlayer.State.END, shadowOf(first).getState());
                MediaPlayer second = voice(quiz);
                // Idles the main looper for whatever is left of the 60000 ms clip so that its
                // completion runs; a clip still at position 0 needs the full 60000 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000 - second.getCurrentPosition()));
                assertEquals("the finished clip is released", ShadowMediaPlayer.State.END, shadowOf(second).getState());
                assertNull(voice(quiz));
            }
            // Kept so that the next pass can check this question's player was released once the
            // question was answered.
            first = voice(quiz);
            // Taps the same option twice, once directly and once through click, to check that the
            // second tap is not counted again in the scores.
            quiz.findViewById(buttons[options[i] - 1]).performClick();
            click(quiz, buttons[options[i] - 1]);
            // Scores are shown zero-padded to two digits, so one right and none wrong reads 01/00.
            assertEquals(scores[i], text(quiz, R.id.textView_quiz_correctscore) + "/" + text(quiz, R.id.textView_quiz_incorrectscore));
            // Idles 200 ms so that the next question or the final box is shown before the next
            // pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rela_quiz_finalbox).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.rela_question).getVisibility());
        // The final box repeats the last running score.
        assertEquals(scores[scores.length - 1], text(quiz, R.id.rela_quizbox_final_txtcorrect) + "/" + text(quiz, R.id.rela_quizbox_final_txtincorrect));
    }

    /** Opens the review from the final box and checks that row {@code row} marks the right option and the user's. */
    static void review(Activity quiz, int button, String page, int row, int right, int mine, String option) {
        click(quiz, button);
        Quiz_AnalyzingQuiz review = next(quiz, Quiz_AnalyzingQuiz.class);
        assertEquals(page, review.getIntent().getStringExtra("page"));
        ListView list = review.findViewById(R.id.listview_analyzingquiz);
        // Each quiz in these tests has three questions, hence three rows.
        assertEquals(3, list.getAdapter().getCount());
        View item = list.getAdapter().getView(row, null, list);
        assertEquals(option, text(item, R.id.quiz_analyzing_txt_option1));
        int[] marks = {R.id.quiz_analyzing_img_option1, R.id.quiz_analyzing_img_option2, R.id.quiz_analyzing_img_option3, R.id.quiz_analyzing_img_option4};
        int[] texts = {R.id.quiz_analyzing_txt_option1, R.id.quiz_analyzing_txt_option2, R.id.quiz_analyzing_txt_option3, R.id.quiz_analyzing_txt_option4};
        for (int i = 0; i < 4; i++) {
            // The tick image is visible only on the right option, with options numbered from 1.
            assertEquals(i + 1 == right ? View.VISIBLE : View.INVISIBLE, item.findViewById(marks[i]).getVisibility());
            // Every option but the user's keeps a plain ColorDrawable background, so the chosen
            // option is told apart by a different background.
            assertEquals(i + 1 != mine, item.findViewById(texts[i]).getBackground() instanceof ColorDrawable);
        }
        click(review, R.id.imgbtn_back);
        assertTrue(review.isFinishing());
    }

    @Test
    public void lessonQuizCountsStoresAndReviewsAnswers() {
        lesson_quiz quiz = lessonQuiz(0);
        // The title joins the quiz title string with the lesson's name.
        assertEquals(quiz.getString(R.string.voc_quiz_title) + " درس 1: خانواده", text(quiz, R.id.textview_quiztitle));
        assertEquals("3", text(quiz, R.id.textView_quiz_totlascore));
        // Presets every answer of lesson 1 so that the cleared-answers check in answer has
        // something to clear.
        exec("UPDATE les_quiz SET les_quiz_me = '4' WHERE les_quiz_les_section = 1");
        // The expected "relative" further down shows that the displayed question does not
        // reproduce this edited value as stored.
        exec("UPDATE les_quiz SET les_quiz_quesion = 'Relative' WHERE les_quiz_id = 1");

        // Options 1, 1 and 3 are right, wrong and right, so the running score goes 01/00, 01/01,
        // 02/01.
        answer(quiz, new String[]{"relative", "marriage", "sibling"}, new int[]{1, 1, 3}, new String[]{"01/00", "01/01", "02/01"});
        // The buttons still show the last question's options after the quiz ends.
        assertEquals("خواهر یا برادر", text(quiz, R.id.btn_option3));
        // Each chosen option number is stored on its question's row, in question order.
        assertEquals("1,1,3", query("SELECT les_quiz_me FROM les_quiz WHERE les_quiz_les_section = 1 ORDER BY les_quiz_id"));

        // Row 1 is the second question, answered with option 1 while option 2 was right; the
        // lesson quiz passes QAQ as the review's page.
        review(quiz, R.id.btn_analyzing_quiz, "QAQ", 1, 2, 1, "طلاق");
        click(quiz, R.id.btn_again_quiz);
        assertTrue(quiz.isFinishing());
        // Again finishes this quiz and opens a fresh one, which still counts three questions.
        assertEquals("3", text(next(quiz, lesson_quiz.class), R.id.textView_quiz_totlascore));
    }

    @Test
    public void lessonWithoutQuestionsGoesStraightToTheFinalBox() {
        // The lesson at position 1 has no quiz questions, so its total is 0.
        lesson_quiz quiz = lessonQuiz(1);
        assertEquals("0", text(quiz, R.id.textView_quiz_totlascore));
        click(quiz, R.id.btn_start_quiz);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rela_quiz_finalbox).getVisibility());
        // With no questions answered, the correct count reads 00.
        assertEquals("00", text(quiz, R.id.rela_quizbox_final_txtcorrect));
        click(quiz, R.id.imgbtn_back);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void periodicQuizCountsStoresAndReviewsAnswers() {
        MainActivity main = start();
        tapRow((ListView) main.findViewById(R.id.listview_quiz_dore), 0);
        Quiz_Dorae_Full quiz = next(main, Quiz_Dorae_Full.class);
        assertEquals("آزمون دوره‌ای درس‌های ۱ و ۲", text(quiz, R.id.textview_quiztitle));
        assertEquals("3", text(quiz, R.id.textView_quiz_totlascore));
        // Presets the group's answers so that answer can check they are cleared on start.
        exec("UPDATE les_quiz SET les_quiz_me = '1' WHERE les_quiz_group = 1");

        // Options 2, 4 and 3 are right, wrong and right, so the scores match those of the lesson
        // quiz.
        answer(quiz, new String[]{"ancestor", "journey", "luggage"}, new int[]{2, 4, 3}, new String[]{"01/00", "01/01", "02/01"});
        assertEquals("چمدان", text(quiz, R.id.btn_option3));
        assertEquals("2,4,3", query("SELECT les_quiz_me FROM les_quiz WHERE les_quiz_group = 1 ORDER BY les_quiz_id"));

        // The second question was answered with option 4 while option 1 was right; the periodic
        // quiz passes QADQ as the review's page.
        review(quiz, R.id.btn_analyzing_quiz_dorae, "QADQ", 1, 1, 4, "سفر");
        click(quiz, R.id.btn_again_quizdorae);
        assertTrue(quiz.isFinishing());
        // Again replaces this quiz with a new periodic quiz activity, which the back button then
        // closes.
        Quiz_Dorae_Full again = next(quiz, Quiz_Dorae_Full.class);
        click(again, R.id.imgbtn_back);
        assertTrue(again.isFinishing());
    }
}
