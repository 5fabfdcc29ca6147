/*
 * Callback that a page implements so its owner can ask it to reload, for example after background
 * loading ends.
 */
package sr.daiv.france.adapter;

public interface Refreshable {
    public void refresh();
}
