package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text word-wrapped to a width and shown a page of rowsPerPage lines at a time.
 */
public final class ScrollableText {
    public String[] lines;
    public int page;
    public int pageCount;
    public Scroller scroller = new Scroller();

    private int width;
    private int lineHeight;
    private int rowsPerPage;
    private int textHeight;
    private BitmapFont font;
    private byte align;
    private int effect;
    private int color;
    private int effectColor;

    public ScrollableText(String text, int width, int lineHeight, int rowsPerPage, int textHeight, boolean wrap, BitmapFont font) {
        this(new String[]{text}, width, lineHeight, rowsPerPage, textHeight, wrap, font);
    }

    /**
     * Each item starts a line of its own.
     */
    public ScrollableText(String[] items, int width, int lineHeight, int rowsPerPage, int textHeight, boolean wrap, BitmapFont font) {
        this.width = width;
        this.lineHeight = lineHeight;
        this.rowsPerPage = rowsPerPage;
        this.textHeight = textHeight;
        this.font = font;
        Vector wrapped = new Vector();
        for (int i = 0; i < items.length; i++) {
            if (wrap) {
                wrapLine(items[i], wrapped);
            } else {
                wrapped.addElement(items[i]);
            }
        }
        lines = new String[wrapped.size()];
        wrapped.copyInto(lines);
        // There is always at least one page, even with no lines: 5 lines at 2 rows a page give (5
        // + 1) / 2 = 3 pages.
        pageCount = Math.max(1, (lines.length + rowsPerPage - 1) / rowsPerPage);
    }

    /**
     * Words are added to a line while it fits the width; a word wider than the width stands on a
     * line of its own.
     */
    private void wrapLine(String text, Vector wrapped) {
        String[] words = MainCanvas.split(text, ' ');
        // split always returns at least one item, so words[0] exists; an empty text gives one
        // empty line.
        String line = words[0];
        for (int i = 1; i < words.length; i++) {
            String longer = line + " " + words[i];
            // The width is measured with the separating space included.
            if (font.stringWidth(longer.toCharArray()) <= width) {
                line = longer;
            } else {
                wrapped.addElement(line);
                line = words[i];
            }
        }
        wrapped.addElement(line);
    }

    /**
     * align: 0 left, 1 right, 3 centred in width. effect: 0 an outline in effectColor, 2 a shadow
     * in effectColor, any other value none.
     */
    public final void setStyle(byte align, int effect, int color, int effectColor) {
        this.align = align;
        this.effect = effect;
        this.color = color;
        this.effectColor = effectColor;
    }

    public final void paint(Graphics g, int x, int y) {
        int first = page * rowsPerPage;
        // The last page may be short because end is capped at lines.length.
        int end = Math.min(first + rowsPerPage, lines.length);
        // The glyphs sit at the bottom of their line.
        int lineY = y + lineHeight - textHeight - scroller.offset;
        for (int i = first; i < end; i++) {
            int lineX = x;
            // spare is negative for a line wider than width, so right or centred text then starts
            // left of x.
            int spare = width - font.stringWidth(lines[i].toCharArray());
            if (align == 1) {
                lineX += spare;
            } else if (align == 3) {
                // An odd spare rounds down: 5 spare pixels shift the line by 2.
                lineX += spare / 2;
            }
            // The effect is drawn before the text, so the text in color lands on top of it.
            g.setColor(effectColor);
            if (effect == 0) {
                // The outline takes nine draws at every offset from -1 to 1, centre included; the
                // main draw then covers the centre one.
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        font.drawString(g, lines[i], lineX + dx, lineY + dy);
                    }
                }
            } else if (effect == 2) {
                font.drawString(g, lines[i], lineX + 1, lineY + 1);
            }
            g.setColor(color);
            font.drawString(g, lines[i], lineX, lineY);
            lineY += lineHeight;
        }
    }
}
