package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * No font art exists, so the text is measured and drawn with the device's small system font.
 */
public final class BitmapFont {
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Measuring with the same font that draws keeps wrapping widths and drawn widths in agreement.
     */
    public final int stringWidth(char[] chars) {
        return font.charsWidth(chars, 0, chars.length);
    }

    public final void drawString(Graphics g, String text, int x, int y) {
        // The font is set on every call because other painters may have changed it on g.
        g.setFont(font);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
