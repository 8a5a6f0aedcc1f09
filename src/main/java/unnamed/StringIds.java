package unnamed;

/**
 * Indexes into MainCanvas.strings, in the order of the lines of /res/strings.txt.
 */
public final class StringIds {
    /**
     * Reordering the lines of the resource shifts every id after the moved line, so both must
     * change together.
     */
    public static final int ON = 0;
    public static final int OFF = 1;
    public static final int BACK = 2;
    public static final int OPTIONS = 3;
    public static final int MENU = 4;
    public static final int START = 5;
    public static final int EXIT = 6;
    public static final int INTRO = 7;
    public static final int SOUND = 8;
    public static final int HELP = 9;
    public static final int ABOUT = 10;
    public static final int MISC = 11;
}
