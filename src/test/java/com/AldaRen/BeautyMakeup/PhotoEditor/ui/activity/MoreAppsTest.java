/*
 * Robolectric tests for the menu screen's app promotion. Each test points the menu at a local
 * content server, serving either the stub data under the build's base directory or files written
 * to a temporary folder. It waits until the drawer list receives an adapter, then drives the menu
 * through taps, back presses and dialog buttons. The server started by serve() is kept in mServer
 * and stopped after each test by stop(). Started activities are read from the Robolectric shadow
 * queue, so the queue is drained before an action whose intent must be the next one read.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.AldaRen.BeautyMakeup.PhotoEditor.Flow;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.raltavan.fragment.MoreAppFullBannerDialog;
import com.raltavan.fragment.MoreAppSuggestDialog;

import java.io.File;
import java.io.FileWriter;

import mylibsutil.util.SharePrefUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

/** The menu's drawer app list from the content server, the exit and full-banner dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreAppsTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    /**
     * Set by serve() and stopped by stop(), so each test must call serve() before it ends.
     */
    private ContentServer mServer;

    @After
    public void stop() {
        mServer.stop();
    }

    /**
     * Starts the stub server as a proxy over the given tree, whose top folder names the host the
     * app requests and whose subfolders follow the request path, as data() lays it out.
     */
    private void serve(File data) throws Exception {
        mServer = ContentServer.startAsProxy(data);
    }

    private void serve() throws Exception {
        // The default tree is resolved against the basedir system property, so the build must set
        // that property.
        serve(new File(System.getProperty("basedir"), "stubs/server/data"));
    }

    /** Server data with the given app info and apps.txt lines. */
    private File data(String appInfo, String apps) throws Exception {
        // Files go under a folder named for the host and the path the app asks for. mkdirs creates
        // the chain on the first call and does nothing on later ones, which then overwrite both
        // files in place while a running server keeps serving the same root.
        File dir = new File(mTmp.getRoot(), "203.0.113.10/App/MoreApps");
        dir.mkdirs();
        write(new File(dir, "appinfo.properties"), appInfo);
        write(new File(dir, "apps.txt"), apps);
        return mTmp.getRoot();
    }

    private static void write(File file, String text) throws Exception {
        // FileWriter uses the platform default charset; the stub texts are plain ASCII, so the
        // written bytes are the same on any platform.
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    /** Idles the main looper while the network works, until the drawer has its list or 10 s pass. */
    private static ListView list(MenuActivity menu) throws Exception {
        ListView list = (ListView) menu.findViewById(R.id.list_slider_menu);
        // Each round sleeps 50 ms so network threads can run, then idles, and the loop ends as
        // soon as an adapter is set. After 200 rounds the list is returned even without one, so
        // callers must allow for a null adapter.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            Flow.idle(50);
        }
        return list;
    }

    private static View find(View view, String text) {
        // Depth-first search: the view itself is checked before its children, and children go in
        // index order, so the first matching label in layout order wins. Null means no TextView in
        // the tree shows exactly that text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static DialogFragment dialog(MenuActivity menu, Class<?> type) {
        // Null here means the dialog was never shown or has been dismissed and its fragment
        // removed.
        return (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag(type.getCanonicalName());
    }

    private static void click(DialogFragment dialog, String text) {
        // A missing label makes find() return null and ends the test with a NullPointerException.
        // The 300 ms idle lets a dismissal or finish complete before the caller asserts.
        find(dialog.getDialog().getWindow().getDecorView(), text).performClick();
        Flow.idle(300);
    }

    /**
     * x 574 is the middle of the settings button. The ad button spans 620 to 720, so the 92 px
     * settings button spans 528 to 620, whose centre is 574.
     */
    private static void setting(MenuActivity menu) {
        // btnSetting: 92x100 at the top, left of the 100 px wide ad button of the 720 px scene
        Flow.tap(menu.findViewById(R.id.rendersurfaceAndengine), 574, 50);
        Flow.frames(menu, 480);
    }

    /** Takes every activity started so far off the queue. */
    private static void drain(MenuActivity menu) {
        while (shadowOf(menu).getNextStartedActivity() != null) ;
    }

    /**
     * Marking one package as installed before the menu starts gives a drawer of three positions.
     * The middle row shows the second app's name, and the last position has no item and renders as
     * an empty group.
     */
    @Test
    public void settingOpensDrawerOfAppsNotInstalledAndTapOpensStore() throws Exception {
        serve();
        PackageInfo camera = new PackageInfo();
        camera.packageName = "com.example.camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(camera);
        MenuActivity menu = Flow.menu();
        ListView list = list(menu);
        // The default stub data must not bring up the update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        setting(menu);
        DrawerLayout drawer = (DrawerLayout) menu.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals("Color Puzzle", ((TextView) row.findViewById(com.raltavan.R.id.text_name_app)).getText());
        assertNull(adapter.getItem(2));
        assertEquals(0, ((ViewGroup) adapter.getView(2, null, list)).getChildCount());

        // Emptying the queue makes the next read return the intent fired by the row click rather
        // than one queued during startup.
        drain(menu);
        list.performItemClick(row, 1, 1);
        assertEquals("market://details?id=com.example.puzzle", shadowOf(menu).getNextStartedActivity().getDataString());
        // With the drawer open, back closes it; the exit-dialog test shows that back with the
        // drawer closed asks to exit instead.
        menu.onBackPressed();
        Flow.frames(menu, 480);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void newerVersionOffersUpdateForcedOrNotAndTargetUrlOpensBrowser() throws Exception {
        // versionCode 2 with forceUpdate yes gives an update dialog with no dismiss button that
        // cannot be cancelled, and its positive button opens urlSwitch. Each apps.txt line holds
        // bar-separated fields, and a third field that is a web address is what the row opens.
        serve(data("acc=A\nversionCode=2\nforceUpdate=yes\nurlSwitch=http://203.0.113.10/new\n",
                "com.example.web|web.png|http://203.0.113.10/web|Web App\n"));
        MenuActivity menu = Flow.menu();
        ListView list = list(menu);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        drain(menu);
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(100);
        assertEquals("http://203.0.113.10/new", shadowOf(menu).getNextStartedActivity().getDataString());
        // The row opens its web address directly instead of the store page built from the package
        // name in the first test.
        list.performItemClick(null, 0, 0);
        assertEquals("http://203.0.113.10/web", shadowOf(menu).getNextStartedActivity().getDataString());
        // the Ad button opens the store account the server reports
        Flow.tap(Flow.surface(menu), 670, 50);
        // x 670 is the centre of the ad button spanning 620 to 720; the store search names the acc
        // value from appinfo.properties.
        assertEquals("market://search?q=pub:A", shadowOf(menu).getNextStartedActivity().getDataString());

        // forceUpdate "no": the dialog can be cancelled
        data("acc=A\nversionCode=2\nforceUpdate=no\nurlSwitch=\n", "");
        // The stored preference is emptied before the second menu starts, so its content does not
        // carry over and the check depends on the rewritten files.
        SharePrefUtils.putString("SHARE_PREFS_MORE_APP", "");
        list(Flow.menu());
        update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    /**
     * Back with the drawer closed adds the suggestion dialog listing an app from the stub data.
     * Cancel removes the fragment without finishing, and a second back shows it again so Exit can
     * finish the activity.
     */
    @Test
    public void backShowsExitDialogCancelClosesItExitFinishes() throws Exception {
        serve();
        MenuActivity menu = Flow.menu();
        list(menu);
        menu.onBackPressed();
        Flow.idle(300);
        DialogFragment exit = dialog(menu, MoreAppSuggestDialog.class);
        assertNotNull(find(exit.getDialog().getWindow().getDecorView(), "Quick Notes"));
        click(exit, "Cancel");
        assertNull(dialog(menu, MoreAppSuggestDialog.class));
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        Flow.idle(300);
        click(dialog(menu, MoreAppSuggestDialog.class), "Exit");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void fullBannerShowsSuggestedAppCloseThenBackLeadsToExit() throws Exception {
        // The first menu only loads the stub data. The second menu, built with the full-banner
        // extra, shows the banner after 500 ms of idling.
        serve();
        list(Flow.menu());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class);
        intent.putExtra("IS_SHOW_FULL_DIALOG_MY_ADS", true);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        Flow.idle(500);
        DialogFragment banner = dialog(menu, MoreAppFullBannerDialog.class);
        assertNotNull(find(banner.getDialog().getWindow().getDecorView(), "Quick Notes"));
        // While the banner is up, back must not add the exit dialog; only after Close removes the
        // banner does back bring it up.
        menu.onBackPressed();
        Flow.idle(300);
        assertNull(dialog(menu, MoreAppSuggestDialog.class));

        click(banner, "Close");
        assertNull(dialog(menu, MoreAppFullBannerDialog.class));
        menu.onBackPressed();
        Flow.idle(300);
        assertTrue(dialog(menu, MoreAppSuggestDialog.class).getDialog().isShowing());
    }

    @Test
    public void serverDownUsesCacheAndWithoutCacheShowsNothing() throws Exception {
        serve();
        // Stopping the new server at once makes each request from the menu fail, and the 20 rounds
        // of 50 ms give that failure about a second to arrive.
        mServer.stop();
        MenuActivity menu = Flow.menu();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Flow.idle(50);
        }
        setting(menu);
        ListView list = (ListView) menu.findViewById(R.id.list_slider_menu);
        // With no response and nothing stored, the drawer still opens, but the list has no adapter
        // and the preference stays empty.
        assertNull(list.getAdapter());
        assertEquals("", SharePrefUtils.getString("SHARE_PREFS_MORE_APP", ""));
        assertFalse(menu.isFinishing());

        serve();
        // A successful load stores the data. After the server stops, a new menu fills the list
        // from that store with four positions, one more than in the first test, where a listed
        // package was installed.
        list(Flow.menu());
        mServer.stop();
        assertEquals(4, list(Flow.menu()).getAdapter().getCount());
    }
}
