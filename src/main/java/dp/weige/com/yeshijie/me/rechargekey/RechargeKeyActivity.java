/*
 * Key version of the recharge screen. It reuses the diamond layout and adapter and recolours the
 * header to blue with a key icon. It shows the integer key count from the Intent and loads type 2
 * packages through its presenter. The flow matches the diamond screen: onCreate binds and sets up
 * the views, then requests the packages. Success parses the JSON into a new ComboListAdpater, and
 * tapping a package opens a bottom payment popup whose choice only shows a toast.
 */
package dp.weige.com.yeshijie.me.rechargekey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.me.rechargediamonds.ComboListAdpater;
import dp.weige.com.yeshijie.model.ComboModel;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.utils.ToastUtil;
import dp.weige.com.yeshijie.views.BottomRechargePopupWindow;

import es.dmoral.toasty.Toasty;

import java.util.LinkedList;
import java.util.List;

public class RechargeKeyActivity extends MVPBaseActivity<RechargeKeyContract.View, RechargeKeyPresenter> implements RechargeKeyContract.View, BaseQuickAdapter.OnItemClickListener {


    /**
     * Intent extra key written by startActivity and read in onCreate; it differs from the diamond
     * screen's key.
     */
    private final static String KEYS_COUNT = "keys_count";
    /**
     * Package type sent to the server; the diamond screen sends 1 through the same request.
     */
    private final static int type = 2;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Bound to the diamond count view's id because this screen inflates the diamond layout; the
     * field holds the key count.
     */
    @BindView(R.id.txtDiamondsCount)
    TextView txtKeysCount;
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.icon)
    ImageView icon;
    /**
     * Key balance from the Intent, 0 when the extra is absent.
     */
    private int keysCount;
    private Gson gson;
    private View showatView = null;
    /**
     * Reassigned on every tap, so the listener dismisses the popup shown last.
     */
    private BottomRechargePopupWindow popupWindow;
    private ToastUtil toastUtil;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the same layout as the diamond screen; changeBgAndIcon then makes the
        // view-level changes.
        setContentView(R.layout.activity_recharge_diamonds);
        ButterKnife.bind(this);
        toastUtil = new ToastUtil(RechargeKeyActivity.this);
        gson = new Gson();
        // Read as an int, matching the int that startActivity stores; a missing extra gives 0.
        keysCount = getIntent().getIntExtra(KEYS_COUNT, 0);
        Log.e("keysCount=", keysCount + "");
        swipeLayout.setEnabled(false);
        // Runs after bind because it changes images and text in the shared layout.
        changeBgAndIcon();
        setLeftImg();
        setTitle();
        setKeysCount();
        initLayoutManager();
        getComboData();
    }

    private void changeBgAndIcon() {
        imgBg.setImageResource(R.mipmap.bg_recharge_blue);
        txtTitle.setText("我的钥匙");
        icon.setImageResource(R.mipmap.ic_big_key_white);
    }

    private void getComboData() {
        mPresenter.getComboData(RechargeKeyActivity.this, type);
    }

    /**
     * Starts the screen with the count put under KEYS_COUNT, which onCreate reads back.
     */
    public static void startActivity(Context context, int keysCount) {
        Intent intent = new Intent(context, RechargeKeyActivity.class);
        intent.putExtra(KEYS_COUNT, keysCount);
        context.startActivity(intent);
    }

    private void setLeftImg() {
        leftImg.setImageResource(R.mipmap.ic_back_black);
        leftButton.setVisibility(View.VISIBLE);
    }


    private void setTitle() {
        title.setText("钥匙");
        title.setVisibility(View.VISIBLE);
    }

    private void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(manager);
    }


    private void setKeysCount() {
        // Shown as a plain integer, unlike the formatted diamond balance.
        txtKeysCount.setText(String.valueOf(keysCount));
    }


    @OnClick(R.id.leftButton)
    public void onViewClicked() {
        finish();
    }

    private void showRechangePopuWindow(ComboModel combolModel) {
        // The decor view is looked up once and reused as the anchor for later popups.
        if (showatView == null) {
            showatView = this.getWindow().getDecorView();
        }
        popupWindow = new BottomRechargePopupWindow(this, combolModel, new BottomRechargePopupWindow.OnItemClickListener() {
            @Override
            public void onClick(boolean isAlipay) {
                // Dismissing first closes the popup for either payment option.
                popupWindow.dismiss();
                if (isAlipay) {
                    toastUtil.showToastLong("支付宝");
                    popupWindow.dismiss();
                } else {
                    toastUtil.showToastLong("微信");
                }
            }
        });
        // Bottom-centre placement with zero offsets across the whole window.
        popupWindow.showAtLocation(showatView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onGetComboDataSuccess(String data) {
        // The TypeToken carries the element type that is erased at runtime, so Gson can build
        // ComboModel entries.
        List<ComboModel> comboModels = gson.fromJson(data, new TypeToken<LinkedList<ComboModel>>() {
        }.getType());
        // Uses the diamond package's adapter, so the rows bind and hide their bonus blocks the
        // same way.
        ComboListAdpater adpater = new ComboListAdpater(comboModels);
        recyclerView.setAdapter(adpater);
        adpater.setOnItemClickListener(this);
    }

    @Override
    public void onGetComboDataFailed(int code, String reason) {
        // Shows only the reason text as an error toast; the code is ignored.
        Toasty.error(RechargeKeyActivity.this, reason).show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Looks up the tapped package from the clicked adapter and opens the payment popup for it.
        ComboModel combolModel = (ComboModel) adapter.getItem(position);
        showRechangePopuWindow(combolModel);
    }
}
