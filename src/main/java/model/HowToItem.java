package model;

/**
 * One how-to page: the drawable it shows.
 */
public final class HowToItem {
    public final int image;

    public HowToItem(int image) {
        this.image = image;
    }
}
