/*
 * Exercises VideoDetailActivity for one video. The logged-in test seeds 20 comments through api,
 * then checks the title, play count, comment total, player url and lock overlay. It goes on to
 * comment paging, praise, posting a comment, unlocking through a confirmation and collecting. A
 * second test breaks the server url so the detail load fails, restores it and shows that praise
 * still works. A third shows that a visitor's comment is refused with a toast and the login
 * dialog. open fetches the first type-1 video through api and starts the detail screen with the
 * intent VideoDetailActivity.startActivity produces.
 */
package dp.weige.com.yeshijie.video.videodetail;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.CommentModel;
import dp.weige.com.yeshijie.model.VideoModel;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.views.LoginDialog;
import dp.weige.com.yeshijie.views.MyVideoPlayer;

import jiaozivideoplayer.JZVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video detail with its player, locked overlay, comments, praise, collect and unlock. */
public class VideoDetailTest extends AppTestBase {

    private static final String VIDEO = "5a20b0000000000000000001";

    @Test
    public void lockedVideoUnlocksAndTakesComments() {
        login();
        String me = SPUtils.getUserId(context());
        // Twenty new comments on top of the video's one existing comment make 21, one more than
        // the first page of 20, so a second page exists.
        for (int i = 0; i < 20; i++) {
            api("/api/v1/video/photos/" + VIDEO + "/comment/add", "user_id=" + me + "&content=c" + i);
        }
        VideoDetailActivity detail = open();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) list.getAdapter();
        View keyLayout = detail.findViewById(R.id.keyLayout);
        // The first load shows 20 comments and the lock overlay.
        waitFor(() -> keyLayout.getVisibility() == View.VISIBLE && comments.getData().size() == 20);
        assertTrue(showsText(detail, "雨后小巷"));
        assertTrue(showsText(detail, "128 次播放"));
        assertTrue(showsText(detail, "评论 21"));
        MyVideoPlayer player = detail.findViewById(R.id.videoPlayer);
        assertTrue(player.url.endsWith("/files/syvideo/59dc45d013759bfe0e00001b/vd1.mp4"));
        View placeView = detail.findViewById(R.id.placeView);
        // Tapping the cover of a locked video only shows a toast.
        placeView.performClick();
        waitForToast("您尚未解锁此视频哦!");

        // Scrolling to the last row loads the next page. It brings the 21st comment, the video's
        // existing one, which comes last.
        list.scrollToPosition(comments.getItemCount() - 1);
        waitFor(() -> comments.getData().size() == 21);
        assertEquals("这条小巷在哪里?", content(comments, 20));
        list.scrollToPosition(0);
        // Idling lets the scroll back to the top settle before praising.
        shadowOf(Looper.getMainLooper()).idle();

        // a praise reloads the first page of comments; the later ones load again
        TextView praiseCount = detail.findViewById(R.id.praiseCount);
        tap(detail.findViewById(R.id.imgPraise));
        // The test waits for both the new count and the list size of 20, because the reload
        // replaces the 21 rows that were loaded.
        waitFor(() -> "10".contentEquals(praiseCount.getText()) && comments.getData().size() == 20);
        list.scrollToPosition(comments.getItemCount() - 1);
        waitFor(() -> comments.getData().size() == 21);
        list.scrollToPosition(0);

        EditText input = detail.findViewById(R.id.et_comment);
        // Sending with an empty field only toasts. A real comment clears the field, raises the
        // total to 22 and is listed first.
        tap(detail.findViewById(R.id.send));
        waitForToast("请填写评论内容");
        input.setText("好看");
        tap(detail.findViewById(R.id.send));
        waitForToast("评论成功");
        assertEquals("", input.getText().toString());
        assertTrue(showsText(detail, "评论 22"));
        assertEquals("好看", content(comments, 0));

        // The title bar's right button asks to unlock, and confirm accepts the dialog. Afterwards
        // both overlays hide and the player is playing.
        tap(detail.findViewById(R.id.rightButton));
        confirm();
        waitForToast("解锁成功!");
        assertEquals(View.GONE, placeView.getVisibility());
        assertEquals(View.INVISIBLE, keyLayout.getVisibility());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);

        detail.findViewById(R.id.imgCollect).performClick();
        // Collecting is checked on the server: the user's type=3 list must come to include this
        // video's id.
        waitFor(() -> api("/api/v1/user/ysj/center?type=3&user_id=" + me, null).get("data").toString().contains(VIDEO));
    }

    @Test
    public void praiseWorksWhenTheDetailFailed() {
        login();
        String base = System.getProperty("yeshijie.server");
        // Appending /x breaks every api path, so the detail request fails with the server's
        // no-such-interface message. base is restored before praising.
        System.setProperty("yeshijie.server", base + "/x");
        VideoDetailActivity detail = open();
        // String.valueOf turns a missing toast into the text null, so startsWith does not throw
        // while waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("无此接口"));
        System.setProperty("yeshijie.server", base);
        tap(detail.findViewById(R.id.imgPraise));
        TextView praiseCount = detail.findViewById(R.id.praiseCount);
        waitFor(() -> "10".contentEquals(praiseCount.getText()));
    }

    @Test
    public void visitorCannotComment() {
        SPUtils.setIsVisitor(context(), true);
        VideoDetailActivity detail = open();
        // A visitor sees only the video's single existing comment.
        waitFor(() -> showsText(detail, "评论 1"));
        ((EditText) detail.findViewById(R.id.et_comment)).setText("路过");
        tap(detail.findViewById(R.id.send));
        waitForToast("抱歉,您尚未登录,不能发表评论");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private VideoDetailActivity open() {
        // Takes the first type-1 video as the server lists it for the current user id.
        JsonElement first = api("/api/v1/video/ysj/videos?type=1&user_id=" + SPUtils.getUserId(context()), null)
                .get("data").getAsJsonArray().get(0);
        // A plain started activity acts as the launcher. The intent that
        // VideoDetailActivity.startActivity starts from it is then used to start the detail
        // screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.startActivity(home, new Gson().fromJson(first, VideoModel.class));
        return start(VideoDetailActivity.class, nextStarted(home));
    }

    /**
     * Reads the text of the comment at position, cast from the adapter's wildcard data.
     */
    private static String content(BaseQuickAdapter<?, ?> comments, int position) {
        return ((CommentModel) comments.getData().get(position)).getContent();
    }
}
