package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public final class Pinball extends MIDlet {

    public static Pinball pinball;
    public MainCanvas canvas;

    /**
     * The canvas is created once; a later startApp, after a pause, only makes it current again.
     */
    protected void startApp() {
        if (canvas == null) {
            pinball = this;
            canvas = new MainCanvas();
            canvas.setFullScreenMode(true);
            // The frame loop runs on its own thread, so startApp returns while run() keeps
            // looping.
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // run() checks this flag only between frames, so the frame in progress still finishes.
        canvas.running = false;
    }
}
