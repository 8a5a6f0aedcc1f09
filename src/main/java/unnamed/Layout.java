package unnamed;

/**
 * Sizes fitted to the device font of BitmapFont, which is 13 px high.
 */
public final class Layout {
    public static int textHeight = 13;
    /**
     * One pixel more than textHeight, so the glyphs sit one pixel below the top of their line.
     */
    public static int lineHeight = 14;
    // The pause menu's four rows start two and a half line heights down and stand two line
    // heights apart, so the last one ends nine and a half line heights down.
    public static int dialogHeight = lineHeight * 10;
}
