/*
 * Holds only a private name with no accessors or constructor.
 */
package dp.weige.com.yeshijie.model;

public class UserAccountModel {
    private String name;
}
