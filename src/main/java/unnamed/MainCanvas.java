/*
 * Runs the whole game from one canvas: run() calls frame() at a steady pace, frame() acts on the
 * current screen's keys and then paints it, and paint() hands each screen to MenuScreen or
 * GameView. Keys arrive through keyPressed, which ORs bits into KeyState.pressed, and frame()
 * clears them only after its paint, so a press acts in one frame only. Every screen change in this
 * class goes through setScreen, which also calls that screen's show method in MenuScreen. Texts
 * are read once from /res/strings.txt into strings.
 */
package unnamed;

import game.Pinball;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one canvas. state is the screen: 0 game, 2 main menu, 3 confirm dialog, 4 options,
 * 5 high scores, 6 title, 7 help, 8 about, 9 pause menu, 10 intro. run() plays one frame every
 * 50 ms: the screen's keys, the paint, then the keys are cleared.
 */
public final class MainCanvas extends Canvas implements Runnable {

    /**
     * Lines of /res/strings.txt in file order, indexed by StringIds; getStrings splits one line
     * further at '|'.
     */
    public static String[] strings;
    public static BitmapFont font;

    public MenuScreen menu;
    public GameView gameView;
    public Sound music;
    public boolean running = true;

    // Screens
    public byte state;
    /**
     * Becomes 2 once the loading bar is full and the intro text shows; from then any key leads on
     * to the title.
     */
    public byte introState;
    public byte helpState;
    public byte aboutState;
    public byte helpInfoState;
    public byte aboutInfoState;
    public byte scoresState;
    public byte optionsState;
    public byte settingsState;
    /**
     * Where No in the confirm dialog leads: 1 the pause menu over the game, 2 the main menu.
     * setScreen sets it as the dialog opens.
     */
    public byte dialogBackdrop;
    public byte confirmAction;
    public boolean backRequested;
    public int margin = 4;
    public ScrollableText helpText;
    public ScrollableText aboutText;

    // Settings
    public boolean soundOn = true;
    public boolean vibrationOn = true;

    // High scores, highest first
    public String[] scoreNames = {"ACE", "MAX", "ZOE", "SAM", "KIM", "LEO", "IDA", "JOE"};
    public int[] scores = {2500000, 1200000, 750000, 400000, 125000, 60000, 9000, 500};
    /**
     * Index of the first score row shown. Scrolling down stops once it reaches scores.length -
     * visibleRows: with the 8 scores and, say, 5 visible rows, at 3.
     */
    public int scoreOffset;
    public int visibleRows;

    // Game
    public boolean paused;
    public int stage;
    public int tableType;
    public int barColor = 0x303030;
    public byte gameMode;
    /**
     * The game's timer, ticked at the start of every frame until done; each startGame replaces it
     * with a fresh one.
     */
    public Dialog dialogRequest;
    private Hashtable dialogs = new Hashtable();

    public MainCanvas() {
        // Splitting at '\n' alone keeps any '\r' on a line, and a newline at the end of the file
        // gives one more, empty, string.
        strings = split(readResource("/res/strings.txt"), '\n');
        font = new BitmapFont();
        menu = new MenuScreen(this);
        gameView = new GameView(this);
        music = new Sound("/res/music.mid");
        // Last, because setScreen(10) calls menu.initStars, so menu must already exist.
        setScreen((byte) 10);
    }

