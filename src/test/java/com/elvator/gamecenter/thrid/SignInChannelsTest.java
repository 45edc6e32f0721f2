package com.elvator.gamecenter.thrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.StarAccount;
import com.facebook.FacebookActivity;
import com.google.standin.StandIn;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Every sign-in channel end to end, as the Unity activity drives it: StarAccount/SuAccount, the
 * channel's sign-in (a stand-in screen answered back through onActivityResult, a browser redirect
 * or Play Games), GameCenterSDK, the backend stand-in, and back to the registered listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInChannelsTest extends GuestSession {
    @Test
    public void eachChannelBindsVerifiesLogsInAndUnbinds() throws Exception {
        for (ThirdConstants.ThirdType t : ThirdConstants.ThirdType.values()) {
            // tourist and phone have no sign-in; Facebook: GameCenterActivityAccountTest; email: EmailFlowsTest
            if (t.type == 1 || t.type == 4 || t.type == 3 || t.type == 10) continue;
            StarAccount.getInstance().bind(t.name);
            assertTrue(t.name, bound(await("bindSuccess")).contains(t.type));
            if (t.type != 14) { // Huawei answers bind, unbind and login only
                StarAccount.getInstance().verify(t.name);
                await("verifySuccess");
            }
            StarAccount.getInstance().login(t.name);
            assertEquals(t.name, guest, account(await("switchAccountSuccess")));
            StarAccount.getInstance().unBind(t.name);
            assertFalse(t.name, bound(await("unBindSuccess")).contains(t.type));
        }
    }

    @Test
    public void aChannelUserBoundToAnotherAccountIsRefused() throws Exception {
        StarAccount.getInstance().login("facebook"); // a new account for the Facebook user
        assertNotEquals(guest, account(await("switchAccountSuccess")));
        StarAccount.getInstance().login("google"); // and one for the Google user
        await("switchAccountSuccess");
        StarAccount.getInstance().bind("facebook");
        assertEquals(110042, await("bindFailed")[1]);
    }

    @Test
    public void lineReadsOnlyItsOwnResultsAndEnterGameReusesTheToken() throws Exception {
        StarAccount.getInstance().bind("google");
        await("bindSuccess");
        StarAccount.getInstance().bind("line");
        await("bindSuccess");
        StarAccount.getInstance().verify("google"); // LINE reads only its own results...
        await("verifySuccess");
        StarAccount.getInstance().enterGame("google");
        assertEquals(guest, account(await("switchAccountSuccess")));
        StarAccount.getInstance().verify("line"); // ... and gets them after another channel's login
        await("verifySuccess");
    }

    @Test
    public void cancelGivesTheCancelCallback() throws Exception {
        StandIn.nextOutcome = StandIn.Outcome.CANCEL;
        StarAccount.getInstance().login("google");
        await("loginCancel");
        LineAuthenticationActivity.nextResponse = LineApiResponseCode.CANCEL;
        StarAccount.getInstance().login("line");
        await("loginCancel");
        browserApproves = false;
        StarAccount.getInstance().login("twitter");
        await("loginCancel");
    }

    @Test
    public void aFailedSignInGivesTheFailureCallback() throws Exception {
        StandIn.nextOutcome = StandIn.Outcome.FAILURE;
        StarAccount.getInstance().login("google");
        assertEquals(919009, await("loginFailed")[1]);
        FacebookActivity.nextOutcome = FacebookActivity.Outcome.FAILURE;
        StarAccount.getInstance().login("facebook");
        assertEquals(ErrorCode.Server.THIRD_AUTH_ERROR.code, await("loginFailed")[1]);
        LineAuthenticationActivity.nextResponse = LineApiResponseCode.NETWORK_ERROR;
        StarAccount.getInstance().login("line");
        assertEquals(ErrorCode.Server.THIRD_AUTH_ERROR.code, await("loginFailed")[1]);
        AccountAuthService.signInStatus = 2012; // Huawei tells a cancel as a failure with its status
        StarAccount.getInstance().login("huawei");
        assertEquals(2012, await("loginFailed")[1]);
        StandIn.nextOutcome = StandIn.Outcome.FAILURE;
        StarAccount.getInstance().login("gpg");
        assertEquals(2002, await("loginFailed")[1]);
        StandIn.nextOutcome = StandIn.Outcome.FAILURE;
        SuAccount.getInstance().login("gpg", 7); // a Play Games login falls back to the guest login
        assertEquals(guest, account(await("loginSuccess")));
    }

    @Test
    public void playGamesLogins() throws Exception {
        GameCenterSDK.getInstance().setOpenPGS(true);
        SuAccount.getInstance().login("gpg", 7); // the device's account takes the player
        assertEquals(guest, account(await("loginSuccess")));
        SuAccount.getInstance().login("gpg", 9); // cover login: a new account takes the player
        long cover = account(await("loginSuccess"));
        assertNotEquals(guest, cover);
        SuAccount.getInstance().login("gpg", 5);
        assertEquals(cover, account(await("switchAccountSuccess")));
        SuAccount.getInstance().login("gpg", 8);
        assertEquals(cover, account(await("switchAccountSuccess")));
        SuAccount.getInstance().login("google", 7); // a channel login goes on to Play Games (8)
        Object[] google = await("switchAccountSuccess"); // a new account for the Google user, with the player
        assertNotEquals(cover, account(google));
        assertTrue(bound(google).containsAll(Arrays.asList(2, 12)));
    }

    @Test
    public void enterGameReusesTheTokenAndStartsNoNewSignIn() throws Exception {
        for (String channel : new String[]{"line", "twitter", "facebook"}) {
            StarAccount.getInstance().bind(channel);
            await("bindSuccess");
            StarAccount.getInstance().enterGame(channel);
            assertNull(channel, shadowOf(host).getNextStartedActivityForResult()); // no sign-in screen or page
            assertEquals(channel, guest, account(await("switchAccountSuccess")));
        }
    }

    @Test
    public void playGamesEnterGameSwitchesOnce() throws Exception {
        SuAccount.getInstance().login("gpg", 3); // a new account for the player
        long player = account(await("switchAccountSuccess"));
        StandIn.nextOutcome = StandIn.Outcome.FAILURE; // a new Play Games sign-in would fail and switch again
        SuAccount.getInstance().login("gpg", 5);
        assertEquals(player, account(await("switchAccountSuccess")));
        StandIn.nextOutcome = StandIn.Outcome.SUCCESS;
    }

    @Test
    public void aFailedPlayGamesLoginFallsBackOnceWhileAPageListens() throws Exception {
        GameCenterSDK.getInstance().setElvaTorListener((IElvaTorListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IElvaTorListener.class}, (p, m, a) -> null));
        StandIn.nextOutcome = StandIn.Outcome.FAILURE;
        SuAccount.getInstance().login("gpg", 7); // one guest login, not one per listener
        assertEquals(guest, account(await("loginSuccess")));
    }

    @Test
    public void playGamesSwitchToThePlayerItself() throws Exception {
        StarAccount.getInstance().bind("gpg");
        await("bindSuccess");
        GameCenterSDK.getInstance().setOpenPGS(true);
        ThirdGPG.getInstance().setThirdParam("", ThirdConstants.ThirdType.GPG.name, ThirdConstants.ThirdType.GPG.type, "");
        ThirdGPG.getInstance().login(8, 0); // with the player's own code and id
        assertEquals(guest, account(await("switchAccountSuccess")));
    }
}
