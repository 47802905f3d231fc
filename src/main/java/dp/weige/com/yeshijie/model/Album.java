package dp.weige.com.yeshijie.model;

/**
 * One photo of an album: file name and pixel size (as text, as the album lists them).
 */
public class Album {
    private String name;
    private String width;
    private String height;

    public Album(String name, String width, String height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
