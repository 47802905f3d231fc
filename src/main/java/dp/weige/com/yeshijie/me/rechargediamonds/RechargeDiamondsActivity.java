/*
 * Shows the diamond balance passed in the starting Intent and a list of recharge packages loaded
 * from the server. onCreate binds views, reads the balance, sets up the header and list, and then
 * asks the presenter for type 1 packages. The presenter answers through onGetComboDataSuccess,
 * which parses the JSON into ComboModel entries and attaches a fresh adapter. Tapping a package
 * opens a bottom payment popup anchored to the window's decor view, and choosing an option only
 * shows a toast.
 */
package dp.weige.com.yeshijie.me.rechargediamonds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import dp.weige.com.yeshijie.model.ComboModel;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.utils.ConvertUtil;
import dp.weige.com.yeshijie.utils.ToastUtil;
import dp.weige.com.yeshijie.views.BottomRechargePopupWindow;

import es.dmoral.toasty.Toasty;

import java.util.LinkedList;
import java.util.List;

public class RechargeDiamondsActivity extends MVPBaseActivity<RechargeDiamondsContract.View, RechargeDiamondsPresenter> implements RechargeDiamondsContract.View, BaseQuickAdapter.OnItemClickListener {


    /**
     * Intent extra key written by startActivity and read in onCreate; both must use this same key.
     */
    private final static String DIAMONDS_COUNT = "diamondsCount";
    /**
     * Package type sent to the server request; the key screen sends 2 through the same request
     * class.
     */
    private final static int type = 1;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.txtDiamondsCount)
    TextView txtDiamondsCount;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    /**
     * Balance from the Intent, 0 when the extra is absent.
     */
    private double diamondsCount;
    private Gson gson;
    /**
     * Decor view used as the popup anchor, looked up once on the first tap and then reused.
     */
    private View showatView = null;
    /**
     * Reassigned on every tap, so the click listener always dismisses the most recently shown
     * popup.
     */
    private BottomRechargePopupWindow popupWindow;
    private ToastUtil toastUtil;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_diamonds);
        // Must follow setContentView so the annotated fields can be found in the inflated layout,
        // and must precede every use of those fields below.
        ButterKnife.bind(this);
        toastUtil = new ToastUtil(RechargeDiamondsActivity.this);
        gson = new Gson();
        // Read as a double because startActivity stores it as a double; with no extra the balance
        // is 0.
        diamondsCount = getIntent().getDoubleExtra(DIAMONDS_COUNT, 0);
        // Swipe refresh is switched off, since this screen loads its list only once, in onCreate.
        swipeLayout.setEnabled(false);
        setLeftImg();
        setTitle();
        setDiamondsCount();
        initLayoutManager();
        // Runs last, after the layout manager is set, so the adapter attached in the success
        // callback has a manager to lay out its rows.
        getComboData();
    }

    private void getComboData() {
        mPresenter.getComboData(RechargeDiamondsActivity.this, type);
    }

    /**
     * Starts the screen with the balance put under DIAMONDS_COUNT, which onCreate reads back.
     */
    public static void startActivity(Context context, double diamondsCount) {
        Intent intent = new Intent(context, RechargeDiamondsActivity.class);
        intent.putExtra(DIAMONDS_COUNT, diamondsCount);
        context.startActivity(intent);
    }


    private void setLeftImg() {
        leftImg.setImageResource(R.mipmap.ic_back_black);
        leftButton.setVisibility(View.VISIBLE);
    }


    private void setTitle() {
        title.setText("钻石");
        title.setVisibility(View.VISIBLE);
    }

    private void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(manager);
    }


    private void setDiamondsCount() {
        // The double balance is formatted by ConvertUtil before it is shown.
        txtDiamondsCount.setText(ConvertUtil.KeepTwoDecimalDigits(diamondsCount));
    }


    @OnClick(R.id.leftButton)
    public void onViewClicked() {
        finish();
    }

    private void showRechangePopuWindow(ComboModel combolModel) {
        if (showatView == null) {
            showatView = this.getWindow().getDecorView();
        }
        // A new popup is built for each tapped package, so the chosen ComboModel is passed in
        // fresh every time.
        popupWindow = new BottomRechargePopupWindow(this, combolModel, new BottomRechargePopupWindow.OnItemClickListener() {
            @Override
            public void onClick(boolean isAlipay) {
                // Dismissing before the branch closes the popup whichever payment option is
                // picked.
                popupWindow.dismiss();
                if (isAlipay) {
                    toastUtil.showToastLong("支付宝");
                    popupWindow.dismiss();
                } else {
                    toastUtil.showToastLong("微信");
                }
            }
        });
        // Pins the popup to the bottom centre of the whole window, with no offset.
        popupWindow.showAtLocation(showatView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onGetComboDataSuccess(String data) {
        // The TypeToken keeps the generic element type, which is erased at runtime, so Gson builds
        // ComboModel objects rather than generic maps.
        List<ComboModel> comboModels = gson.fromJson(data, new TypeToken<LinkedList<ComboModel>>() {
        }.getType());
        // Each successful response replaces any earlier adapter with a new one.
        ComboListAdpater adpater = new ComboListAdpater(comboModels);
        recyclerView.setAdapter(adpater);
        adpater.setOnItemClickListener(this);
    }

    @Override
    public void onGetComboDataFailed(int code, String reason) {
        // Only the server's reason text is shown; the code is not used.
        Toasty.error(RechargeDiamondsActivity.this, reason).show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item comes from the adapter that was clicked, so the position matches the list that
        // is currently shown.
        ComboModel combolModel = (ComboModel) adapter.getItem(position);
        showRechangePopuWindow(combolModel);
    }
}
