package unnamed;

/**
 * The vertical pixel offset of a ScrollableText's page.
 */
public final class Scroller {
    /**
     * Subtracted from the y of every painted line; zero draws the page unshifted.
     */
    public int offset;
}
