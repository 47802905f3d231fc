/*
 * Binds a RegisterActivity's view fields to views found under a root view and routes their events
 * back to the activity, then undoes every binding in unbind. The constructor handles each view the
 * same way: a required lookup, a cast, a store into the activity's field and, when the view has a
 * listener, a copy kept in a private view… field. Three EditTexts forward text changes to
 * onTextChanged, onTextChanged1 and onTextChanged2. Five views share one click handler,
 * onViewClicked. unbind needs those private copies to remove the same listener instances, and it
 * may run only once per binding.
 */
package dp.weige.com.yeshijie.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dp.weige.com.yeshijie.R;

public class RegisterActivity_ViewBinding implements Unbinder {
            /**
             * Set in the constructor and cleared first in unbind. A null value here is what marks
             * the bindings as already cleared.
             */
            private RegisterActivity target;

            /**
             * Each view… field keeps a view that received a listener, and each …TextWatcher field
             * keeps the exact watcher added to it. removeTextChangedListener removes a watcher
             * only by the same instance, so these must survive until unbind.
             */
            private View view2131231006;
            private TextWatcher view2131231006TextWatcher;
            private View view2131231011;
            private TextWatcher view2131231011TextWatcher;
            private View view2131231002;
            private View view2131231003;
            private TextWatcher view2131231003TextWatcher;
            private View view2131231009;
            private View view2131231010;
            private View view2131230981;
            private View view2131231088;

            @UiThread
            public RegisterActivity_ViewBinding(RegisterActivity target) {
                // Searches the activity's whole window decor view. The activity's content must
                // therefore already be set before this runs, or the required lookups below fail.
                this(target, target.getWindow().getDecorView());
            }

            @UiThread
            public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
                // target is final in the signature so the anonymous listeners below can capture it
                // and call back into the activity.
                this.target = target;

                View view;
                // rightText is only looked up and assigned. It gets no listener, so no private
                // copy of it is kept.
                target.rightText = Utils.findRequiredViewAsType(source, R.id.rightText, "field 'rightText'", TextView.class);
                // The description string is only used to name the field and method in the error
                // raised when the view is missing. The view is then cast separately so the same
                // reference can get a watcher.
                view = Utils.findRequiredView(source, R.id.mPhone, "field 'mPhone' and method 'onTextChanged'");
                target.mPhone = Utils.castView(view, R.id.mPhone, "field 'mPhone'", EditText.class);
                view2131231006 = view;
                // Only onTextChanged forwards its arguments (text, start, before, count) to the
                // activity. The before and after callbacks are deliberately empty.
                view2131231006TextWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        target.onTextChanged(s, start, before, count);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                ((TextView) view).addTextChangedListener(view2131231006TextWatcher);
                view = Utils.findRequiredView(source, R.id.mVerificationCode, "field 'mVerificationCode' and method 'onTextChanged1'");
                target.mVerificationCode = Utils.castView(view, R.id.mVerificationCode, "field 'mVerificationCode'", EditText.class);
                view2131231011 = view;
                view2131231011TextWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        target.onTextChanged1(s, start, before, count);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                ((TextView) view).addTextChangedListener(view2131231011TextWatcher);
                // mObtainCode, mSubmit, mTermsOfService, leftButton and rightButton all call the
                // same target.onViewClicked. The activity has to branch on the View passed in (p0)
                // to tell them apart.
                view = Utils.findRequiredView(source, R.id.mObtainCode, "field 'mObtainCode' and method 'onViewClicked'");
                target.mObtainCode = Utils.castView(view, R.id.mObtainCode, "field 'mObtainCode'", TextView.class);
                view2131231002 = view;
                // DebouncingOnClickListener filters out repeated clicks that arrive in quick
                // succession before calling doClick, so a fast double tap reaches the activity
                // once.
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
                view = Utils.findRequiredView(source, R.id.mPassword, "field 'mPassword' and method 'onTextChanged2'");
                target.mPassword = Utils.castView(view, R.id.mPassword, "field 'mPassword'", EditText.class);
                view2131231003 = view;
                view2131231003TextWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        target.onTextChanged2(s, start, before, count);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                ((TextView) view).addTextChangedListener(view2131231003TextWatcher);
                // mInviteCode is bound without a text watcher, so the activity learns its value
                // only by reading the field.
                target.mInviteCode = Utils.findRequiredViewAsType(source, R.id.mInviteCode, "field 'mInviteCode'", EditText.class);
                view = Utils.findRequiredView(source, R.id.mSubmit, "field 'mSubmit' and method 'onViewClicked'");
                target.mSubmit = Utils.castView(view, R.id.mSubmit, "field 'mSubmit'", TextView.class);
                view2131231009 = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
                view = Utils.findRequiredView(source, R.id.mTermsOfService, "field 'mTermsOfService' and method 'onViewClicked'");
                target.mTermsOfService = Utils.castView(view, R.id.mTermsOfService, "field 'mTermsOfService'", TextView.class);
                view2131231010 = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
                // leftImg is display-only here. Clicks are taken on its enclosing leftButton
                // instead.
                target.leftImg = Utils.findRequiredViewAsType(source, R.id.leftImg, "field 'leftImg'", ImageView.class);
                view = Utils.findRequiredView(source, R.id.leftButton, "field 'leftButton' and method 'onViewClicked'");
                target.leftButton = Utils.castView(view, R.id.leftButton, "field 'leftButton'", RelativeLayout.class);
                view2131230981 = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
                view = Utils.findRequiredView(source, R.id.rightButton, "field 'rightButton' and method 'onViewClicked'");
                target.rightButton = Utils.castView(view, R.id.rightButton, "field 'rightButton'", RelativeLayout.class);
                view2131231088 = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
            }

            /**
             * Throws IllegalStateException on a second call, because the first call already set
             * target to null.
             */
            @Override
            @CallSuper
            public void unbind() {
                RegisterActivity target = this.target;
                if (target == null) throw new IllegalStateException("Bindings already cleared.");
                this.target = null;

                // The activity's fields are nulled first. The listeners are then detached through
                // the private copies, because the activity's own fields no longer point at the
                // views.
                target.rightText = null;
                target.mPhone = null;
                target.mVerificationCode = null;
                target.mObtainCode = null;
                target.mPassword = null;
                target.mInviteCode = null;
                target.mSubmit = null;
                target.mTermsOfService = null;
                target.leftImg = null;
                target.leftButton = null;
                target.rightButton = null;

                ((TextView) view2131231006).removeTextChangedListener(view2131231006TextWatcher);
                view2131231006TextWatcher = null;
                view2131231006 = null;
                ((TextView) view2131231011).removeTextChangedListener(view2131231011TextWatcher);
                view2131231011TextWatcher = null;
                view2131231011 = null;
                // Clearing the click listener drops the anonymous listener that captured target.
                // Otherwise the view would keep the activity reachable.
                view2131231002.setOnClickListener(null);
                view2131231002 = null;
                ((TextView) view2131231003).removeTextChangedListener(view2131231003TextWatcher);
                view2131231003TextWatcher = null;
                view2131231003 = null;
                view2131231009.setOnClickListener(null);
                view2131231009 = null;
                view2131231010.setOnClickListener(null);
                view2131231010 = null;
                view2131230981.setOnClickListener(null);
                view2131230981 = null;
                view2131231088.setOnClickListener(null);
                view2131231088 = null;
            }
        }
