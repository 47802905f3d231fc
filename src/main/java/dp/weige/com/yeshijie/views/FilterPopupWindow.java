/*
 * Shows filter choices in a one-row popup grid and marks the tapped one. The list given to the
 * constructor is shared with FilterAdapter, not copied. refreshData changes the models' checked
 * flags in place, and the adapter redraws from that same list, colouring the checked name purple.
 * An item tap is reported to OnItemClickListener with its position, and a tap on placeView
 * dismisses the popup.
 */
package dp.weige.com.yeshijie.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.FilterModel;

import java.util.List;

public class FilterPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener{
    private Context context;
    private List<FilterModel> filterDatas;
    private OnItemClickListener listener;
    private final GridView gridView;
    private final FilterAdapter adapter;

    /**
     * filterModels must not be null; it becomes both filterDatas and the adapter's data.
     */
    public FilterPopupWindow(Context context, List<FilterModel> filterModels,OnItemClickListener listener) {

        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.listener = listener;
        this.filterDatas = filterModels;
        View view = LayoutInflater.from(context).inflate(R.layout.popu_filter_list, null);
        gridView = (GridView) view.findViewById(R.id.gridView);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // One column per filter puts every choice in a single row; for example, four filters give
        // four columns.
        gridView.setNumColumns(filterModels.size());
        adapter = new FilterAdapter(filterModels);
        gridView.setAdapter(adapter);
        view.findViewById(R.id.placeView).setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checked state is updated only when a listener is set, and the listener hears about
        // the tap before the highlight moves.
        if (listener != null){
            listener.onItemClick(view,position);
            refreshData(position);
        }
    }

    private void refreshData(int position){
        if (filterDatas != null && filterDatas.size() > 0){
            // Every model is unchecked before the tapped one is checked, so exactly one stays
            // selected. For example, tapping position 2 of three leaves the flags false, false,
            // true.
            for (FilterModel model :filterDatas){
                model.setItemChecked(false);
            }
            filterDatas.get(position).setItemChecked(true);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
         // Only placeView is registered with this listener, so any click that reaches here closes
         // the popup.
         dismiss();
    }

    private class FilterAdapter extends BaseAdapter {

        private List<FilterModel> datas;

        public FilterAdapter(List<FilterModel> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are reused through the ViewHolder tag, so each call sets the text colour in
         * both cases; without the unchecked branch, a reused view would keep the purple colour.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter,null);
                holder = new ViewHolder();
                holder.filterImg = (ImageView) convertView.findViewById(R.id.filterImg);
                holder.filterName = (TextView) convertView.findViewById(R.id.filterName);
                // remember the layout's text color so reused views can be reset
                holder.defaultColors = holder.filterName.getTextColors();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FilterModel filterModel = datas.get(position);
            holder.filterImg.setImageResource(filterModel.getItemImage());
            holder.filterName.setText(filterModel.getItemName());
            if (filterModel.isItemChecked()){
                holder.filterName.setTextColor(context.getResources().getColor(R.color.color_filter_txt_purple));
            } else {
                holder.filterName.setTextColor(holder.defaultColors);
            }
            return convertView;
        }

        /**
         * Caches the row's views and their original text colours, so getView can skip findViewById
         * on reuse.
         */
        class ViewHolder {
            ImageView filterImg;
            TextView filterName;
            ColorStateList defaultColors;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view ,int position);
    }
}
