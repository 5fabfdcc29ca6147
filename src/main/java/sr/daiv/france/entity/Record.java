package sr.daiv.france.entity;

/**
 * Data holder for one stored entry; the fields are protected, so subclasses can set them directly.
 */
public class Record {

    protected String chinese;
    protected String foreign;
    protected int classify;
    protected int sid;
    protected boolean enabled;
    protected int order;

    public Record() {
    }

    /**
     * Every field is stored as given; the no-argument constructor leaves the strings null, the
     * ints 0 and enabled false.
     */
    public Record(String chinese, String foreign, int classify, int sid, boolean enabled, int order) {
        this.chinese = chinese;
        this.foreign = foreign;
        this.classify = classify;
        this.sid = sid;
        this.enabled = enabled;
        this.order = order;
    }

    public boolean isEnabled() {
        return enabled;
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
        return "[chin=" + chinese + "],[foregin=" + foreign + "],[classify=" + classify + "],[sid=" + sid;
    }
}
