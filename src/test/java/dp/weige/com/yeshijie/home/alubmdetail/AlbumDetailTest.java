/*
 * Drives the album detail screen against the test server reached through api(). A locked album is
 * unlocked with a key, then collected, praised and unpraised. The comments popup pages from 20 to
 * 22 items and posts a trimmed comment. A visitor is sent to login and kept from commenting.
 * Before each test, Glide is rebuilt with a memory cache that records every key passed to remove;
 * loaded() searches those keys to tell blurred loads from sharp ones. Every test reaches the
 * screen through open(), which launches it from a bare host activity.
 */
package dp.weige.com.yeshijie.home.alubmdetail;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.login.LoginActivity;
import dp.weige.com.yeshijie.model.AlbumModel;
import dp.weige.com.yeshijie.model.CommentModel;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.views.LoginDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album detail with its photos, praise, collect, unlock and the comments popup. */
public class AlbumDetailTest extends AppTestBase {

    /**
     * Id of the album that open() is expected to land on; the collection check and the comment
     * posts both use it.
     */
    private static final String ALBUM = "5a20a0000000000000000001";

    /** Glide's memory cache key of every new image load (url and transformations). */
    private final List<String> loads = new ArrayList<>();

    @Before
    public void recordImageLoads() {
        // 1 << 20 gives the cache a 1 MiB size. Running this before each test means the screens
        // opened later load their images through this recording cache.
        Glide.init(context(), new GlideBuilder().setMemoryCache(new LruResourceCache(1 << 20) {
            @Override
            public synchronized Resource<?> remove(Key key) {
                // The key is recorded before delegating, so a lookup that finds nothing still
                // counts as a load.
                loads.add(key.toString());
                return super.remove(key);
            }
        }));
    }

