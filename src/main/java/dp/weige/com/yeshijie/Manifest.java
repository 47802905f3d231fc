/*
 * Exposes one permission-name string constant through a nested permission class.
 */
package dp.weige.com.yeshijie;

public final class Manifest {
    public static final class permission {
        public static final String yeshijie = "getui.permission.GetuiService.dp.weige.com.yeshijie";
    }
}
