/*
 * An immutable pair of name and index. Nothing here checks the index, so the encoding is kept only
 * by the code that builds the lessons.
 */
package sr.daiv.france.entity;

/**
 * A lesson of the catalogue grid; its index is group × 100 + position in the group.
 */
public class CatalogueLesson {
    private final String name;
    private final int index;

    public CatalogueLesson(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
