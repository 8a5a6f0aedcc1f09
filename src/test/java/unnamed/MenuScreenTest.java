/*
 * Walks the menu screens through Host: the intro and its loading bar, the title, the main menu,
 * options, high scores, help, about and the exit dialog, checking state, painted pixels and the
 * strings drawn. The last two tests call ScrollableText and leadingGroupLength directly. The
 * canvas is shared, and open(item) reaches a screen as a player would, from the main menu with
 * fire.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.DOWN;
import static unnamed.Host.FIRE;
import static unnamed.Host.LEFT;
import static unnamed.Host.RIGHT;
import static unnamed.Host.RIGHT_SOFT;
import static unnamed.Host.UP;
import static unnamed.Host.paint;
import static unnamed.Host.press;
import static unnamed.Host.texts;

import org.junit.Before;
import org.junit.Test;

public class MenuScreenTest {
    /**
     * The red of the arrows drawn on the menu, score and help screens.
     */
    static final int ARROW = 0xcc0000;

    MainCanvas canvas;
    MenuScreen menu;

    @Before
    public void start() throws InterruptedException {
        canvas = Host.start();
        menu = canvas.menu;
        // Every test starts with the menu images loaded, whatever screen the last test left.
        menu.loadImages();
    }

    void open(int item) {
        canvas.setScreen((byte) 2);
        menu.menuIndex = (byte) item;
        press(FIRE);
    }

    @Test
    public void loadingBarFillsWhileImagesLoadThenIntroShows() {
        // With the images gone, the intro must load them again.
        menu.releaseImages();
        canvas.setScreen((byte) 10);
        // A key before the bar is full keeps the intro on screen.
        press(FIRE);
        assertEquals(10, canvas.state);
        int[] frame = paint();
        // At row 142, x 22 lies in the filled part of the bar and x 100 in the darker empty part.
        assertEquals(0xcc0000, frame[22 + 128 * 142]);
        assertEquals(0x5c0000, frame[100 + 128 * 142]);
        for (int i = 0; i < 60 && canvas.introState == 1; i++) {
            canvas.frame();
        }
        assertEquals(100, menu.loadProgress);
        assertNotNull(menu.coverImage);
        String texts = texts();
        // Only the first nine chars, since the intro text is wrapped and a line holds just part of
        // it.
        assertTrue(texts.contains(MainCanvas.strings[StringIds.INTRO].substring(0, 9)));
        assertTrue(texts.contains(MainCanvas.strings[StringIds.BACK]));
    }

    @Test
    public void aKeyLeadsFromIntroToTitleWithScrollingPrompt() {
        canvas.setScreen((byte) 10);
        canvas.introState = 2;
        press(RIGHT);
        assertEquals(6, canvas.state);
        // Each paint of the title moves the prompt 2 px left.
        int scrollX = menu.scrollX;
        assertEquals(0xc8dcf0, paint()[64 + 128 * 80]);
        assertEquals(scrollX - 2, menu.scrollX);
        assertTrue(texts().contains(MainCanvas.strings[StringIds.BACK]));
    }

    @Test
    public void titleLeadsToMenuWhoseItemsWrapAround() {
        canvas.setScreen((byte) 6);
        menu.menuIndex = 0;
        press(FIRE);
        assertEquals(2, canvas.state);
        // Six items, so right from 5 wraps to 0.
        for (int i = 1; i <= 6; i++) {
            press(RIGHT);
            assertEquals(i % 6, menu.menuIndex);
        }
        press(LEFT);
        assertEquals(5, menu.menuIndex);
        String texts = texts();
        // Only the chosen item's label is drawn.
        assertTrue(texts.contains("Exit"));
        assertFalse(texts.contains("Start game"));
        int[] frame = paint();
        // Arrows at x 8 and x 120 of row 143 flank the label.
        assertEquals(ARROW, frame[8 + 128 * 143]);
        assertEquals(ARROW, frame[120 + 128 * 143]);
    }

    @Test
    public void optionsFlipSoundAndGoBackAfterADrawnFrame() {
        canvas.soundOn = true;
        open(1);
        assertEquals(4, canvas.state);
        assertTrue(texts().contains("Sound: On"));
        press(FIRE);
        assertFalse(canvas.soundOn);
        assertTrue(texts().contains("Sound: Off"));
        // Left and right do not change the setting.
        press(LEFT, RIGHT);
        assertFalse(canvas.soundOn);
        press(FIRE);
        // With redraw cleared, the back key does not act in its own frame; the next frame, with no
        // key, reaches the menu.
        menu.redraw = false;
        press(RIGHT_SOFT);
        assertEquals(4, canvas.state);
        canvas.frame();
        assertEquals(2, canvas.state);
    }

    @Test
    public void scoresShowTheTableAndScroll() {
        open(2);
        assertEquals(5, canvas.state);
        assertEquals(0, canvas.scoreOffset);
        String texts = texts();
        assertTrue(texts.contains("1." + canvas.scoreNames[0]));
        assertTrue(texts.contains("2,500,000"));
        int[] frame = paint();
        // At offset 0 only the down arrow near the bottom shows; one step down brings up the arrow
        // at row 31.
        assertEquals(ARROW, frame[63 + 128 * 135]);
        assertNotEquals(ARROW, frame[63 + 128 * 31]);
        press(DOWN);
        assertEquals(1, canvas.scoreOffset);
        assertEquals(ARROW, paint()[63 + 128 * 31]);
        press(RIGHT_SOFT);
        assertEquals(2, canvas.state);
    }

    @Test
    public void scoresGetThousandsSeparators() {
        int[] defaults = canvas.scores;
        // Put back before the checks, so a failure still leaves the shared canvas with its own
        // scores.
        canvas.scores = new int[]{1234567, 123456, 12345, 999, 0, 0, 0, 0};
        open(2);
        String texts = texts();
        canvas.scores = defaults;
        assertTrue(texts.contains("\n1,234,567\n"));
        assertTrue(texts.contains("\n123,456\n"));
        assertTrue(texts.contains("\n12,345\n"));
        assertTrue(texts.contains("\n999\n"));
    }

    @Test
    public void helpShowsPagesAndReopensAtTheFirst() {
        open(3);
        assertEquals(7, canvas.state);
        ScrollableText help = canvas.helpText;
        assertTrue(help.pageCount > 1);
        assertTrue(texts().contains(help.lines[0]));
        int[] frame = paint();
        assertEquals(ARROW, frame[63 + 128 * 144]);
        assertNotEquals(ARROW, frame[63 + 128 * 18]);
        press(DOWN);
        assertEquals(1, help.page);
        assertFalse(texts().contains(help.lines[0]));
        assertEquals(ARROW, paint()[63 + 128 * 18]);
        press(RIGHT_SOFT);
        assertEquals(2, canvas.state);
        open(3);
        // Opening help again starts at the first page.
        assertEquals(0, help.page);
    }

    @Test
    public void aboutShowsTheVersionFromTheJad() {
        open(4);
        assertEquals(8, canvas.state);
        // The version comes from Pinball.jad, which Host passes to the emulator.
        assertTrue(texts().contains("\n1.0.0\n"));
        press(RIGHT_SOFT);
        assertEquals(2, canvas.state);
    }

    @Test
    public void scrollAndPagesStopAtBothEnds() {
        open(2);
        press(UP);
        assertEquals(0, canvas.scoreOffset);
        // Six downs are more than needed; the offset stops at the last full view.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(8 - canvas.visibleRows, canvas.scoreOffset);
        assertNotEquals(ARROW, paint()[63 + 128 * 135]);
        open(3);
        ScrollableText help = canvas.helpText;
        press(UP);
        assertEquals(0, help.page);
        // One press more than there are pages.
        for (int i = 0; i <= help.pageCount; i++) {
            press(DOWN);
        }
        assertEquals(help.pageCount - 1, help.page);
        assertNotEquals(ARROW, paint()[63 + 128 * 144]);
    }

    @Test
    public void exitAsksThenEndsTheMidlet() {
        open(5);
        assertEquals(3, canvas.state);
        assertEquals(1, canvas.confirmAction);
        assertEquals(2, canvas.dialogBackdrop);
        assertTrue(texts().contains("quit?"));
        press(RIGHT_SOFT);
        assertEquals(2, canvas.state);
        open(5);
        // Host stopped the frame loop, so running is set here to let the test see Yes clear it.
        canvas.running = true;
        press(FIRE);
        assertFalse(canvas.running);
        // The ended MIDlet's display serves no more repaints: the next test starts another.
        Host.canvas = null;
    }

    @Test
    public void textWrapsAtWordsIntoPages() {
        BitmapFont font = MainCanvas.font;
        // A width that fits "aa bb" exactly, so two words go to a line and the third starts a new
        // one.
        int width = font.stringWidth("aa bb".toCharArray());
        ScrollableText text = new ScrollableText("aa bb cc dd ee", width, 14, 2, 13, true, font);
        assertArrayEquals(new String[]{"aa bb", "cc dd", "ee"}, text.lines);
        assertEquals(2, text.pageCount);
        text = new ScrollableText(new String[]{"aa", "bbbbbbbbbbbb cc"}, width, 14, 3, 13, true, font);
        // Each item starts its own line, and a word wider than the width stands alone.
        assertArrayEquals(new String[]{"aa", "bbbbbbbbbbbb", "cc"}, text.lines);
        assertEquals(1, text.pageCount);
        // Without wrap the whole text is one line.
        assertEquals(1, new ScrollableText("aa bb cc", width, 14, 2, 13, false, font).lines.length);
    }

    @Test
    public void leadingGroupLengthIsTheDigitsBeforeTheFirstSeparator() {
        // 7, 5 and 6 digits leave remainders 1, 2 and 0, the last a full group of 3.
        assertEquals(1, MainCanvas.leadingGroupLength("1234567"));
        assertEquals(2, MainCanvas.leadingGroupLength("12345"));
        assertEquals(3, MainCanvas.leadingGroupLength("123456"));
    }
}
