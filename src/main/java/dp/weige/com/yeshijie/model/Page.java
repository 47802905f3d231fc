package dp.weige.com.yeshijie.model;

/**
 * A page of a list: offset of the first item and number of items. Sent as "page=start,count".
 */
public class Page {
    private int start;
    private int count;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