    /**
     * Decodes the resource as UTF-8 one char at a time; on an IOException the text read up to then
     * is returned.
     */
    private static String readResource(String name) {
        StringBuffer text = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(MainCanvas.class.getResourceAsStream(name), "UTF-8");
            int c;
            while ((c = reader.read()) != -1) {
                text.append((char) c);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Returns a new array on each call, so callers may overwrite its items.
     */
    static String[] split(String text, char separator) {
        // Example: "a b  c" split at ' ' gives "a", "b", "" and "c". A text without the separator
        // gives one item, itself, and an empty text gives one empty string.
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String[] getStrings(int id) {
        return split(strings[id], '|');
    }

    /**
     * The length of the first group of a number written in groups of three digits: "1234567"
     * gives 1, "123456" gives 3.
     */
    public static int leadingGroupLength(String digits) {
        // Example: "12345" has 5 digits, and 5 % 3 = 2, so "12" comes before the first separator;
        // a remainder of 0 means a full group of 3.
        int length = digits.length() % 3;
        if (length == 0) {
            return 3;
        }
        return length;
    }

    /**
     * Wraps and lays out the text afresh on each call, then paints its first page of at most
     * maxLines rows; effect 0 with effect colour 0 puts a black outline behind the text.
     */
    public static void drawText(Graphics g, String text, int x, int y, int color, int width, int maxLines, int textHeight, byte align, boolean wrap, BitmapFont font) {
        ScrollableText lines = new ScrollableText(text, width, Layout.lineHeight, maxLines, textHeight, wrap, font);
        lines.setStyle(align, 0, color, 0);
        lines.paint(g, x, y);
    }

    /**
     * Centred text; colors holds the text colour and the effect's colour.
     */
    public final void drawStyledText(Graphics g, String text, int x, int y, byte effect, int[] colors, int width, int maxLines, boolean wrap) {
        ScrollableText lines = new ScrollableText(text, width, Layout.lineHeight, maxLines, Layout.textHeight, wrap, font);
        lines.setStyle((byte) 3, effect, colors[0], colors[1]);
        lines.paint(g, x, y);
    }

    /**
     * One line clipped to the box and shifted right by the menu's scrollX.
     */
    public final void drawMarquee(Graphics g, int x, int y, int width, String text) {
        // No wrap, so the whole text stays one line however wide, and the clip hides what lies
        // outside the box; effect 0 puts a white outline behind black text.
        ScrollableText line = new ScrollableText(text, width, Layout.lineHeight, 1, Layout.textHeight, false, font);
        line.setStyle((byte) 0, 0, 0, 0xffffff);
        g.setClip(x, y, width, Layout.lineHeight);
        line.paint(g, x + menu.scrollX, y);
        // The clip goes back to the full 128 by 160 screen, not to any clip set before the call.
        g.setClip(0, 0, 128, 160);
    }

    public final Dialog getDialog(int id) {
        return (Dialog) dialogs.get(new Integer(id));
    }

    public final void setGameMode(byte mode) {
        gameMode = mode;
    }

    /**
     * Only turning sound off acts on the music at once; turning it on starts nothing here, and
     * startGame plays the music only while soundOn is true.
     */
    public final void toggleSound() {
        soundOn = !soundOn;
        if (!soundOn) {
            music.stop();
        }
    }

    /**
     * Sets the screen and calls its show method. The confirm dialog keeps as its backdrop the
     * side it was opened from: 2 the menu, 1 the game.
     */
    public final void setScreen(byte screen) {
        // Read before state changes, while it still holds the screen the dialog opens from: opened
        // from the pause menu, 9, the backdrop is 1.
        if (screen == 3) {
            if (state == 2) {
                dialogBackdrop = 2;
            } else {
                dialogBackdrop = 1;
            }
        }
        state = screen;
        switch (screen) {
            case 4:
                menu.showOptions();
                break;
            case 5:
                menu.showScores();
                break;
            case 7:
                menu.showHelp();
                menu.showHelpInfo();
                break;
            case 8:
                menu.showAbout();
                menu.showAboutInfo();
                break;
            case 9:
                menu.showSettings();
                break;
            case 10:
                menu.initStars();
                break;
        }
    }

    /**
     * A new game: the menu images go, the music starts and the game's timer is registered under
     * the id that the pause menu asks for.
     */
    public final void startGame() {
        // The menu images are let go for the game; confirm loads them again before going back to
        // the menu.
        menu.releaseImages();
        stage = 9;
        if (soundOn) {
            music.play(-1);
        }
        // Three seconds of frames.
        dialogRequest = new Dialog(60);
        dialogRequest.pending = true;
        dialogs.put(new Integer(-1754547419), dialogRequest);
        setScreen((byte) 0);
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            frame();
            // Sleeps whatever is left of 50 ms. A frame that ran longer is followed at once, with
            // no catching up, and an interrupt just ends the sleep early.
            long rest = 50 - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void frame() {
        // Ticked on every screen, the pause menu included, and no more once done.
        if (dialogRequest != null && !dialogRequest.done) {
            dialogRequest.tick();
        }
        switch (state) {
            case 10:
                // The menu images load while the bar fills; once full, the intro text shows.
                if (introState == 2) {
                    if (KeyState.pressed != 0) {
                        setScreen((byte) 6);
                    }
                } else if (menu.loadProgress >= 100) {
                    introState = 2;
                } else if (menu.loadProgress == 50) {
                    menu.loadImages();
                }
                break;
            case 6:
                if (KeyState.isPressed(1048576 | 65536 | 131072)) {
                    setScreen((byte) 2);
                }
                break;
            case 2:
                int count = menu.menuItems.length;
                // Adding count before subtracting keeps the index from going negative: with 6
                // items, left from 0 gives (0 + 6 - 1) % 6 = 5.
                if (KeyState.isPressed(4)) {
                    menu.menuIndex = (byte) ((menu.menuIndex + count - 1) % count);
                } else if (KeyState.isPressed(8)) {
                    menu.menuIndex = (byte) ((menu.menuIndex + 1) % count);
                } else if (KeyState.isPressed(1048576 | 65536)) {
                    openMenuItem();
                }
                break;
            case 4:
                menu.handleInput();
                break;
            case 5:
                // One action per frame: up is tried first, so up and down pressed in the same
                // frame only scroll up.
                if (KeyState.isPressed(1) && scoreOffset > 0) {
                    scoreOffset--;
                } else if (KeyState.isPressed(2) && scoreOffset < scores.length - visibleRows) {
                    scoreOffset++;
                } else if (KeyState.isPressed(131072)) {
                    setScreen((byte) 2);
                }
                break;
            case 7:
                turnPage(helpText);
                break;
            case 8:
                turnPage(aboutText);
                break;
            case 0:
                if (KeyState.isPressed(65536 | 131072)) {
                    paused = true;
                    music.stop();
                    setScreen((byte) 9);
                }
                break;
            case 9:
                menu.handleNavigation();
                break;
            case 3:
                if (confirm()) {
                    // The MIDlet has ended, and its display no longer serves repaints.
                    return;
                }
                break;
        }
        // serviceRepaints waits until paint has run, so the frame is drawn before the keys are
        // cleared.
        repaint();
        serviceRepaints();
        KeyState.pressed = 0;
    }

    private void openMenuItem() {
        switch (menu.menuIndex) {
            case 0:
                startGame();
                break;
            case 1:
                setScreen((byte) 4);
                break;
            case 2:
                setScreen((byte) 5);
                break;
            case 3:
                setScreen((byte) 7);
                break;
            case 4:
                setScreen((byte) 8);
                break;
            case 5:
                confirmAction = 1;
                setScreen((byte) 3);
                break;
        }
    }

    /**
     * Up and down move a page and stop at the first and last page; the right soft key goes back to
     * the main menu.
     */
    private void turnPage(ScrollableText text) {
        if (KeyState.isPressed(1) && text.page > 0) {
            text.page--;
        } else if (KeyState.isPressed(2) && text.page < text.pageCount - 1) {
            text.page++;
        } else if (KeyState.isPressed(131072)) {
            setScreen((byte) 2);
        }
    }

    /**
     * Yes: confirmAction 0 starts a new game; 1 quits the game for the menu, or from the menu
     * ends the MIDlet, and then true is returned. No returns to where the dialog came from.
     */
    private boolean confirm() {
        if (KeyState.isPressed(1048576 | 65536)) {
            if (confirmAction == 0) {
                startGame();
            } else if (dialogBackdrop == 1) {
                // Quit from the game: the images that startGame let go are loaded again before the
                // menu shows.
                menu.loadImages();
                menu.collectGarbage();
                setScreen((byte) 2);
            } else {
                // Stops the run loop after this frame; true tells frame to skip its paint.
                running = false;
                Pinball.pinball.notifyDestroyed();
                return true;
            }
        } else if (KeyState.isPressed(131072)) {
            // No, the right soft key, goes back to the pause menu from the game side and to the
            // main menu otherwise.
            if (dialogBackdrop == 1) {
                setScreen((byte) 9);
            } else {
                setScreen((byte) 2);
            }
        }
        return false;
    }

    protected void keyPressed(int keyCode) {
        // Codes -6 and -7 are matched raw before getGameAction is asked; a key with no match gives
        // mask 0 and changes nothing. The bits are OR-ed, so several keys pressed within one frame
        // all count.
        int mask = 0;
        if (keyCode == -6) {
            mask = 65536;
        } else if (keyCode == -7) {
            mask = 131072;
        } else {
            switch (getGameAction(keyCode)) {
                case UP:
                    mask = 1;
                    break;
                case DOWN:
                    mask = 2;
                    break;
                case LEFT:
                    mask = 4;
                    break;
                case RIGHT:
                    mask = 8;
                    break;
                case FIRE:
                    mask = 1048576;
                    break;
            }
        }
        KeyState.pressed |= mask;
    }

    protected void paint(Graphics g) {
        // State 9 paints the table first and the pause menu over it; a state with no case paints
        // nothing.
        switch (state) {
            case 0:
                gameView.paint(g);
                break;
            case 2:
                menu.paintMenu(g);
                break;
            case 3:
                menu.paintDialog(g, confirmAction);
                break;
            case 4:
                menu.paintOptions(g);
                break;
            case 5:
                menu.paintScores(g);
                break;
            case 6:
                menu.paintTitle(g);
                break;
            case 7:
                menu.paintHelp(g);
                break;
            case 8:
                menu.paintAbout(g);
                break;
            case 9:
                gameView.paint(g);
                menu.paintSettings(g);
                break;
            case 10:
                menu.paintIntro(g);
                break;
        }
    }
}
