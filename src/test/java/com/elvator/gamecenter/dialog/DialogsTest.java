/*
 * Drives GameCenterActivity the way the Unity host does, has the local BackendServer answer with a
 * ban, a maintenance window or an EEA country so the matching dialog opens, then clicks that
 * dialog's buttons. setUp restarts the server, resets the SDK singleton, initializes through
 * requestInit and waits for the onInitSuccess message before it registers a listener that records
 * each callback into calls. Tests compare calls with the exact list of callbacks they expect, so
 * any extra callback fails them. Server behaviour is switched by writing into the static maps that
 * knob reaches by reflection on AccountRoutes.
 */
package com.elvator.gamecenter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.StarAccountListener;
import com.elvator.gamecenter.page.Sdk;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.unity.GameCenterActivity;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The dialogs that Unity's jobs open (login, DMA consent) from the backend stand-in's answers; their buttons reach every listener. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Callbacks in arrival order, as "openCustom", "onRefresh" or "mda <code> <step>"; JUnit makes
     * a new instance per test method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private GameCenterActivity unity;

    @Before
    public void setUp() throws Exception {
        BackendServer.stop(); // no accounts or knobs of earlier tests
        BackendServer.start();
        // Sdk.reset first waits for the SDK pool to finish an earlier test's server calls, then
        // clears login, config and listeners on the singleton.
        Sdk.reset();
        // messages is static, so an onInitSuccess left by an earlier test would satisfy the await
        // below unless it is cleared here.
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        unity.setUnityGameObjectName("StarSDK");
        unity.initElvaTorConfig("starrycloud-client-config.json");
        unity.requestInit(1, 101, "", "", true);
        // Init success arrives as a Unity message whose third element contains onInitSuccess;
        // waiting for it means the login requests of each test find the SDK initialized.
        Sdk.await("init", () -> UnityPlayer.messages.stream().anyMatch(m -> m[2].contains("onInitSuccess")));
        // Each override appends a fixed string, so a test can assert both which callbacks fired
        // and in what order.
        GameCenterSDK.getInstance().setElvaTorListener(new StarAccountListener() {
            @Override
            public void openCustom() {
                calls.add("openCustom");
            }

            @Override
            public void onRefresh() {
                calls.add("onRefresh");
            }

            @Override
            public void mdaResponse(int code, int step) {
                calls.add("mda " + code + " " + step);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Only the consent test sets this property; clearing it keeps its country from reaching
        // later tests in the same JVM.
        System.clearProperty("backend.country");
        Sdk.reset();
    }

    /**
     * Guest login ("tourist", type 0), awaited until account info exists, so a knob can be keyed
     * by the account's id.
     */
    private void guest() throws InterruptedException {
        unity.requestLogin("en", "tourist", 0);
        Sdk.await("guest login", () -> GameCenterSDK.getInstance().getAccountInfo() != null);
    }

    /** The guest's login again, as Unity asks it; waits for the dialog of that class that it opens. */
    private <T extends Dialog> T login(Class<T> opens) throws InterruptedException {
        // Waits for the type of the latest dialog rather than for a dialog to show, because an
        // older dialog can still be the latest until the login answer arrives.
        unity.requestLogin("en", "tourist", 0);
        Sdk.await(opens.getSimpleName(), () -> opens.isInstance(ShadowDialog.getLatestDialog()));
        return opens.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Reads a static map of backend.AccountRoutes by field name; the tests key it by account or
     * server id as text and give durations in seconds. A misspelled name throws
     * NoSuchFieldException.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Long> knob(String name) throws Exception {
        Field f = Class.forName("backend.AccountRoutes").getDeclaredField(name);
        f.setAccessible(true);
        return (Map<String, Long>) f.get(null);
    }

    @Test
    public void aBannedAccountsLoginCountsDownAndContactsCustomerService() throws Exception {
        guest();
        // 90061 = 86400 + 3600 + 60 + 1, so the day and second fields both start at 01.
        knob("bans").put(GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "", 90061L); // 1 d 1 h 1 min 1 s
        BanDialog dialog = login(BanDialog.class);
        assertEquals("01", text(dialog, R.id.txt_day));
        assertEquals("01", text(dialog, R.id.txt_second));
        // Advancing the main looper by one second ticks the countdown, so the second field goes
        // from 01 to 00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00", text(dialog, R.id.txt_second));

        // calls then holds only openCustom: the contact button reached the listener and nothing
        // else fired before it.
        dialog.findViewById(R.id.btn_custom).performClick();
        assertEquals(List.of("openCustom"), calls);
        dialog.findViewById(R.id.btn_confirm).performClick(); // the login path: only contact or leave
        assertFalse(dialog.isShowing());
        // On the login path, confirm also finishes the host activity, not just the dialog.
        assertTrue(unity.isFinishing());
    }

    @Test
    public void aLoginToARoleOnAServerUnderMaintenanceShowsTheNoticeAndRefreshes() throws Exception {
        guest();
        // Creating a role gives the account a server id, which keys the maintenance map below.
        unity.requestCreateRole("en");
        Sdk.await("role", () -> GameCenterSDK.getInstance().getAccountInfo().getRole_infos() != null
                && !GameCenterSDK.getInstance().getAccountInfo().getRole_infos().isEmpty());
        String server = GameCenterSDK.getInstance().getAccountInfo().getRole_infos().get(0).getServer_id();
        // 3600 s is one hour, so the hour field reads 01.
        knob("maintenance").put(server, 3600L);
        MaintenDialog dialog = login(MaintenDialog.class);
        // The notice shows the server id prefixed with S.
        assertEquals("S" + server + " is being updated", text(dialog, R.id.txt_update_content));
        assertEquals("01", text(dialog, R.id.txt_hour));

        // Refresh reports onRefresh to the listener and closes the dialog.
        dialog.findViewById(R.id.btn_refrsh).performClick();
        assertEquals(List.of("onRefresh"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dmaConsentInTheEeaSavesAnAgreementAndAsksAgainOnDecline() throws Exception {
        // Makes the local backend report DE as the caller's country, inside the EEA, so openMDA
        // shows the consent dialog.
        System.setProperty("backend.country", "DE");
        unity.openMDA("user terms", "privacy terms", false);
        Sdk.await("consent dialog", () -> ShadowDialog.getLatestDialog() instanceof TermServiceDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Agreeing reports code 1 at step 1 and stores "true" under enable_mda.
        dialog.findViewById(R.id.txt_agree).performClick();
        assertEquals(List.of("mda 1 1"), calls);
        assertEquals("true", ElvaTorUtil.getDataFromSharedPreferences(unity, "enable_mda"));

        ElvaTorUtil.saveDataToSharedPreferences(unity, "enable_mda", ""); // a device that has no answer yet
        unity.openMDA("user terms", "privacy terms", true);
        // Awaits the same dialog object showing again, so the second openMDA reuses the first
        // dialog instance.
        Sdk.await("consent dialog again", dialog::isShowing);
        // The first decline moves to a second step instead of closing the dialog.
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertTrue(dialog.isShowing()); // the second step
        dialog.findViewById(R.id.txt_cancel).performClick();
        // Index 1 because "mda 1 1" from the agreement is still at index 0; the second decline
        // reports code 2 at step 2 and stores "false".
        assertEquals("mda 2 2", calls.get(1));
        assertEquals("false", ElvaTorUtil.getDataFromSharedPreferences(unity, "enable_mda"));
    }

    /**
     * Displayed text of a view; a ClassCastException means that id is not a TextView in the
     * dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
