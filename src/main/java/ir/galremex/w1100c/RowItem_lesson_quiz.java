package ir.galremex.w1100c;

/**
 * The id of one les_quiz question; the quizzes pass toString() on as the question id.
 */
public class RowItem_lesson_quiz {

    private String les_quiz_id;

    public RowItem_lesson_quiz(String les_quiz_id) {
        this.les_quiz_id = les_quiz_id;
    }

    @Override
    public String toString() {
        return les_quiz_id;
    }
}
