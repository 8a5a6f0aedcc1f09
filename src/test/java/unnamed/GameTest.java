/*
 * Plays a started game through Host, one frame per key, and checks the screen state, the music
 * Player, the timer and what a paint draws, as pixels or strings. All tests share one canvas, so
 * each begins by starting a new game from the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.DOWN;
import static unnamed.Host.FIRE;
import static unnamed.Host.LEFT_SOFT;
import static unnamed.Host.RIGHT_SOFT;
import static unnamed.Host.UP;
import static unnamed.Host.paint;
import static unnamed.Host.press;
import static unnamed.Host.texts;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class GameTest {
    MainCanvas canvas;

    @Before
    public void startGame() throws InterruptedException {
        canvas = Host.start();
        // Sound on, so starting the game plays the music; images loaded, so startGame has them to
        // let go; item 0 is start.
        canvas.soundOn = true;
        canvas.setScreen((byte) 2);
        canvas.menu.loadImages();
        canvas.menu.menuIndex = 0;
        press(FIRE);
    }

    @Test
    public void startGamePaintsTheTableAndPlaysMusic() {
        assertEquals(0, canvas.state);
        assertEquals(9, canvas.stage);
        assertNull(canvas.menu.coverImage);
        assertEquals(Player.STARTED, canvas.music.player.getState());
        assertSame(canvas.dialogRequest, canvas.getDialog(-1754547419));
        assertTrue(canvas.dialogRequest.pending);
        int[] frame = paint();
        // For the usual table the bar ends at row 26: pixel (64, 26) is bar and (64, 27) is table.
        assertEquals(canvas.barColor, frame[64 + 128 * 26]);
        assertNotEquals(canvas.barColor, frame[64 + 128 * 27]);
        canvas.tableType = 7;
        frame = paint();
        // Put back before the check, so a failure still leaves the shared canvas on the usual
        // table.
        canvas.tableType = 0;
        assertEquals(canvas.barColor, frame[64 + 128 * 50]);
    }

    @Test
    public void softKeyPausesAndPauseMenuDrivesTheGame() {
        press(RIGHT_SOFT);
        assertTrue(canvas.paused);
        assertEquals(9, canvas.state);
        // A stopped Player is left PREFETCHED.
        assertEquals(Player.PREFETCHED, canvas.music.player.getState());
        String texts = texts();
        assertTrue(texts.contains("Continue"));
        assertTrue(texts.contains("Sound:On"));
        assertTrue(texts.contains("Quit"));
        assertTrue(texts.contains("New game"));
        assertFalse(texts.contains("Vibration"));
        // The cursor starts on Continue: down reaches Sound and fire turns it off; then fire turns
        // it back on, up returns to Continue, and fire resumes the game.
        press(DOWN, FIRE);
        assertFalse(canvas.soundOn);
        press(FIRE, UP, FIRE);
        assertEquals(0, canvas.state);
        assertFalse(canvas.paused);
        assertEquals(Player.STARTED, canvas.music.player.getState());
        // A soft key on the pause menu goes back to the game.
        press(LEFT_SOFT, RIGHT_SOFT);
        assertEquals(0, canvas.state);
    }

    @Test
    public void quitAndNewGameAskFirst() {
        // Two downs from Continue skip Vibration and land on Quit, index 3.
        press(LEFT_SOFT, DOWN, DOWN, FIRE);
        assertEquals(3, canvas.state);
        assertEquals(1, canvas.confirmAction);
        assertEquals(1, canvas.dialogBackdrop);
        assertTrue(texts().contains("quit?"));
        // Pixel (5, 5) shows the game's bar behind the dialog.
        assertEquals(canvas.barColor, paint()[5 + 128 * 5]);
        press(RIGHT_SOFT);
        assertEquals(9, canvas.state);
        // The cursor stops at the bottom, so three downs reach New game, index 4.
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(0, canvas.confirmAction);
        assertTrue(texts().contains("game?"));
        Dialog timer = canvas.dialogRequest;
        press(FIRE);
        assertEquals(0, canvas.state);
        assertNotSame(timer, canvas.dialogRequest);
        press(LEFT_SOFT, DOWN, DOWN, FIRE, FIRE);
        assertEquals(2, canvas.state);
        assertNotNull(canvas.menu.coverImage);
    }

    @Test
    public void modeSwitchesOnlyOnceTheTimerIsDone() {
        canvas.gameMode = 0;
        press(LEFT_SOFT);
        assertTrue(canvas.dialogRequest.pending);
        assertEquals(0, canvas.gameMode);
        // At most 100 frames; the timer is done after 60.
        for (int i = 0; i < 100 && !canvas.dialogRequest.done; i++) {
            canvas.frame();
        }
        assertFalse(canvas.dialogRequest.pending);
        assertEquals(4, canvas.gameMode);
        canvas.gameMode = 0;
        // A paint after the switch does not switch the mode again.
        paint();
        assertEquals(0, canvas.gameMode);
    }

    @Test
    public void pauseCursorSkipsVibrationAndStopsAtBothEnds() {
        press(LEFT_SOFT, UP);
        MenuScreen menu = canvas.menu;
        assertEquals(0, menu.cursorIndex);
        press(DOWN);
        assertEquals(1, menu.cursorIndex);
        press(DOWN);
        assertEquals(3, menu.cursorIndex);
        press(DOWN, DOWN);
        assertEquals(4, menu.cursorIndex);
        press(UP);
        assertEquals(3, menu.cursorIndex);
        press(UP);
        assertEquals(1, menu.cursorIndex);
    }
}
