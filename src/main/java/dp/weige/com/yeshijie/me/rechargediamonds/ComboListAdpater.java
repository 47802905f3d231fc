/*
 * Binds each ComboModel to one row of item_combo. Each row shows the amount with a fixed ".00"
 * suffix, the value as plain text, and bonus diamond and key counts prefixed with "+". Each bonus
 * block is hidden unless its count is above zero. Both recharge screens build this adapter in
 * their success callbacks.
 */
package dp.weige.com.yeshijie.me.rechargediamonds;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.ComboModel;

import java.util.List;

public class ComboListAdpater  extends BaseQuickAdapter<ComboModel, BaseViewHolder> {


    public ComboListAdpater(@Nullable List<ComboModel> data) {
        super(R.layout.item_combo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComboModel item) {
        ((TextView) helper.getView(R.id.txtAmount)).setText(item.getAmount() + ".00");
        ((TextView) helper.getView(R.id.standardCount)).setText(String.valueOf(item.getValue()));
        int diamond = item.getDiamond();
        ((TextView) helper.getView(R.id.giveDiamondsCount)).setText("+" + diamond);
        // Both branches set visibility because RecyclerView reuses row views; without the else, a
        // reused row could keep a bonus block that was shown for an earlier item.
        if(diamond > 0){
            helper.getView(R.id.giveDiamondsLayout).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.giveDiamondsLayout).setVisibility(View.GONE);
        }
        int key = item.getKey();
        ((TextView) helper.getView(R.id.giveKeysCount)).setText("+" + key);
        // Same rule as diamonds: a key count of 0 or less hides the key bonus block; 3 shows it
        // with "+3".
        if(key > 0){
            helper.getView(R.id.giveKeysLayout).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.giveKeysLayout).setVisibility(View.GONE);
        }
    }
}
