package sr.daiv.france.adapter;

import sr.daiv.france.entity.Lesson2;

/**
 * Told when a group header or a lesson of the catalogue grid is tapped.
 */
public interface ItemListener {
    void onEntrySelected(Group entry);

    void onLessonClicked(Lesson2 lesson);
}
