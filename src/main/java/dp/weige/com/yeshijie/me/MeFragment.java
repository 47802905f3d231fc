package dp.weige.com.yeshijie.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.main.MainTabAdapter;
import dp.weige.com.yeshijie.me.collectalbum.CollectAlbumFragment;
import dp.weige.com.yeshijie.me.collectselect.CollectSelectFragment;
import dp.weige.com.yeshijie.me.collectvideo.CollectVideoFragment;
import dp.weige.com.yeshijie.me.personalinfo.PersonalInfoActivity;
import dp.weige.com.yeshijie.me.usercenter.UserCenterFragment;
import dp.weige.com.yeshijie.model.UserCenterModel;
import dp.weige.com.yeshijie.mvp.MVPBaseFragment;
import dp.weige.com.yeshijie.support.ALiImageUrlUtils;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.PostUserCenterInfoEvent;
import dp.weige.com.yeshijie.support.event.PostUserCollectCountEvent;
import dp.weige.com.yeshijie.support.event.UserInfoChangeEvent;
import dp.weige.com.yeshijie.support.listener.AppBarStateChangeListener;
import dp.weige.com.yeshijie.support.setting.SettingActivity;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.ToastUtil;
import dp.weige.com.yeshijie.views.CircleImageView;
import dp.weige.com.yeshijie.views.LoginDialog;
import dp.weige.com.yeshijie.views.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "Me" tab. Its header shows the avatar, name, VIP badge and counts over a collapsing app bar,
 * above a pager of four child lists switched by the tab row.
 */
