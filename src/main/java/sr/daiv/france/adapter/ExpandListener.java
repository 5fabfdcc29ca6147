/*
 * One callback that passes a group and the open state requested for it.
 */
package sr.daiv.france.adapter;

/**
 * Told when a group header is opened or closed.
 */
public interface ExpandListener {
    void setExpanded(Group group, boolean expanded);
}
