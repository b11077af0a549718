/*
 * Checks the Mine fragments that no screen hosts and the list screens they open. It hosts each
 * fragment in a bare FragmentActivity and opens each screen directly. List sizes are compared with
 * the StubServer's rows for the test user before and after a removal. setUp also sets the loginfs
 * preference to "2" for every test, and tearDown signs out because preferences persist for the
 * whole run.
 */
package com.elritia.cloud.beijing.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.JgyhSingleActivity;
import com.elritia.cloud.beijing.ui.activity.mine.MyCollectionActivity;
import com.elritia.cloud.beijing.ui.activity.mine.MyCommentActivity;
import com.elritia.cloud.beijing.ui.activity.mine.MyContributeActivity;
import com.elritia.cloud.beijing.ui.fragment.MineFragment;
import com.elritia.cloud.beijing.ui.fragment.MineNewFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older Mine fragments (no screen of the app hosts them now) and the lists they open. */
@RunWith(RobolectricTestRunner.class)
public class OlderMineTest {
    private StubServer server;

    @Before public void setUp() throws Exception {
        server = MineScreens.start();
        AppSetting.Initial(RuntimeEnvironment.getApplication()).setStringPreferences("loginfs", "2");
    }

    @After public void tearDown() {
        MineScreens.signOut();
    }

    /**
     * Counts this user's rows in a table. String.valueOf lets a numeric userId match the string
     * USER.
     */
    private long mine(String table) {
        return server.table(table).stream().filter(r -> MineScreens.USER.equals(String.valueOf(r.get("userId")))).count();
    }

    private static <A extends Activity> A open(Class<A> cls) throws Exception {
        return MineScreens.open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Measures and lays out the list at exactly 720x2000 by hand. Without a layout there would be
     * no view holders, and findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        int exactly = View.MeasureSpec.EXACTLY;
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, exactly), View.MeasureSpec.makeMeasureSpec(2000, exactly));
        rv.layout(0, 0, 720, 2000);
        return rv;
    }

    private static Fragment host(Fragment f) throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // commitNow makes the fragment's view exist before the settle lets its data load.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        MineScreens.settle(1500);
        return f;
    }

    @Test public void collectionsAndCommentsListTheUsersItemsAndRemoveOne() throws Exception {
        MineScreens.signIn(server, MineScreens.USER);
        // Counted before the screens open, because each part of the test removes one row.
        long collects = mine("resCollects"), comments = mine("comments");
        MyCollectionActivity c = open(MyCollectionActivity.class);
        RecyclerView rv = list(c, R.id.myCollectionRecyclerView);
        assertEquals(collects, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.myCollectionCancel).performClick();
        MineScreens.settle(1000);
        assertEquals("取消收藏！", ShadowToast.getTextOfLatestToast());
        // The list and the server table must both drop by one.
        assertEquals(collects - 1, rv.getAdapter().getItemCount());
        assertEquals(collects - 1, mine("resCollects"));

        MyCommentActivity m = open(MyCommentActivity.class);
        rv = list(m, R.id.my_comment_rv);
        assertEquals(comments, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_comment_delete).performClick();
        MineScreens.settle(1000);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // After a delete only the server count is checked, not the list.
        assertEquals(comments - 1, mine("comments"));
    }

    @Test public void submissionsAndTheOrganisationPageShowTheUsersData() throws Exception {
        MineScreens.signIn(server, MineScreens.USER);
        RecyclerView rv = list(open(MyContributeActivity.class), R.id.rv_activity);
        // The list must hold one row per submission of the user, with the first row's title taken
        // from the server data.
        assertEquals(mine("mineSubmissions"), rv.getAdapter().getItemCount());
        assertEquals("城市印象征画", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.my_contribute_title)).getText().toString());

        JgyhSingleActivity j = open(JgyhSingleActivity.class);
        assertEquals("13900000060", ((TextView) j.findViewById(R.id.jgyh_sjhm)).getText().toString());
    }

    @Test public void olderMineFragmentsShowTheUserAndOpenTheirScreens() throws Exception {
        MineScreens.signIn(server, MineScreens.USER);
        Fragment f = host(new MineFragment());
        View v = f.getView();
        assertEquals("周敏", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("个人用户", ((TextView) v.findViewById(R.id.tv_isOrgan)).getText().toString());
        // Each pair gives a view's id name, looked up with MineScreens.id, and the screen it must
        // start. The name also serves as the assertion message.
        String[][] links = {{"tv_my_collection", MyCollectionActivity.class.getName()}, {"tv_my_comment", MyCommentActivity.class.getName()},
                {"tv_my_contribute", MyContributeActivity.class.getName()}};
        for (String[] l : links) {
            v.findViewById(MineScreens.id(l[0])).performClick();
            // started consumes the start, so each check sees only its own click.
            assertEquals(l[0], l[1], MineScreens.started(f.getActivity()));
        }

        Fragment n = host(new MineNewFragment());
        n.getView().findViewById(R.id.tv_my_collection).performClick();
        // The collection link of MineNewFragment opens a web page with the MY_SHOUCANG address.
        assertEquals(AppConstant.MY_SHOUCANG, shadowOf(n.getActivity()).getNextStartedActivity().getStringExtra("URL"));
    }

    /** Signing in while the older Mine is open brings back its personal settings entry. */
    @Test public void olderMineShowsPersonalSettingsAfterSignIn() throws Exception {
        MineScreens.signOut();
        Fragment f = host(new MineFragment());
        // Hidden while the fragment is hosted signed out.
        assertEquals(View.GONE, f.getView().findViewById(R.id.tv_my_editinfo).getVisibility());
        MineScreens.signIn(server, MineScreens.USER);
        // The post on this LiveEventBus key is what makes the open fragment refresh after sign-in.
        LiveEventBus.get("100001").post("100001");
        MineScreens.settle(1000);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tv_my_editinfo).getVisibility());
    }

    @Test public void signedOutOlderMineShowsTheLoginEntry() throws Exception {
        MineScreens.signOut();
        Fragment f = host(new MineFragment());
        // While signed out the login entry shows, and a collection click goes to the one-key login
        // screen.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.rl_login_in).getVisibility());
        f.getView().findViewById(R.id.tv_my_collection).performClick();
        assertEquals("com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity", MineScreens.started(f.getActivity()));
    }
}
