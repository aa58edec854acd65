package ir.galremex.w1100c;

/**
 * One row of "SELECT * FROM les_list" in the lesson video screen's list, by column position:
 * column 0 is the lesson id, which getLessonId() gives.
 */
public class RowItem_listlesson {

    private String lesson_id;
    private String title_en;
    private String title;

    public RowItem_listlesson(String lesson_id, String title_en, String title) {
        this.lesson_id = lesson_id;
        this.title_en = title_en;
        this.title = title;
    }

    public String getLessonId() {
        return lesson_id;
    }

    public String getTitleEn() {
        return title_en;
    }

    public String getTitle() {
        return title;
    }
}
