/*
 * Plain data record pairing a Chinese string with its foreign counterpart, plus a category number,
 * an id, a favorite flag and a difficulty level. The fields are protected so subclasses can reach
 * them directly, and only getters are offered.
 */
package sr.daiv.france.entity;

public class Record {

    protected String chinese;
    protected String foreign;
    protected int classify;
    protected int sid;
    protected boolean favorite;
    protected int difficulty;

    public Record() {
    }

    /**
     * Every field is stored as given; the no-argument constructor leaves the strings null, the
     * ints 0 and favorite false.
     */
    public Record(String chinese, String foreign, int classify, int sid, boolean favorite, int difficulty) {
        this.chinese = chinese;
        this.foreign = foreign;
        this.classify = classify;
        this.sid = sid;
        this.favorite = favorite;
        this.difficulty = difficulty;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public int getSid() {
        return sid;
    }

    public String getChinese() {
        return chinese;
    }

    public String getForeign() {
        return foreign;
    }

    public int getClassify() {
        return classify;
    }

    @Override
    public String toString() {
        // Debug text showing the two strings, the category and the id; favorite and difficulty are
        // left out.
        return "[chin=" + chinese + "],[foregin=" + foreign + "],[classify=" + classify + "],[sid=" + sid;
    }
}
