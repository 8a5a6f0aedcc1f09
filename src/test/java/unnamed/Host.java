package unnamed;

import game.Pinball;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * Starts the MIDlet once in MicroEmulator's headless host and plays its frames by hand.
 */
final class Host {
    // Key codes of MicroEmulator's default device.
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    static MainCanvas canvas;

    static MainCanvas start() throws InterruptedException {
        if (canvas == null) {
            // The headless host runs the MIDlet at 128 by 160, the size the game paints.
            Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", "Pinball.jad", "--resizableDevice", "128", "160", "game.Pinball"});
            canvas = Pinball.pinball.canvas;
            // The tests play the frames themselves, so the frame loop is stopped.
            canvas.running = false;
            // The wait gives the loop thread time to finish its last frame before the tests call
            // frame themselves.
            Thread.sleep(300);
        }
        return canvas;
    }

    /**
     * One frame for each key.
     */
    static void press(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            // Each key is pressed, acted on and cleared within a frame of its own.
            canvas.keyPressed(keys[i]);
            canvas.frame();
        }
    }

    /**
     * The colours of a frame painted now, row by row: (x, y) is at x + 128 * y.
     */
    static int[] paint() {
        Image image = Image.createImage(128, 160);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[128 * 160];
        image.getRGB(rgb, 0, 128, 0, 0, 128, 160);
        for (int i = 0; i < rgb.length; i++) {
            // Only RGB is compared, so the alpha byte is masked off.
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    /**
     * The strings of a frame painted now, one a line.
     */
    static String texts() {
        final StringBuffer texts = new StringBuffer();
        Graphics2D awt = new BufferedImage(128, 160, BufferedImage.TYPE_INT_RGB).createGraphics();
        awt.setClip(0, 0, 128, 160);
        // drawString is overridden to record the text instead of drawing it, so only the strings
        // reach the buffer.
        canvas.paint(new J2SEDisplayGraphics(awt, (MutableImage) Image.createImage(128, 160)) {
            public void drawString(String text, int x, int y, int anchor) {
                texts.append(text).append('\n');
            }
        });
        return texts.toString();
    }
}
