/*
 * Drives AccountActivity after Sdk.start has logged in a guest on the local BackendServer. It
 * covers the loading dialog while bind info loads, linking and unlinking a channel through the
 * result of a started sign-in page, binding an email, resetting its password and unbinding it with
 * codes read from AccountRoutes, and the locale the screen and its child screen open in. Each step
 * clicks a view and waits with Sdk.await for a label or dialog to change, because answers come
 * from the SDK's pool thread.
 */
package com.elvator.gamecenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.dialog.NLoadingDialog;
import com.elvator.gamecenter.event.SuEvent;
import com.elvator.gamecenter.listener.StarAccountListener;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.widget.StarTopBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @After
    public void tearDown() throws Exception {
        // Clears the listeners and login these screens leave on the shared singleton.
        Sdk.reset();
    }

    @Test
    public void showsTheChannelsAndBindsThenUnbindsOne() throws Exception {
        Activity host = Sdk.start();
        AccountActivity.Companion.start(host);
        AccountActivity screen = Sdk.opened(host, AccountActivity.class);
        // Taken right after launch, when the latest dialog is the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof NLoadingDialog); // shown until the bind info arrives
        // This row's label reads Link until the channel is bound and Unlink after.
        TextView hw = screen.findViewById(R.id.tv_hw_untieOrBind);
        Sdk.await("bind info", () -> !loading.isShowing());
        assertEquals("Link", hw.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_google).getVisibility());
        assertEquals("Link", ((TextView) screen.findViewById(R.id.tv_untieOrBind)).getText().toString());

        // The click starts a sign-in page for a result; signIn returns RESULT_OK to the screen,
        // which then binds.
        hw.performClick();
        Sdk.signIn(screen);
        Sdk.await("bound", () -> "Unlink".contentEquals(hw.getText()));

        hw.performClick();
        // Unlinking first asks for confirmation; tv_verify confirms it, then a second sign-in
        // completes the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_verify).performClick();
        Sdk.signIn(screen);
        Sdk.await("unbound", () -> "Link".contentEquals(hw.getText()));

        // an analytics event answered while the screen listens still reaches the listeners after it
        List<String> events = new ArrayList<>();
        // A listener added after the screen registered its own; the answer must still reach this
        // one.
        GameCenterSDK.getInstance().setElvaTorListener(new StarAccountListener() {
            @Override
            public void afEventResult(String eventName, int code, String message) {
                events.add(eventName);
            }
        });
        SuEvent.getInstance().trackEvent(screen, "star_unbind_success", new HashMap<>());
        Sdk.await("event answer", () -> events.contains("star_unbind_success"));
    }

    @Test
    public void bindsAnEmailResetsItsPasswordAndUnbindsIt() throws Exception {
        Activity host = Sdk.start();
        AccountActivity.Companion.start(host);
        AccountActivity screen = Sdk.opened(host, AccountActivity.class);
        Sdk.await("bind info", () -> !ShadowDialog.getLatestDialog().isShowing());
        String email = "reset@example.org";

        // an empty email field is refused before anything is sent
        screen.findViewById(R.id.tv_untieOrBind).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.tv_verify).performClick();
        // The refusal is a toast, matched by its text.
        Sdk.await("refusal", () -> "Enter your email".equals(ShadowToast.getTextOfLatestToast()));
        // The bind path received no request, so the empty field is caught in the app.
        assertTrue(BackendServer.start().receivedOn("/sdk_manager/account/bind/email/v2").isEmpty());
        // Closes this dialog so the click in bindEmail opens a new latest dialog.
        bind.findViewById(R.id.img_close).performClick();

        Sdk.bindEmail(screen, email, "first-pass");
        TextView action = screen.findViewById(R.id.tv_untieOrBind);
        // After the bind the same row's label switches to Unlink.
        assertEquals("Unlink", action.getText().toString());

        screen.findViewById(R.id.tv_resetPassword).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        Sdk.type(reset, R.id.edt_pwd, "second-pass");
        Sdk.type(reset, R.id.edt_verifyPwd, "second-pass");
        // Sends a code to the bound email and types what the backend mailed.
        Sdk.typeCode(reset, email);
        reset.findViewById(R.id.tv_verify).performClick();
        Sdk.await("reset", () -> !reset.isShowing());

        // unbinding asks first, then needs the (new) password and a code
        action.performClick();
        // Confirms the prompt; the latest dialog is then the unbind form.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_verify).performClick();
        Dialog unbind = ShadowDialog.getLatestDialog();
        // The new password from the reset must be used here.
        Sdk.type(unbind, R.id.edt_pwd, "second-pass");
        Sdk.typeCode(unbind, email);
        unbind.findViewById(R.id.tv_verify).performClick();
        Sdk.await("unbound", () -> "Link".contentEquals(action.getText()));
        assertFalse(unbind.isShowing());
    }

    @Test
    public void opensInTheLanguageTheGameSynced() throws Exception {
        Activity host = Sdk.start();
        // Opened from the activity given at init, so opened reads the next started intent from
        // host.
        GameCenterSDK.getInstance().openAccountActivity("fr");
        AccountActivity screen = Sdk.opened(host, AccountActivity.class);
        // The screen applies the language passed to openAccountActivity.
        assertEquals("fr", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());

        screen.findViewById(R.id.img_switchAccount).performClick();
        SwitchAccountActivity next = Sdk.opened(screen, SwitchAccountActivity.class);
        assertEquals("fr", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        StarTopBar topBar = next.findViewById(R.id.topBar);
        // The title text is compared in English even though the locale is fr.
        assertEquals("Switch account", ((TextView) topBar.findViewById(R.id.tv_title)).getText().toString());
        topBar.findViewById(R.id.img_back).performClick();
        // Back in the top bar finishes the child screen.
        assertTrue(next.isFinishing());
    }

    @Test
    public void opensInIndonesianAndRussianWithTheirCountries() throws Exception {
        Activity host = Sdk.start();
        GameCenterSDK.getInstance().openAccountActivity("id");
        AccountActivity screen = Sdk.opened(host, AccountActivity.class);
        // Only a language is passed, yet the locale carries the country ID.
        assertEquals("ID", screen.getResources().getConfiguration().getLocales().get(0).getCountry());
        // A second open from the same host; opened takes the next started intent, which is the ru
        // one.
        GameCenterSDK.getInstance().openAccountActivity("ru");
        screen = Sdk.opened(host, AccountActivity.class);
        assertEquals("RU", screen.getResources().getConfiguration().getLocales().get(0).getCountry());
    }
}
