/*
 * Gets READ_PHONE_STATE before WelcomeActivity fetches a visitor account, then sends the system's
 * answer to the matching activity callback. onGetVisitorAccountWithPermissionCheck starts the
 * flow. The activity's onRequestPermissionsResult must pass results back here so they can be
 * matched by request code.
 */
package dp.weige.com.yeshijie.splash;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
  /**
   * Request code 0 ties the result to this flow; results with any other code are ignored.
   */
  private static final int REQUEST_ONGETVISITORACCOUNT = 0;

  private static final String[] PERMISSION_ONGETVISITORACCOUNT = new String[] {"android.permission.READ_PHONE_STATE"};

  private WelcomeActivityPermissionsDispatcher() {
  }

  static void onGetVisitorAccountWithPermissionCheck(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONGETVISITORACCOUNT)) {
      target.onGetVisitorAccount();
    } else {
      // After an earlier denial, the rationale dialog receives a request object, and the system is
      // asked only when proceed is called.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONGETVISITORACCOUNT)) {
        target.onPhonePerShowRationale(new WelcomeActivityOnGetVisitorAccountPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONGETVISITORACCOUNT, REQUEST_ONGETVISITORACCOUNT);
      }
    }
  }

  static void onRequestPermissionsResult(WelcomeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONGETVISITORACCOUNT:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onGetVisitorAccount();
      } else {
        // A false rationale check after a refusal means the user chose never to be asked again, so
        // the settings dialog is shown instead of the plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONGETVISITORACCOUNT)) {
          target.onPhonePerNerverAskAgain();
        } else {
          target.onPhonePerDenied();
        }
      }
        break;
      default:
        break;
    }
  }

  private static final class WelcomeActivityOnGetVisitorAccountPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep a destroyed activity alive; if the activity
     * has been collected, proceed and cancel do nothing.
     */
    private final WeakReference<WelcomeActivity> weakTarget;

    private WelcomeActivityOnGetVisitorAccountPermissionRequest(WelcomeActivity target) {
      this.weakTarget = new WeakReference<WelcomeActivity>(target);
    }

    @Override
    public void proceed() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONGETVISITORACCOUNT, REQUEST_ONGETVISITORACCOUNT);
    }

    @Override
    public void cancel() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      target.onPhonePerDenied();
    }
  }
}