public class MeFragment extends MVPBaseFragment<MeContract.View, MePresenter> implements MeContract.View {
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.imgPhoto)
    CircleImageView imgPhoto;
    @BindView(R.id.rightButton)
    RelativeLayout rightButton;
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.rightImg)
    ImageView rightImg;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.selectCount)
    TextView selectCount;
    @BindView(R.id.albumCount)
    TextView albumCount;
    @BindView(R.id.videoCount)
    TextView videoCount;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.tabSelect)
    LinearLayout tabSelect;
    @BindView(R.id.tabAlbum)
    LinearLayout tabAlbum;
    @BindView(R.id.tabVideo)
    LinearLayout tabVideo;
    @BindView(R.id.txtUserCenter)
    TextView txtUserCenter;
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    private int totalScrollRange;
    private ToastUtil toastUtil;
    private UserCenterModel userCenterModel;
    @BindView(R.id.userPhoto)
    CircleImageView userPhoto;
    @BindView(R.id.imgVip)
    ImageView imgVip;
    private Gson gson;
    private LoginDialog loginDialog;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_personal);
        ButterKnife.bind(this, getContentView());
        // Unregistered in onDestroy. Events are delivered on the main thread, so the handlers
        // touch views directly.
        EventBus.getDefault().register(this);
        gson = new Gson();
        toastUtil = new ToastUtil(getActivity());
        initFragments();
    }

    public static MeFragment getInstance() {
        MeFragment fragment = new MeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the ToastUtil built in onCreateView, now with the activity attached.
        initToastUtil();
        setRightImg();
        setLeftImg();
        // Added after the white icons are set, so the first state callback switches to whichever
        // icon pair matches the current state.
        appBar.addOnOffsetChangedListener(listener);
    }

    private void initFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CollectSelectFragment.getInstance());
        fragments.add(CollectAlbumFragment.getInstance());
        fragments.add(CollectVideoFragment.getInstance());
        fragments.add(UserCenterFragment.getInstance());
        // Uses the child fragment manager because these pages are nested in this fragment. The
        // list order must match indices 0–3 used in onViewClicked and onPageSelected.
        MainTabAdapter adapter = new MainTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps all four child pages alive.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * 设置中间的标题
     *
     * @param txtTitle
     */
    private void setTitle(String txtTitle) {
        if (title != null)
            title.setText(txtTitle);
    }

    /**
     * 设置头像
     *
     * @param url
     */
    private void setImgPhoto(String url) {
        if (getActivity() != null){
            String photoUrl = ALiImageUrlUtils.splitJointAvatarUrl(getActivity(), SPUtils.getUserId(getActivity()), url);
            Glide.with(getActivity()).load(photoUrl).into(imgPhoto);
        }
    }

    /**
     * 右边的图标--编辑
     */
    private void setRightImg() {
        if (rightImg != null) {
            rightImg.setImageResource(R.mipmap.ic_edit_info);
            rightImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 左边的图标---设置
     */
    private void setLeftImg() {
        if (leftImg != null) {
            leftImg.setImageResource(R.mipmap.ic_setting);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    private AppBarStateChangeListener listener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
            // Read only while still 0, so the first non-zero range seen is kept.
            if (totalScrollRange == 0) {
                totalScrollRange = appBarLayout.getTotalScrollRange();
            }
            // When expanded, the large header is visible, so the toolbar title and photo are
            // hidden and icons are white. When collapsed, the title and photo show with grey
            // icons.
            if (state == State.EXPANDED) {
                setStateExpanded();
            } else if (state == State.COLLAPSED) {
                setStateCollapsed();
            } else {
                setStateRolling(verticalOffset);
            }
        }
    };

    private void setStateRolling(int verticalOffset) {
    }

    private void setStateCollapsed() {
        title.setVisibility(View.VISIBLE);
        imgPhoto.setVisibility(View.VISIBLE);
        leftImg.setImageResource(R.mipmap.ic_setting_grey);
        rightImg.setImageResource(R.mipmap.ic_edit_info_grey);

    }

    private void setStateExpanded() {
        title.setVisibility(View.INVISIBLE);
        imgPhoto.setVisibility(View.INVISIBLE);
        leftImg.setImageResource(R.mipmap.ic_setting);
        rightImg.setImageResource(R.mipmap.ic_edit_info);
    }

    private void initToastUtil() {
        toastUtil = new ToastUtil(getActivity());
    }

    /**
     * Settings and profile editing need a logged-in user, and visitors get the login dialog
     * instead. Tab clicks highlight at once. onPageSelected repeats the highlight when the page
     * actually changes, so programmatic changes also update the row.
     */
    @OnClick({R.id.leftButton, R.id.rightButton,
            R.id.tabSelect, R.id.tabAlbum, R.id.tabVideo, R.id.txtUserCenter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                // 显示设置页面
                if( SPUtils.getIsVisitor(getActivity()) ){
                    showLoginDialog();
                }else{
                    SettingActivity.startActivity(getActivity());
                }
                break;
            case R.id.rightButton:
                // 编辑个人资料
                if( SPUtils.getIsVisitor(getActivity()) ){
                    showLoginDialog();
                }else{
                    PersonalInfoActivity.startActivity(getActivity());
                }
                break;
            case R.id.tabSelect:
                // 精选
                resetTabBg(tabSelect);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tabAlbum:
                // 专辑
                resetTabBg(tabAlbum);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tabVideo:
                // 视频
                resetTabBg(tabVideo);
                viewPager.setCurrentItem(2);
                break;
            case R.id.txtUserCenter:
                // 个人中心
                resetTabBg(txtUserCenter);
                viewPager.setCurrentItem(3);
                break;
        }
    }

    private void showLoginDialog(){
        // Kept so onDestroy can dismiss it. Each call replaces the reference with the newest
        // dialog.
        loginDialog = LoginDialog.showLoginDialog(getActivity());
    }

    @OnPageChange(R.id.viewPager)
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // 精选
                resetTabBg(tabSelect);
                break;
            case 1:
                // 专辑
                resetTabBg(tabAlbum);
                break;
            case 2:
                // 视频
                resetTabBg(tabVideo);
                break;
            case 3:
                // 个人中心
                resetTabBg(txtUserCenter);
                break;
        }
    }

    /**
     * All four are cleared before one is set, so exactly one tab is highlighted at a time.
     */
    private void resetTabBg(View tab) {
        tabSelect.setBackground(null);
        tabAlbum.setBackground(null);
        tabVideo.setBackground(null);
        txtUserCenter.setBackground(null);
        tab.setBackgroundResource(R.drawable.bg_user_center_tab);
    }




    @Override
    public void OnGetUserCenterDataSuccess(String data) {
        userCenterModel = gson.fromJson(data, UserCenterModel.class);
        // A null model leaves every view unchanged.
        if (userCenterModel != null) {
            setUserPhoto(userCenterModel.getUserInfo().getAvatar());
            setUserName(userCenterModel.getUserInfo().getAlias());
            setVip(userCenterModel.getUserInfo().isVip());
            // 设置标题
            setTitle(userCenterModel.getUserInfo().getAlias());
            // Title and imgPhoto fill the collapsed toolbar, while userName and userPhoto fill the
            // large header. Both come from the same data.
            setImgPhoto(userCenterModel.getUserInfo().getAvatar());
            setSelectCount();
            setAlbumCount(String.valueOf(userCenterModel.getCount().getPhto_count()));
            setVideoCount(String.valueOf(userCenterModel.getCount().getVid_count()));
        }
    }


    private void setSelectCount() {
        // Reads the userCenterModel field, not a parameter, so the field must be assigned before
        // this call.
        selectCount.setText(String.valueOf(userCenterModel.getCount().getBst_count()));
    }

    private void setAlbumCount(String aCount) {
        albumCount.setText(aCount);
    }

    private void setVideoCount(String vCount) {
        videoCount.setText(vCount);
    }

    private void setUserPhoto(String photoUrl) {
        if (getActivity() != null) {
            // The URL is built with the stored user id, not an id from the model.
            String url = ALiImageUrlUtils.splitJointAvatarUrl(getActivity(), SPUtils.getUserId(getActivity()), photoUrl);
            Glide.with(getActivity()).load(url).into(userPhoto);
        }
    }

    private void setUserName(String name) {
        userName.setText(name);
    }

    private void setVip(boolean vip) {
        // INVISIBLE keeps the badge's space, so the header layout does not shift when VIP status
        // changes.
        imgVip.setVisibility(vip ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void OnGetUserCenterDataFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onEvent(BaseEvent event){
        if( event instanceof PostUserCenterInfoEvent ) {
            userCenterModel = ((PostUserCenterInfoEvent) event).getUserCenterModel();
            if( userCenterModel != null && userCenterModel.getUserInfo() != null ) {
                setUserPhoto(userCenterModel.getUserInfo().getAvatar());
                setUserName(userCenterModel.getUserInfo().getAlias());
                setVip(userCenterModel.getUserInfo().isVip());
                // 设置标题
                setTitle(userCenterModel.getUserInfo().getAlias());
                setImgPhoto(userCenterModel.getUserInfo().getAvatar());
                setSelectCount();
                setAlbumCount(String.valueOf(userCenterModel.getCount().getPhto_count()));
                setVideoCount(String.valueOf(userCenterModel.getCount().getVid_count()));

                // Stored so a later UserInfoChangeEvent, which reads these preferences, shows the
                // same name and avatar.
                SPUtils.saveUserAvatar(getActivity(),userCenterModel.getUserInfo().getAvatar());
                SPUtils.saveUserNickName(getActivity(),userCenterModel.getUserInfo().getAlias());
            }
        }

        // Count events are told apart by tag. Other tags are ignored, and the select count is
        // never updated from these events.
        if( event instanceof PostUserCollectCountEvent && "album_count".equals(((PostUserCollectCountEvent) event).getTag()) ) {
            setAlbumCount(String.valueOf(((PostUserCollectCountEvent) event).getCount()));
        }

        if( event instanceof PostUserCollectCountEvent && "video_count".equals(((PostUserCollectCountEvent) event).getTag()) ) {
            setVideoCount(String.valueOf(((PostUserCollectCountEvent) event).getCount()));
        }

        // Values are read back from preferences, so whoever posts this event must save the
        // nickname and avatar first.
        if( event instanceof UserInfoChangeEvent ){
            setUserName(SPUtils.getUserNickName(getActivity()));
            setTitle(SPUtils.getUserNickName(getActivity()));
            setImgPhoto(SPUtils.getUserAvatar(getActivity()));
            setUserPhoto(SPUtils.getUserAvatar(getActivity()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissed here so the dialog window does not outlive the fragment.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }
}
