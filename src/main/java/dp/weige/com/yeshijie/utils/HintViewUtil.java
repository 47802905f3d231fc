/*
 * Gives a BaseQuickAdapter a hint text view as its empty view. Both public methods build a centred
 * TextView in the color_666666 resource colour through createHintView, and they differ only in the
 * fixed Chinese message.
 */
package dp.weige.com.yeshijie.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import dp.weige.com.yeshijie.R;

/**
 * 列表的空页面和网络错误提示; the adapter shows them only while its list is empty
 */
public class HintViewUtil {

    public static void setCommonEmptyView(Context context, BaseQuickAdapter adapter) {
        // Each call replaces whatever empty view the adapter had before.
        adapter.setEmptyView(createHintView(context, "暂无数据哟~~"));
    }

    public static void setNetworkErrorView(Context context, BaseQuickAdapter adapter) {
        adapter.setEmptyView(createHintView(context, "网络不给力,下拉刷新重试"));
    }

    private static TextView createHintView(Context context, String text) {
        TextView hintView = new TextView(context);
        hintView.setTextColor(context.getResources().getColor(R.color.color_666666));
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(text);
        // Filling the parent both ways lets the centred gravity put the text in the middle of the
        // list's area.
        hintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return hintView;
    }
}
