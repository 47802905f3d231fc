/*
 * Shows a full-screen payment popup for one recharge combo. It displays the amount and base value,
 * plus bonus diamond and key rows that appear only when those counts are above zero. Tapping
 * lineal_alipay reports true and lineal_wx reports false through OnItemClickListener. The cancel
 * text and R.id.view dismiss the popup. Choosing a payment row leaves the popup open, so the
 * caller decides when to close it.
 */
package dp.weige.com.yeshijie.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.ComboModel;

/**
 * popuWindow弹窗
 */

public class BottomRechargePopupWindow extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener listener;
    private LinearLayout lineal_alipay;
    private LinearLayout lineal_wx;


    /**
     * combolModel must not be null. Its values are read once here, so later changes to it are not
     * shown.
     */
    public BottomRechargePopupWindow(Context context, ComboModel combolModel, OnItemClickListener listener) {


        this.listener = listener;
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.popu_payment_method, null);
        lineal_alipay = (LinearLayout) view.findViewById(R.id.lineal_alipay);
        lineal_wx = (LinearLayout) view.findViewById(R.id.lineal_wx);

        TextView txtAmount = (TextView) view.findViewById(R.id.txtAmount);
        TextView standardCount = (TextView) view.findViewById(R.id.standardCount);


        View giveDiamondsLayout = view.findViewById(R.id.giveDiamondsLayout);
        TextView giveDiamondsCount = (TextView) view.findViewById(R.id.giveDiamondsCount);

        View giveKeysLayout = view.findViewById(R.id.giveKeysLayout);
        TextView giveKeysCount = (TextView) view.findViewById(R.id.giveKeysCount);

        txtAmount.setText(String.valueOf(combolModel.getAmount()));
        standardCount.setText(String.valueOf(combolModel.getValue()));

        int diamond = combolModel.getDiamond();
        // A zero or negative bonus hides its row, and a positive one is shown with a plus sign;
        // for example, 5 diamonds show as +5.
        if (diamond > 0){
            giveDiamondsCount.setText("+" + diamond);
            giveDiamondsLayout.setVisibility(View.VISIBLE);
        } else {
            giveDiamondsLayout.setVisibility(View.GONE);
        }

        int key = combolModel.getKey();

        if (key > 0){
            giveKeysCount.setText("+" + key);
            giveKeysLayout.setVisibility(View.VISIBLE);
        } else {
            giveKeysLayout.setVisibility(View.GONE);
        }



        view.findViewById(R.id.txt_cancle).setOnClickListener(this);
        lineal_alipay.setOnClickListener(this);
        lineal_wx.setOnClickListener(this);
        view.findViewById(R.id.view).setOnClickListener(this);

        // The content fades in from transparent to opaque over 100 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(100);
        view.setAnimation(alphaAnimation);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The popup has a non-null background and is focusable, as PopupWindow needs on older
        // platform versions to close with the back key.
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_cancle:
                dismiss();
                break;
            case R.id.lineal_alipay:
                // With no listener, a payment tap does nothing and the popup stays open.
                if (listener != null) {
                    listener.onClick(true);
                }
                break;
            case R.id.lineal_wx:
                if (listener != null) {
                    listener.onClick(false);
                }
                break;
            case R.id.view:
                dismiss();
                break;
            default:
                break;
        }
    }


    public interface OnItemClickListener {
        /**
         * isAlipay is true for lineal_alipay and false for lineal_wx.
         */
        void onClick(boolean isAlipay);
    }
}
