/*
 * Connects the activity's annotated fields and its click handler to the views of the inflated
 * layout. The constructor finds each view by id under the source view, casts it and stores it on
 * the target. For the five clickable views it also installs a debouncing listener that forwards to
 * onViewClicked. Those five views are kept in fields so that unbind can remove their listeners;
 * unbind then clears every field and may run only once.
 */
package dp.weige.com.yeshijie.assemble.assembledetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dp.weige.com.yeshijie.R;

public class AssembleDetailActivity_ViewBinding implements Unbinder {
    private AssembleDetailActivity target;

    /**
     * Each of these fields holds one clickable view from the constructor, so unbind can detach its
     * listener; all are null after unbind.
     */
    private View view2131230981;

    private View view2131230814;

    private View view2131230797;

    private View view2131230930;

    private View view2131230899;

    @UiThread
    public AssembleDetailActivity_ViewBinding(AssembleDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AssembleDetailActivity_ViewBinding(final AssembleDetailActivity target, View source) {
        this.target = target;

        View view;
        target.leftImg = Utils.findRequiredViewAsType(source, R.id.leftImg, "field 'leftImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.leftButton, "field 'leftButton' and method 'onViewClicked'");
        target.leftButton = Utils.castView(view, R.id.leftButton, "field 'leftButton'", RelativeLayout.class);
        view2131230981 = view;
        // The debouncing listener ignores clicks that arrive before the previous click's reset
        // runs on the main thread, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.diamondsCount = Utils.findRequiredViewAsType(source, R.id.diamondsCount, "field 'diamondsCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.diamondsLayout, "field 'diamondsLayout' and method 'onViewClicked'");
        target.diamondsLayout = Utils.castView(view, R.id.diamondsLayout, "field 'diamondsLayout'", LinearLayout.class);
        view2131230814 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views are only stored on the target; they get no listener, so the fields for
        // clickable views do not cover them.
        target.rightButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'rightButton'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.commentCount = Utils.findRequiredViewAsType(source, R.id.commentCount, "field 'commentCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.commentLayout, "field 'commentLayout' and method 'onViewClicked'");
        target.commentLayout = Utils.castView(view, R.id.commentLayout, "field 'commentLayout'", RelativeLayout.class);
        view2131230797 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.praiseCount = Utils.findRequiredViewAsType(source, R.id.praiseCount, "field 'praiseCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgPraise, "field 'imgPraise' and method 'onViewClicked'");
        target.imgPraise = Utils.castView(view, R.id.imgPraise, "field 'imgPraise'", ImageView.class);
        view2131230930 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.imgCollect = Utils.findRequiredViewAsType(source, R.id.imgCollect, "field 'imgCollect'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.goTop, "field 'goTop' and method 'onViewClicked'");
        target.goTop = Utils.castView(view, R.id.goTop, "field 'goTop'", Button.class);
        view2131230899 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared first, so a second call finds null and throws. Removing the
        // listeners matters because each anonymous listener holds the activity, and the views
        // would otherwise keep it reachable.
        AssembleDetailActivity target = this.target;
        if ( target == null ) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.leftImg = null;
        target.leftButton = null;
        target.title = null;
        target.diamondsCount = null;
        target.diamondsLayout = null;
        target.rightButton = null;
        target.recyclerView = null;
        target.commentCount = null;
        target.commentLayout = null;
        target.praiseCount = null;
        target.imgPraise = null;
        target.imgCollect = null;
        target.goTop = null;
        view2131230981.setOnClickListener(null);
        view2131230981 = null;
        view2131230814.setOnClickListener(null);
        view2131230814 = null;
        view2131230797.setOnClickListener(null);
        view2131230797 = null;
        view2131230930.setOnClickListener(null);
        view2131230930 = null;
        view2131230899.setOnClickListener(null);
        view2131230899 = null;
    }
}
