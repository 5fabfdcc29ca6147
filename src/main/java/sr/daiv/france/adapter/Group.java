/*
 * Holds a header's fixed title and an expanded flag, which other code sets directly because the
 * field is public and mutable.
 */
package sr.daiv.france.adapter;

/**
 * A header of the catalogue grid; its children show while it is expanded.
 */
public class Group {
    private final String title;
    public boolean expanded;

    public Group(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
