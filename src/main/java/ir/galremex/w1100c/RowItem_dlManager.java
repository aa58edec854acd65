package ir.galremex.w1100c;

/**
 * One lesson of les_list in the download manager: its id, English and Persian titles and the size
 * of its video.
 */
public class RowItem_dlManager {

    private String lesson_id;
    private String lesson_title_en;
    private String lesson_title;
    private String lesson_size_video;

    public RowItem_dlManager(String lesson_id, String lesson_title_en, String lesson_title, String lesson_size_video) {
        this.lesson_id = lesson_id;
        this.lesson_title_en = lesson_title_en;
        this.lesson_title = lesson_title;
        this.lesson_size_video = lesson_size_video;
    }

    public String getIdless() {
        return lesson_id;
    }

    public String getTitleEn() {
        return lesson_title_en;
    }

    public String getTitle() {
        return lesson_title;
    }

    public String getSizeVideo() {
        return lesson_size_video;
    }
}
