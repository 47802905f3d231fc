/*
 * builder inflates the sheet layout and creates the dialog and the item container that every other
 * method uses, so it must run first. addSheetItem then appends rows with dividers, and show
 * displays the dialog. Both item rows and the cancel row close the dialog, but only item rows call
 * a listener.
 */
package dp.weige.com.yeshijie.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import dp.weige.com.yeshijie.R;

/**
 * A list of choices sliding in at the bottom of the screen, with a cancel row under it. Built as a
 * chain: new ActionSheetDialog(c).builder().addSheetItem(...)...show(). Picking an item closes the
 * sheet and calls its listener with the item's 1-based position.
 */
public class ActionSheetDialog {

    /**
     * Each constant carries a hex colour string that addSheetItem parses with Color.parseColor.
     */
    public enum SheetItemColor {
        Black("#333333");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout sheetItems;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        sheetItems = view.findViewById(R.id.sheetItems);
        // The cancel row only closes the sheet; no item listener runs.
        view.findViewById(R.id.txtSheetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity and full width make the sheet span the screen's lower edge, as tall as
        // its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        final int which = sheetItems.getChildCount() / 2 + 1;
        if (which > 1) {
            // 1px divider between items
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            sheetItems.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.parseColor(color.color));
        // Text size in sp follows the user's font scale, while the row height below is a fixed dp
        // value.
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so a listener that opens
                // another screen or dialog does not leave the sheet on top.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        // 50dp becomes pixels through the display density, e.g. 150 px at density 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        sheetItems.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, height);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
