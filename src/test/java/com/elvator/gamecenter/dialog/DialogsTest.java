package com.elvator.gamecenter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.result.BanInfo;
import com.elvator.gamecenter.domain.result.MDAResponse;
import com.elvator.gamecenter.domain.result.ServerStatusResult;
import com.elvator.gamecenter.listener.StarAccountListener;
import com.elvator.gamecenter.page.Sdk;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The dialogs the login path opens, built and shown as their callers do; their buttons reach every listener. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.reset();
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
        Sdk.reset();
    }

    @Test
    public void banDialogCountsDownAndContactsCustomerService() {
        BanDialog dialog = new BanDialog(activity);
        dialog.setCanDisDialog(false); // the login path: only contact or leave
        dialog.setBanInfo(new BanInfo("ban-1", 1, "cheating", 90061)); // 1 d 1 h 1 min 1 s
        dialog.show();
        assertEquals("01", text(dialog, R.id.txt_day));
        assertEquals("01", text(dialog, R.id.txt_second));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00", text(dialog, R.id.txt_second));

        dialog.findViewById(R.id.btn_custom).performClick();
        assertEquals(List.of("openCustom"), calls);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void maintenanceDialogRefreshes() {
        MaintenDialog dialog = new MaintenDialog(activity);
        dialog.update(new ServerStatusResult.StatuContent("Maintenance", "New season"), 3600);
        dialog.show();
        assertEquals("New season", text(dialog, R.id.txt_update_content));
        assertEquals("01", text(dialog, R.id.txt_hour));

        dialog.findViewById(R.id.btn_refrsh).performClick();
        assertEquals(List.of("onRefresh"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void consentDialogAsksAgainOnDeclineAndSavesTheAnswer() {
        GameCenterSDK.getInstance().needSecondaryPopup = true;
        TermServiceDialog dialog = new TermServiceDialog(activity);
        dialog.setMDAResponse(new MDAResponse("Germany", "DE", "127.0.0.1", 0, true));
        dialog.show();
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertTrue(dialog.isShowing()); // the second step
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertEquals(List.of("mda 2 2"), calls);
        assertEquals("false", ElvaTorUtil.getDataFromSharedPreferences(activity, "enable_mda"));

        TermServiceDialog again = new TermServiceDialog(activity);
        again.show();
        again.findViewById(R.id.txt_agree).performClick();
        assertEquals("mda 1 1", calls.get(1));
        assertEquals("true", ElvaTorUtil.getDataFromSharedPreferences(activity, "enable_mda"));
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
