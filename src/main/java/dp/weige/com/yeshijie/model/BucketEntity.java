package dp.weige.com.yeshijie.model;

/**
 * A media bucket from the login reply: its name, upload token, base url of its files (ends with
 * "/") and thumbnail base width in px.
 */
public class BucketEntity {
    private String bucketName;
    private String token;
    private String imageUrl;
    private int thumbnail;

    public String getBucketName() {
        return bucketName;
    }

    public String getToken() {
        return token;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
