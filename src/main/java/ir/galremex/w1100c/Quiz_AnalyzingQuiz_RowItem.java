/*
 * Value object with private fields, no setters and one getter per field, built by
 * Quiz_AnalyzingQuiz from one les_quiz row and handed in a list to
 * Quiz_AnalyzingQuize_Custom_adapter.
 */
package ir.galremex.w1100c;

/**
 * One reviewed question: its text, its four decrypted options, the right option ("1" to "4") and
 * the option the user chose.
 */
public class Quiz_AnalyzingQuiz_RowItem {

    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    /**
     * Stored as text, not an index, so comparing it with answer_me is a string comparison of
     * option numbers.
     */
    private String answer;
    /**
     * Taken unchanged from les_quiz_me, so it holds whatever the quiz screen saved there.
     */
    private String answer_me;

    public Quiz_AnalyzingQuiz_RowItem(String question, String option1, String option2, String option3,
                                      String option4, String answer, String answer_me) {
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.answer = answer;
        this.answer_me = answer_me;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswer_me() {
        return answer_me;
    }
}
