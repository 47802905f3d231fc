package dp.weige.com.yeshijie.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.login.LoginActivity;
import dp.weige.com.yeshijie.register.RegisterActivity;

/**
 * Shown when a visitor tries something that needs an account. Both choices open their screen with
 * fromLoginDialog = true, so after success that screen only tells the open screens the user
 * changed, instead of opening the main screen again.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    private final Context context;

    private LoginDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_login);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.txtDialogLogin).setOnClickListener(this);
        findViewById(R.id.txtDialogRegister).setOnClickListener(this);
    }

    /** Creates and shows the dialog; the caller keeps it to dismiss it when it goes away. */
    public static LoginDialog showLoginDialog(Context context) {
        LoginDialog dialog = new LoginDialog(context);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.txtDialogLogin) {
            LoginActivity.startActivity(context, true);
        } else {
            RegisterActivity.startActivity(context, true);
        }
    }
}
