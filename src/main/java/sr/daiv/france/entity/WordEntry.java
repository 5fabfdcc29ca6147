/*
 * Holds a Chinese and a foreign string tagged with a category id and an entry id; the no-argument
 * constructor leaves the ids 0 and the strings null.
 */
package sr.daiv.france.entity;

public class WordEntry {
    private int categoryId;
    private int id;
    private String chinese;
    private String foreign;

    public WordEntry() {
    }

    public WordEntry(int classifyId, int sid, String chinese, String foreign) {
        this.categoryId = classifyId;
        this.id = sid;
        this.chinese = chinese;
        this.foreign = foreign;
    }

    public int getId() {
        return id;
    }

    public String getChinese() {
        return chinese;
    }

    @Override
    public String toString() {
        return "[_id=" + id + "][cid=" + categoryId + "],[zh=" + chinese + "],[en=" + foreign + "]";
    }
}
