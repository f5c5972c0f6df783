package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import in.portkey.punterapp.FacebookHelper;
import in.portkey.punterapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import punterapi.StandIn;
import retrofit.api.ApiClient;

/** Signing in through LoginActivity, and the credits that MainActivity shows after a bet. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bets() throws Exception {
        StandIn.writeBets(3);
    }

    /** Types the token into LoginActivity and taps Log in; gives the activity that sign-in starts. */
    static Intent logIn(String token) throws Exception {
        // Sign-in answers asynchronously, so the started intent is awaited rather than read at
        // once. The call fails after StandIn's 10 s limit.
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.token)).setText(token);
        login.findViewById(R.id.log_in).performClick();
        return StandIn.await(() -> shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void tokenSignsInAndStartsMainActivity() throws Exception {
        Intent started = logIn("sign-in-token");

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(FacebookHelper.authenticatedUser.getIduser());
        assertEquals(1000, FacebookHelper.authenticatedUser.getCredits());
        assertEquals("sign-in-token", FacebookHelper.getAuthToken(app));
        assertEquals("sign-in-token", app.getSharedPreferences("facebookid", Context.MODE_PRIVATE).getString("facebookid", null));
    }

    @Test
    public void emptyTokenFailsLogin() throws Exception {
        // With nothing typed, the token is empty and is refused, so only the failure toast
        // appears.
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.log_in).performClick();

        StandIn.await(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mainActivityShowsCreditsRefreshedAfterABet() throws Exception {
        logIn("credits-token");
        // Built without an intent, so onCreate finds no credits extra and keeps the credits from
        // sign-in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        String iduser = FacebookHelper.authenticatedUser.getIduser().toString();
        // 150 of the 1000 credits are placed straight through the API, so the refreshed intent
        // must carry 1000 - 150 = 850.
        ApiClient.getInstance().getApi().placeBet(iduser, "credits-token", 1, 2f, 150);

        new FacebookHelper("credits-token", main).getUpdatedCredits();
        Intent refreshed = StandIn.await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(850, refreshed.getIntExtra("credits", 0));
        // Pause, newIntent and resume follow Android's order, so onResume shows the credits that
        // onNewIntent stored.
        controller.pause().newIntent(refreshed).resume();
        assertEquals(app.getString(R.string.credits, 850), ((TextView) main.findViewById(R.id.credits)).getText().toString());
    }
}
