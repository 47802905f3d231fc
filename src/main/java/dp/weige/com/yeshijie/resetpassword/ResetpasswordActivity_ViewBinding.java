/*
 * Connects the activity's layout to its fields and callback methods. The constructor looks up each
 * view by id, casts it, stores it on the activity and attaches listeners. Text watchers forward
 * changes to onTextChanged, onTextChanged1, onTextChanged2 or onTextChanged3, and the three click
 * listeners all call onViewClicked. Every view and watcher it attaches is kept, so unbind can
 * detach exactly those instances and clear the activity's fields. Binding runs on the UI thread,
 * and unbind may succeed only once.
 */
package dp.weige.com.yeshijie.resetpassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dp.weige.com.yeshijie.R;

public class ResetpasswordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as already released.
   */
  private ResetpasswordActivity target;

  /**
   * These references are kept so unbind can remove the same listener instances from the same
   * views.
   */
  private View phoneView;
  private TextWatcher phoneTextWatcher;
  private View verificationCodeView;
  private TextWatcher verificationCodeTextWatcher;
  private View obtainCodeView;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View passwordAgainView;
  private TextWatcher passwordAgainTextWatcher;
  private View submitView;
  private View leftButtonView;

  @UiThread
  public ResetpasswordActivity_ViewBinding(ResetpasswordActivity target) {
    // Uses the window's decor view as the search root, so every id must be present in the content
    // already set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetpasswordActivity_ViewBinding(final ResetpasswordActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail when an id is absent from the source, so a missing view does
    // not leave a field silently null.
    target.leftImg = Utils.findRequiredViewAsType(source, R.id.leftImg, "field 'leftImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mPhone, "field 'mPhone' and method 'onTextChanged'");
    target.mPhone = Utils.castView(view, R.id.mPhone, "field 'mPhone'", EditText.class);
    phoneView = view;
    // Only onTextChanged forwards to the activity. The before and after hooks stay empty because
    // the activity needs just the new text.
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.mVerificationCode, "field 'mVerificationCode' and method 'onTextChanged1'");
    target.mVerificationCode = Utils.castView(view, R.id.mVerificationCode, "field 'mVerificationCode'", EditText.class);
    verificationCodeView = view;
    verificationCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged1(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(verificationCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.mObtainCode, "field 'mObtainCode' and method 'onViewClicked'");
    target.mObtainCode = Utils.castView(view, R.id.mObtainCode, "field 'mObtainCode'", TextView.class);
    obtainCodeView = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps, so a quick double tap does
    // not call onViewClicked twice for the same burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mPassword, "field 'mPassword' and method 'onTextChanged2'");
    target.mPassword = Utils.castView(view, R.id.mPassword, "field 'mPassword'", EditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged2(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.mPasswordAgain, "field 'mPasswordAgain' and method 'onTextChanged3'");
    target.mPasswordAgain = Utils.castView(view, R.id.mPasswordAgain, "field 'mPasswordAgain'", EditText.class);
    passwordAgainView = view;
    passwordAgainTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged3(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordAgainTextWatcher);
    view = Utils.findRequiredView(source, R.id.mSubmit, "field 'mSubmit' and method 'onViewClicked'");
    target.mSubmit = Utils.castView(view, R.id.mSubmit, "field 'mSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back button has no field on the activity. Only its click listener is bound, and
    // onViewClicked tells the buttons apart by id.
    view = Utils.findRequiredView(source, R.id.leftButton, "method 'onViewClicked'");
    leftButtonView = view;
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
    ResetpasswordActivity target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity would hit null.
    target.leftImg = null;
    target.mPhone = null;
    target.mVerificationCode = null;
    target.mObtainCode = null;
    target.mPassword = null;
    target.mPasswordAgain = null;
    target.mSubmit = null;

    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;
    ((TextView) verificationCodeView).removeTextChangedListener(verificationCodeTextWatcher);
    verificationCodeTextWatcher = null;
    verificationCodeView = null;
    obtainCodeView.setOnClickListener(null);
    obtainCodeView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    ((TextView) passwordAgainView).removeTextChangedListener(passwordAgainTextWatcher);
    passwordAgainTextWatcher = null;
    passwordAgainView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
  }
}
