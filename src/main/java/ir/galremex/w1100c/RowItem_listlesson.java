package ir.galremex.w1100c;

/**
 * One row of "SELECT * FROM les_list" in the lesson video screen's list, by column position:
 * column 0 is the lesson id, which getPicitem() gives.
 */
public class RowItem_listlesson {

    private String pic_item;
    private String title_item;
    private String id_item;

    public RowItem_listlesson(String pic_item, String title_item, String id_item) {
        this.pic_item = pic_item;
        this.title_item = title_item;
        this.id_item = id_item;
    }

    public String getPicitem() {
        return pic_item;
    }

    public String getTitleitem() {
        return title_item;
    }

    public String getIditem() {
        return id_item;
    }
}
