/*
 * Keeps at most one looping MIDI player, opened from AssetLoader and started only while enabled; a
 * new path stops and closes the current one first.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Loops one MIDI track at a time.
 */
public final class SoundPlayer {
    public static int volume = 100;
    private Player player = null;
    private String track = null;
    private boolean enabled = false;

    public void play(String path) {
        if (!enabled) return;
        // The same track keeps playing.
        if (player != null && path.equals(track)) return;
        stop();
        // On failure player stays null and stop() has cleared track, so the next play() of the
        // same path tries again.
        try {
            player = Manager.createPlayer(AssetLoader.open(path), "audio/midi");
            player.setLoopCount(-1);
            player.start();
            track = path;
        } catch (Exception e) {
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
            }
            player.close();
            player = null;
        }
        track = null;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
