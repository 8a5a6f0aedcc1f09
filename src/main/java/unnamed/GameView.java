package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The table and its top bar. No table art exists and the pinball play is not written, so the
 * table is a plain fill.
 */
public final class GameView {
    public MainCanvas canvas;

    public GameView(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void paint(Graphics g) {
        // The clip is reset to the whole 128 by 160 screen before the fill covers it.
        g.setClip(0, 0, 128, 160);
        g.setColor(0x1a3c6e);
        g.fillRect(0, 0, 128, 160);
        // The top bar is 51 px tall for table type 7 and 27 px for the others.
        g.setColor(canvas.barColor);
        if (canvas.tableType != 7) {
            g.fillRect(0, 0, 128, 27);
        } else {
            g.fillRect(0, 0, 128, 51);
        }
    }
}
