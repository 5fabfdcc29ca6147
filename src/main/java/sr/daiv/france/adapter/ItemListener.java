/*
 * Two callbacks that keep header taps, which carry the Group, apart from lesson taps, which carry
 * the CatalogueLesson.
 */
package sr.daiv.france.adapter;

import sr.daiv.france.entity.CatalogueLesson;

/**
 * Told when a group header or a lesson of the catalogue grid is tapped.
 */
public interface ItemListener {
    void onEntrySelected(Group entry);

    void onLessonClicked(CatalogueLesson lesson);
}
