package activity;

import android.content.Intent;
import android.widget.TextView;

import fragment.ActiveBetsTab;

import in.portkey.punterapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import punterapi.StandIn;
import retrofit.response.ResponseAvailableBets;

/**
 * Runs the app under Robolectric against a running API stand-in (see the README): signs in with
 * the token given as -Dtoken and prints what the main screen shows. Surefire runs it by name only.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // With no -Dtoken the token is empty; the test server refuses it and logIn gives up after
        // 10 s.
        Intent started = SignInTest.logIn(System.getProperty("token", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Takes the first fragment to be the active tab.
        final ActiveBetsTab active = (ActiveBetsTab) main.getSupportFragmentManager().getFragments().get(0);
        // With no open bets this fails after 10 s.
        StandIn.await(() -> !active.responseAvailableBets.isEmpty());
        System.out.println(((TextView) main.findViewById(R.id.credits)).getText());
        for (ResponseAvailableBets bet : active.responseAvailableBets) {
            // Each bet needs at least two responses, or get(1) throws.
            System.out.println("#" + bet.getIdBet() + " " + bet.getDescription() + " ["
                    + bet.getBetResponses().get(0).getPrompt() + " | " + bet.getBetResponses().get(1).getPrompt() + "]");
        }
    }
}
