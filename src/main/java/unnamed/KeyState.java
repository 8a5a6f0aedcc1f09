package unnamed;

/**
 * The keys pressed since the last frame, one bit a key: 1 up, 2 down, 4 left, 8 right,
 * 1048576 fire, 65536 left soft key, 131072 right soft key.
 */
public final class KeyState {
    /**
     * keyPressed sets bits here, and MainCanvas.frame clears it after each frame.
     */
    public static int pressed;

    public static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }
}
