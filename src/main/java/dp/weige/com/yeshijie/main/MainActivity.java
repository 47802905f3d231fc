package dp.weige.com.yeshijie.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.igexin.sdk.PushManager;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.assemble.AssembleFragment;
import dp.weige.com.yeshijie.base.BaseActivity;
import dp.weige.com.yeshijie.home.HomeFragment;
import dp.weige.com.yeshijie.me.MeFragment;
import dp.weige.com.yeshijie.support.event.AllMessageReadEvent;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.support.event.NewMessageReceivedEvent;
import dp.weige.com.yeshijie.utils.DBUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.video.VideoFragment;
import dp.weige.com.yeshijie.views.AlphaTabsIndicator.AlphaTabView;
import dp.weige.com.yeshijie.views.AlphaTabsIndicator.AlphaTabsIndicator;
import dp.weige.com.yeshijie.views.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the four bottom tabs and keeps the unread dot on the home tab in step with message events.
 */
public class MainActivity extends BaseActivity {

    public static final String USERID = "USER_ID_PLACEHOLDER";

    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tabsIndicator)
    AlphaTabsIndicator tabsIndicator;
    @BindView(R.id.mainTabHome)
    AlphaTabView mainTabHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registered before the stored unread state is read, so a message event posted after that
        // check still reaches onEvent. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // The dot starts from the stored message state, not only from events received while this
        // activity is alive.
        boolean unread = DBUtil.checkIfAnyMessageUnread();
        if( unread ) {
            mainTabHome.showPoint();
        }
        initData();
        bindAlias();
    }

    private void initData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.getInstance());
        fragments.add(VideoFragment.getInstance());
        fragments.add(AssembleFragment.getInstance());
        fragments.add(MeFragment.getInstance());
        MainTabAdapter tabAdapter = new MainTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        tabsIndicator.setViewPager(viewPager);
        // The limit equals the tab count (4), so no tab fragment is torn down when switching tabs,
        // and each tab keeps its state.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * Visitors get no push alias. The unbind runs at 6 s and the bind at 12 s, so the bind always
     * comes after the unbind. Both use the stored user id as alias and sequence number, and they
     * read it when they run, not when they are posted. A LoginUserChangedEvent calls this again
     * and queues another pair.
     */
    public void bindAlias(){
        if( !SPUtils.getIsVisitor(this) ){
            PushManager.getInstance().getClientid(this);
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushManager.getInstance().unBindAlias(MainActivity.this, SPUtils.getUserId(MainActivity.this), false, SPUtils.getUserId(MainActivity.this));
                }
            },6000);
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushManager.getInstance().bindAlias(MainActivity.this, SPUtils.getUserId(MainActivity.this), SPUtils.getUserId(MainActivity.this));
                }
            },12000);
        }
    }

    /**
     * Priority 100 delivers ahead of lower-priority main-thread subscribers. New messages show the
     * dot, "all read" clears it, and a login change rebinds the alias.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,priority = 100)
    public void onEvent(BaseEvent event){
        if( event instanceof NewMessageReceivedEvent ) {
            mainTabHome.showPoint();
        }

        if( event instanceof AllMessageReadEvent ) {
            mainTabHome.removeShow();
        }

        if( event instanceof LoginUserChangedEvent ) {
            bindAlias();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
