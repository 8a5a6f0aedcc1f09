package unnamed;

/**
 * A timed dialog: done once it has been ticked for its number of frames. pending tells that
 * somebody waits for it.
 */
public final class Dialog {
    public boolean pending;
    public boolean done;
    private int frames;

    public Dialog(int frames) {
        this.frames = frames;
    }

    public final void tick() {
        // The count drops before the test: Dialog(60) is done on the 60th tick, and a count of 0
        // or less on the first.
        if (--frames <= 0) {
            done = true;
        }
    }
}