    @Test
    public void lockedAlbumUnlocksWithKeyThenCollects() {
        login();
        // Two screens are opened on the same locked album. The stale one is left untouched so
        // that, after detail unlocks, its key button can exercise the repeat-unlock path.
        AlbumDetailActivity stale = open();
        AlbumDetailActivity detail = open();
        View keyLayout = detail.findViewById(R.id.keyLayout);
        View staleKey = stale.findViewById(R.id.keyLayout);
        // Both screens show the key layout while the album is locked.
        waitFor(() -> keyLayout.getVisibility() == View.VISIBLE && staleKey.getVisibility() == View.VISIBLE);
        assertTrue(showsText(detail, "评论 2"));
        RecyclerView photos = detail.findViewById(R.id.recyclerView);
        assertEquals(3, photos.getAdapter().getItemCount());
        View goTop = detail.findViewById(R.id.goTop);
        // Scrolling 400 px and idling 2 s lets the smooth scroll settle, which is what enables
        // goTop.
        photos.smoothScrollBy(0, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(goTop.isEnabled());
        // While locked, the first photo loads sharp and the second only with BlurTransformation;
        // the next assert proves no sharp load of the second happened yet.
        waitFor(() -> loaded("al1_1.jpg", false) && loaded("al1_2.jpg", true));
        assertFalse(loaded("al1_2.jpg", false));

        View collect = detail.findViewById(R.id.imgCollect);
        // Collecting before an unlock is refused with a toast and changes nothing.
        tap(collect);
        waitForToast("您尚未解锁此相册,暂不能收藏");

        // The key tap opens a confirmation that confirm() accepts; on success the key layout
        // becomes INVISIBLE, not GONE.
        tap(keyLayout);
        confirm();
        waitForToast("解锁成功!");
        assertEquals(View.INVISIBLE, keyLayout.getVisibility());
        // Only after the unlock does the second photo get a sharp load.
        waitFor(() -> loaded("al1_2.jpg", false));
        // a screen opened before the unlock still offers it
        tap(staleKey);
        confirm();
        waitForToast("您已解锁此相册,请勿重复解锁!");

        tap(collect);
        // A successful collect is checked on the server: the user's type=2 center list must now
        // include ALBUM.
        waitFor(() -> api("/api/v1/user/ysj/center?type=2&user_id=" + SPUtils.getUserId(context()), null)
                .get("data").toString().contains(ALBUM));

        // goTop returns the list to the top and disables itself, so canScrollVertically(-1) is
        // false.
        tap(goTop);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(goTop.isEnabled());
        assertFalse(photos.canScrollVertically(-1));

        TextView praiseCount = detail.findViewById(R.id.praiseCount);
        // The adapter reference is kept so that a new adapter object proves the detail was
        // reloaded after praising.
        RecyclerView.Adapter<?> before = photos.getAdapter();
        tap(detail.findViewById(R.id.imgPraise));
        // Praise toggles: the first tap moves the count from 12 to 13, and the tap below brings it
        // back to 12.
        waitFor(() -> "13".contentEquals(praiseCount.getText()) && photos.getAdapter() != before);
        // the reloaded detail still offers the way back up
        photos.smoothScrollBy(0, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(goTop.isEnabled());
        tap(detail.findViewById(R.id.imgPraise));
        waitFor(() -> "12".contentEquals(praiseCount.getText()));
    }

    @Test
    public void commentsPopupPagesAndPosts() {
        login();
        String me = SPUtils.getUserId(context());
        // Twenty comments are added on the server before opening, so with the 2 the album already
        // has, the header reads 22.
        for (int i = 0; i < 20; i++) {
            api("/api/v1/video/photos/" + ALBUM + "/comment/add", "user_id=" + me + "&content=c" + i);
        }
        AlbumDetailActivity detail = open();
        waitFor(() -> showsText(detail, "评论 22"));
        tap(detail.findViewById(R.id.commentLayout));
        View popup = latestPopup().getContentView();
        RecyclerView list = popup.findViewById(R.id.rv_comment);
        // Idling delivers the first page, which holds 20 of the 22 comments.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, count(list));
        // Scrolling to the last row triggers the next page, bringing the list to 22.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> count(list) == 22);
        assertTrue(showsText(popup, "谢谢喜欢,清晨五点上山拍的"));

        ((EditText) popup.findViewById(R.id.et_comment)).setText("  真好看  ");
        popup.findViewById(R.id.send).performClick();
        waitForToast("评论成功");
        assertTrue(showsText(popup, "评论 23"));
        assertTrue(showsText(detail, "评论 23"));
        assertEquals("真好看", ((CommentModel) adapter(list).getData().get(0)).getContent());
    }

    @Test
    public void visitorGetsLoginDialogAndCannotComment() {
        // Marks the session as a visitor without logging in.
        SPUtils.setIsVisitor(context(), true);
        AlbumDetailActivity detail = open();
        waitFor(() -> showsText(detail, "评论 2"));

        tap(detail.findViewById(R.id.imgPraise));
        // Praising as a visitor shows a LoginDialog. Its login button dismisses the dialog and
        // starts LoginActivity.
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtDialogLogin).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        tap(detail.findViewById(R.id.commentLayout));
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.et_comment)).setText("路过");
        popup.findViewById(R.id.send).performClick();
        // Sending is refused with a toast, and the typed text stays in the field.
        waitForToast("抱歉,您尚未登录,不能发表评论");
        assertEquals("路过", ((EditText) popup.findViewById(R.id.et_comment)).getText().toString());
    }

    private AlbumDetailActivity open() {
        // Takes element 0 of the user's status=101 album list, so the list must not be empty, or
        // get(0) throws. The AlbumModel parsed from it is handed to startActivity, and the intent
        // that call starts is then launched.
        JsonElement first = api("/api/v1/video/ysj/photos?status=101&user_id=" + SPUtils.getUserId(context()), null)
                .get("data").getAsJsonArray().get(0);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetailActivity.startActivity(home, new Gson().fromJson(first, AlbumModel.class));
        return start(AlbumDetailActivity.class, nextStarted(home));
    }

    private boolean loaded(String photo, boolean blurred) {
        // A key counts as blurred exactly when its text contains BlurTransformation, so the same
        // photo can match one query and not the other.
        return loads.stream().anyMatch(k -> k.contains(photo) && k.contains("BlurTransformation") == blurred);
    }

    private PopupWindow latestPopup() {
        // Returns the application shadow's most recently shown popup window.
        return shadowOf((Application) context()).getLatestPopupWindow();
    }

    private static int count(RecyclerView list) {
        return adapter(list).getData().size();
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        // Every list checked here uses a BaseQuickAdapter, which is why getData() is reachable.
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }
}
