/*
 * Checks the role-switch screen. Two roles are created through GameCenterSDK.createRole, waiting
 * each time for the account's role list to grow. The screen then switches to the first role
 * through its radio button and a confirm dialog, and a second screen builds a third role. The
 * roles helper reads the list from the current AccountInfo on each call, so every check sees the
 * latest server answer.
 */
package com.elvator.gamecenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.Role;
import com.elvator.gamecenter.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchRolesActivityTest {

    @After
    public void tearDown() throws Exception {
        Sdk.reset();
    }

    @Test
    public void switchesRoleAndBuildsOne() throws Exception {
        Activity host = Sdk.start();
        GameCenterSDK sdk = GameCenterSDK.getInstance();
        sdk.createRole("en");
        // createRole answers asynchronously; waiting for one role before creating the second keeps
        // creation order, so index 0 is the first role.
        Sdk.await("first role", () -> roles().size() == 1);
        sdk.createRole("en");
        Sdk.await("second role", () -> roles().size() == 2);
        String first = roles().get(0).getRole_id();

        SwitchRolesActivity.Companion.start(host);
        SwitchRolesActivity screen = Sdk.opened(host, SwitchRolesActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Two roles give two rows. The last created role, at index 1, is the current one, and its
        // radio button is disabled so it cannot be picked again.
        assertEquals(2, list.getChildCount());
        RadioButton current = list.getChildAt(1).findViewById(R.id.rb_switch);
        assertFalse(current.isEnabled());
        list.getChildAt(0).findViewById(R.id.rb_switch).performClick();
        // Choosing another role opens a confirm dialog, and tv_verify confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_verify).performClick();
        Sdk.await("switch", screen::isFinishing);
        // After the switch the first role is marked latest with is_latest 1.
        assertEquals(1, roles().get(0).getIs_latest());

        SwitchRolesActivity.Companion.start(host);
        SwitchRolesActivity again = Sdk.opened(host, SwitchRolesActivity.class);
        again.findViewById(R.id.txt_build_role).performClick();
        Sdk.await("new role", again::isFinishing);
        assertEquals(3, roles().size());
        // The built role is appended at index 2, becomes the latest, and has an id different from
        // the first role's.
        assertTrue(roles().get(2).getIs_latest() == 1 && !first.equals(roles().get(2).getRole_id()));
    }

    private static List<Role> roles() {
        AccountInfo account = GameCenterSDK.getInstance().getAccountInfo();
        // A null role list is read as empty, so size checks work before any role exists.
        return account.getRole_infos() == null ? List.of() : account.getRole_infos();
    }
}
