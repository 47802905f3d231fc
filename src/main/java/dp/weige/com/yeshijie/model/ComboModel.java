package dp.weige.com.yeshijie.model;

/**
 * A recharge combo: price in yuan, standard amount, and bonus diamonds and keys.
 */
public class ComboModel {
    private int amount;
    private int value;
    private int diamond;
    private int key;

    public int getAmount() {
        return amount;
    }

    public int getValue() {
        return value;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getKey() {
        return key;
    }
}
