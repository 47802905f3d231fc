/*
 * Shows the user license screen. onCreate inflates the layout, binds the views through
 * ButterKnife, then sets the back icon and the title. A tap on the left button closes the screen.
 */
package dp.weige.com.yeshijie.support;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dp.weige.com.yeshijie.R;

/**
 * 用户协议：注册界面的条款链接打开此界面
 */
public class UserLicenseActivity extends AppCompatActivity {
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_license);
        // Binding must come after setContentView, or the views would not exist yet, and before
        // leftImg and title are used.
        ButterKnife.bind(this);
        leftImg.setImageResource(R.mipmap.ic_back_black);
        title.setText(R.string.txt_user_license);
    }

    /**
     * The click is bound to leftButton, not to the leftImg icon set above.
     */
    @OnClick(R.id.leftButton)
    public void onViewClicked() {
        finish();
    }
}
