/*
 * Two callbacks, each carrying the index of the clip it concerns.
 */
package sr.daiv.france.adapter;

/**
 * Told when a clip of AudioPlayer is prepared and when it completes.
 */
public interface PlaybackListener {
    void onClipPrepared(int index);

    void onClipCompleted(int index);
}
