package dp.weige.com.yeshijie.model;

/**
 * A user's account (user center type 4): diamond balance and key count.
 */
public class AccountModel {
    private double balance;
    private int key;

    public double getBalance() {
        return balance;
    }

    public int getKey() {
        return key;
    }
}
