package dp.weige.com.yeshijie.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens without a presenter (welcome, main).
 */
public class BaseActivity extends AppCompatActivity {
}
