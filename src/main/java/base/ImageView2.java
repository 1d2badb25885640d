package base;

/**
 * A screen that shows the image its presenter found for it.
 */
public interface ImageView2 {
    /**
     * The presenter calls this with the address of the image it found.
     */
    void loadImage(String url);
}
