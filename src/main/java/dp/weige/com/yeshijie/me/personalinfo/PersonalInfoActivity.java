/*
 * Lets the user change their nickname or avatar and keeps the locally stored profile in step with
 * the server. A nickname goes from an input dialog straight to the presenter. An avatar is taken
 * with the camera or picked from the album, cropped with UCrop and uploaded through WantuService,
 * and the uploaded file name is then sent to the presenter. doUpdate records the field being sent
 * in newName or photoName, and onUpdateSuccess reads them to save that field in SPUtils, redraw it
 * and post a UserInfoChangeEvent. WantuService is set up in onCreate, before any upload can start.
 */
package dp.weige.com.yeshijie.me.personalinfo;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.yalantis.ucrop.UCrop;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.support.ALiImageUrlUtils;
import dp.weige.com.yeshijie.support.BucketHelper;
import dp.weige.com.yeshijie.support.GlideEngine;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.UserInfoChangeEvent;
import dp.weige.com.yeshijie.utils.FileUtils;
import dp.weige.com.yeshijie.utils.RegexUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.UCropUtils;
import dp.weige.com.yeshijie.views.ActionSheetDialog;
import dp.weige.com.yeshijie.views.CircleImageView;
import dp.weige.com.yeshijie.views.CircleTextProgressbar;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoActivity extends MVPBaseActivity<PersonalInfoContract.View, PersonalInfoPresenter>
        implements PersonalInfoContract.View {
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.imgPhoto)
    CircleImageView imgPhoto;
    @BindView(R.id.photoLayout)
    RelativeLayout photoLayout;
    @BindView(R.id.txtNickName)
    TextView txtNickName;
    @BindView(R.id.nickNameLayout)
    RelativeLayout nickNameLayout;

    /**
     * Request codes handed to EasyPhotos; onActivityResult handles both the same way.
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int ALBUM_REQUEST_CODE = 101;
    /**
     * Created on the first upload and reused after that.
     */
    private ProgressDialog progressDialog;
    private WantuService wantuService;
    /**
     * Points at the bar in the most recently inflated dialog layout; onUploading writes the
     * percentage into it.
     */
    private CircleTextProgressbar progressBar;
    /**
     * Non-null while the pending update carries an avatar.
     */
    private String photoName;//头像名称
    /**
     * Non-null while the pending update carries a nickname.
     */
    private String newName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setLeftImg();
        setTitle();
        setImgPhoto();
        setTxtNickName();
        initWantuService();
    }

    public void initWantuService() {
        WantuService.enableHttpDNS();
        wantuService = WantuService.getInstance();
        wantuService.asyncInit(this);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    private void setLeftImg() {
        leftImg.setImageResource(R.mipmap.ic_back_black);
        leftButton.setVisibility(View.VISIBLE);
    }

    private void setTitle() {
        title.setText("个人信息");
    }

    private void setImgPhoto() {
        // Built from the stored user id and avatar name, so it shows the last avatar saved in
        // SPUtils.
        String photoUrl = ALiImageUrlUtils.splitJointAvatarUrl(this, SPUtils.getUserId(this), SPUtils.getUserAvatar(this));
        Glide.with(this).load(photoUrl).into(imgPhoto);
    }

    private void setTxtNickName() {
        txtNickName.setText(SPUtils.getUserNickName(PersonalInfoActivity.this));
    }

    @OnClick({R.id.leftButton, R.id.photoLayout, R.id.nickNameLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                this.finish();
                break;
            case R.id.photoLayout:
                //头像
                updateUserAvatar();
                break;
            case R.id.nickNameLayout:
                //昵称
                updateNickName();
                break;
        }
    }

    private void updateNickName() {
        // Prefills the stored nickname. inputRangeRes sets the allowed length to 2 to 8 characters
        // with colorAccent as its range colour, and names with special characters are refused
        // before any request is sent.
        new MaterialDialog.Builder(this)
                .title("修改昵称")
                .inputRangeRes(2, 8, R.color.colorAccent)
                .input("请输入(2~8个字符)", SPUtils.getUserNickName(PersonalInfoActivity.this), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        if (RegexUtil.isSpecialChar(input.toString())) {
                            Toasty.warning(PersonalInfoActivity.this, "昵称不能包含特殊字符哦").show();
                        } else {
                            //请求修改
                            doUpdate(input.toString(), null);
                        }
                    }
                }).show();
    }

    private void doUpdate(String input, String avatar) {
        // Recorded so the success handler knows which field to save. Each update passes null for
        // the other field.
        this.newName = input;
        this.photoName = avatar;
        mPresenter.updateUserInfo(this, input, avatar);
    }

    @Override
    public void onUpdateSuccess(String data) {
        Toasty.success(this, "修改成功", Toast.LENGTH_SHORT).show();

        // Only one of these two branches runs for a given update.
        if (newName != null) {
            //请求成功，更新本地昵称
            SPUtils.saveUserNickName(PersonalInfoActivity.this, newName);
            //同步昵称
            setTxtNickName();
        }

        if (photoName != null) {
            //请求成功，更新本地头像
            SPUtils.saveUserAvatar(this, photoName);
            //同步头像
            setImgPhoto();
        }

        //广播更新
        notifyUserInfoChange();
    }

    @Override
    public void onUpdateFailed(int code, String error) {
        Toasty.error(PersonalInfoActivity.this, error, Toast.LENGTH_LONG).show();
    }

    private void updateUserAvatar() {
        showCameraOrAlbumDialog();
    }

    private void showCameraOrAlbumDialog() {
        // Each item starts its own picker, and both pickers report back through onActivityResult
        // with their own request code.
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onClick(int which) {
                                openCamera();
                            }
                        }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        openAlbum();
                    }
                }).show();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The authority from SPUtils is used for the camera output file's content URI.
        EasyPhotos.createCamera(this)
                .setFileProviderAuthority(SPUtils.getAppFileProvider(this))
                .start(CAMERA_REQUEST_CODE);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        EasyPhotos.createAlbum(PersonalInfoActivity.this, false, GlideEngine.getInstance())
                .start(ALBUM_REQUEST_CODE);
    }

    private void notifyUserInfoChange() {
        EventBus.getDefault().post(new UserInfoChangeEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {  // 是否选择，没选择就不会继续
            switch (requestCode) {
                case CAMERA_REQUEST_CODE://拍照后的结果进行裁剪
                case ALBUM_REQUEST_CODE://从相册选择图片进行裁剪
                    // Both pickers return paths under this extra; only the first path is cropped,
                    // into the file from FileUtils.getCorpFile().
                    ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths"); //选择结果
                    String photoUrl = resultPaths.get(0);
                    UCropUtils.start(this, new File(photoUrl), FileUtils.getCorpFile());
                    break;
                case UCrop.REQUEST_CROP://裁剪后，加载图片
                    // The path of UCrop's output Uri is used as the local file to upload.
                    final Uri resultUri = UCrop.getOutput(data);
                    String url = resultUri.getPath();
                    File imgFile = new File(url);
                    uploadAvatar(imgFile);
                    break;
            }
        }
    }

    /**
     * On later uploads the existing dialog is dismissed and shown again with a freshly inflated
     * layout.
     */
    private void showUploadProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyDialogStyle);
            progressDialog.setCancelable(false);
        } else {
            progressDialog.dismiss();
        }

        progressDialog.show();
        // The dialog's content is set after show to the inflated upload layout holding the
        // circular bar.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_upload, null);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        progressBar.setOutLineColor(getResources().getColor(R.color.colorAccent));
        progressBar.setOutLineWidth(10);
        progressBar.setProgressColor(getResources().getColor(R.color.colorAccent));
        progressDialog.setContentView(view);
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void uploadAvatar(File file) {
        showUploadProgress();
        // Files go into a folder named by the user id, with an alias of Avatar plus the current
        // milliseconds so each upload gets a distinct name.
        UploadOptions opt = new UploadOptions.Builder()
                .dir(SPUtils.getUserId(this))
                .aliases("Avatar" + System.currentTimeMillis())
                .build();
        wantuService.upload(file, opt, new UploadListener() {
            @Override
            public void onUploading(UploadTask task) {
                // Fraction sent so far; a current of 512 and a total of 2048 give 0.25 and the
                // text 25%.
                double v = ((double) task.getCurrent()) / task.getTotal();
                progressBar.setText((int) (v * 100) + "%");
            }

            @Override
            public void onUploadFailed(UploadTask task, FailReason reason) {
                Toasty.error(PersonalInfoActivity.this, "头像上传失败", Toast.LENGTH_LONG).show();
                hideLoading();
            }

            @Override
            public void onUploadComplete(UploadTask task) {
                // The name returned by the upload, not the local path, is what gets saved as the
                // avatar.
                photoName = task.getResult().name;

                doUpdate(null, photoName);
                // The dialog closes once the update request is sent, before its result arrives.
                hideLoading();
            }

            @Override
            public void onUploadCancelled(UploadTask task) {
                Toasty.warning(PersonalInfoActivity.this, "取消上传头像", Toast.LENGTH_LONG).show();
            }
        }, BucketHelper.getInstance().getAvatarBucketToken(this));
    }

    /**
     * Empty; it gives the class a subscriber method, which EventBus register requires.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
