package dp.weige.com.yeshijie.model;

/**
 * One entry of a filter popup: icon, name, checked state and the type value it selects.
 */
public class FilterModel {
    private int itemImage;
    private String itemName;
    private boolean itemChecked;
    private int type;

    public FilterModel(int itemImage, String itemName, boolean itemChecked, int type) {
        this.itemImage = itemImage;
        this.itemName = itemName;
        this.itemChecked = itemChecked;
        this.type = type;
    }

    public int getItemImage() {
        return itemImage;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isItemChecked() {
        return itemChecked;
    }

    public void setItemChecked(boolean itemChecked) {
        this.itemChecked = itemChecked;
    }

    public int getType() {
        return type;
    }
}
