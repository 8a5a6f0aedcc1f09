/*
 * Plays one MIDI resource through a MMAPI Player that the first play builds and later plays reuse.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * A MIDI resource played through a MMAPI Player, created on first play.
 */
public final class Sound {
    public String resource;
    public Player player;

    public Sound(String resource) {
        this.resource = resource;
    }

    public final void play(int loopCount) {
        try {
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
            }
            // A loop count of -1 repeats the music until it is stopped; a restarted Player goes on
            // from where it stopped.
            player.setLoopCount(loopCount);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        // Before any play there is no Player, and stop does nothing.
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }
}
