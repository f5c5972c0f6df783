package activity;

import static adapter.BetAdapterTest.card;
import static adapter.BetAdapterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import fragment.ActiveBetsTab;
import fragment.BetHistoryTab;

import in.portkey.punterapp.FacebookHelper;
import in.portkey.punterapp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import punterapi.StandIn;
import retrofit.api.ApiClient;
import retrofit.response.ResponseAvailableBets;

/** The betting jobs, run from MainActivity and its tabs against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BettingJobsTest {

    /**
     * Signs in with the token, then runs the MainActivity that sign-in started through create,
     * start and resume, so its tabs exist.
     */
    private static ActivityController<MainActivity> signedIn(String token) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, SignInTest.logIn(token)).setup();
    }

    /**
     * Returns the first fragment of the wanted type that the activity's fragment manager holds.
     * With two pages and the default offscreen limit of 1, the pager adds both tabs at setup; a
     * missing tab fails the test.
     */
    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Bet ids in list order, so a whole list can be checked in one assert.
     */
    private static List<Integer> ids(List<ResponseAvailableBets> bets) {
        List<Integer> ids = new ArrayList<>();
        for (ResponseAvailableBets bet : bets) {
            ids.add(bet.getIdBet());
        }
        return ids;
    }

    /**
     * Passes once the latest toast has exactly this text. An earlier toast with the same text
     * would pass too.
     */
    private static void awaitToast(String text) throws Exception {
        StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Places a bet for the signed-in user straight through the API, outside the UI, with the user
     * id as a string and the stored token.
     */
    private static void placeBet(int betResponse, float odd, int amount) {
        ApiClient.getInstance().getApi().placeBet(FacebookHelper.authenticatedUser.getIduser().toString(),
                FacebookHelper.getAuthToken(null), betResponse, odd, amount);
    }

    @Test
    public void pullsAtTheBottomShowEachOlderBetOnce() throws Exception {
        // With 25 open bets, the first page holds the 10 newest, 25 down to 16.
        StandIn.writeBets(25);
        ActiveBetsTab active = tab(signedIn("older-pages").get(), ActiveBetsTab.class);
        StandIn.await(() -> active.responseAvailableBets.size() == 10);

        // Each pull at the bottom asks for bets older than the last one shown. The first brings 15
        // down to 6; the next brings 5 down to 1, which takes the list to 25.
        active.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        StandIn.await(() -> active.responseAvailableBets.size() > 10);
        active.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        StandIn.await(() -> active.responseAvailableBets.size() > 20);
        // With bet 1 already shown, a third pull finds nothing older and only shows a toast.
        active.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        awaitToast("Nothing to load");

        // The list must run from 25 down to 1 with no id twice, so no page was appended twice or
        // out of order.
        List<Integer> expected = new ArrayList<>();
        for (int id = 25; id >= 1; id--) {
            expected.add(id);
        }
        assertEquals(expected, ids(active.responseAvailableBets));
    }

    @Test
    public void activeTabShowsNewestBetsAndLoadsNewerOnes() throws Exception {
        // Writes 12 bets with bet 3 closed, so 11 are open. The first page is 12 down to 4 and
        // then 2, which puts 12 at index 0 and 2 at index 9.
        StandIn.writeBets(12, 3);
        MainActivity main = signedIn("newer-pages").get();
        ActiveBetsTab active = tab(main, ActiveBetsTab.class);
        StandIn.await(() -> active.responseAvailableBets.size() == 10);
        assertEquals(12, (int) ids(active.responseAvailableBets).get(0));
        assertEquals(2, (int) ids(active.responseAvailableBets).get(9));

        // Nothing is newer than 12 yet, so the pull at the top only shows a toast.
        active.onRefresh(SwipyRefreshLayoutDirection.TOP);
        awaitToast("No more bets available");
        // Adding bets 13 and 14 makes the next pull at the top append them after the existing
        // cards, lowest first, at indexes 10 and 11.
        StandIn.writeBets(14, 3);
        active.onRefresh(SwipyRefreshLayoutDirection.TOP);
        StandIn.await(() -> active.responseAvailableBets.size() == 12);
        assertEquals(Integer.valueOf(13), ids(active.responseAvailableBets).get(10));
        assertEquals(Integer.valueOf(14), ids(active.responseAvailableBets).get(11));

        // A fresh sign-in with no bets checks that a pull at the bottom on an empty list only
        // shows a toast. A later pull at the top then fills it.
        StandIn.writeBets(0);
        ActiveBetsTab empty = tab(signedIn("empty-page").get(), ActiveBetsTab.class);
        empty.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        awaitToast("Nothing to load");
        StandIn.writeBets(2);
        empty.onRefresh(SwipyRefreshLayoutDirection.TOP);
        RecyclerView emptyCards = (RecyclerView) empty.getView().findViewById(R.id.recycler_view);
        StandIn.await(() -> emptyCards.getAdapter().getItemCount() == 2);

        new FacebookHelper("not-signed-in", main);
        active.onRefresh(SwipyRefreshLayoutDirection.TOP);
        awaitToast("401 Unauthorized");
        // This MainActivity is built without an intent, then given "pos" and moved to the history
        // tab while the token is refused. There are no asserts after these steps, so they only
        // have to run without throwing.
        ActivityController<MainActivity> failed = Robolectric.buildActivity(MainActivity.class).setup();
        failed.pause().newIntent(new Intent().putExtra("pos", "0")).resume();
        ((ViewPager) failed.get().findViewById(R.id.pager)).setCurrentItem(1);
        failed.get().sendBroadcast(new Intent("refresh"));
        shadowOf(failed.get().getMainLooper()).idle();
    }

    @Test
    public void placingABetLowersTheCreditsAndDropsTheCard() throws Exception {
        // With bets 1 to 3 open, card 0 is bet 3. Its answers have ids 2*3-1 = 5 and 2*3 = 6, with
        // odds 2 and 3.
        StandIn.writeBets(3);
        ActivityController<MainActivity> controller = signedIn("bettor");
        MainActivity main = controller.get();
        ActiveBetsTab active = tab(main, ActiveBetsTab.class);
        RecyclerView cards = (RecyclerView) active.getView().findViewById(R.id.recycler_view);
        StandIn.await(() -> active.responseAvailableBets.size() == 3);

        // action_2 is the No answer of bet 3, so the started intent carries id "6" and odd "3.0".
        card(cards, 0).findViewById(R.id.action_2).performClick();
        Intent chosen = shadowOf(main).getNextStartedActivity();
        assertEquals("6", chosen.getStringExtra("id"));
        assertEquals("3.0", chosen.getStringExtra("odd"));
        AmountActivity amount = Robolectric.buildActivity(AmountActivity.class, chosen).setup().get();
        EditText field = (EditText) amount.findViewById(R.id.amount);
        // Submitting an empty field is refused first. Next, 1001 is refused because it is over the
        // 1000 credits a new user gets.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitToast("Please enter bet amount");
        field.setText("1001");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitToast("You do not have sufficient account balance");
        // 100 is accepted, and AmountActivity starts MainActivity again. The credits then stand at
        // 1000 - 100 = 900.
        field.setText("100");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        field.setText("");
        Intent back = StandIn.await(() -> shadowOf(amount).getNextStartedActivity());
        assertEquals(900, FacebookHelper.authenticatedUser.getCredits());

        // Asking for the credits through the application context must also give 900, read back
        // from the intent that gets started.
        new FacebookHelper("bettor", main.getApplication()).getUpdatedCredits();
        assertEquals(900, StandIn.await(() -> shadowOf(main.getApplication()).getNextStartedActivity()).getIntExtra("credits", 0));
        // Delivering the intent back from AmountActivity with pause, newIntent and resume shows
        // 900. The card of bet 3 is gone, so bet 2 now leads.
        controller.pause().newIntent(back).resume();
        assertEquals(main.getString(R.string.credits, 900), ((TextView) main.findViewById(R.id.credits)).getText().toString());
        assertEquals(2, (int) ids(active.responseAvailableBets).get(0));

        // Bet 2 is closed under the card still shown, so placing on its Yes answer is refused with
        // 409 and the error toast.
        StandIn.writeBets(3, 2);
        card(cards, 0).findViewById(R.id.action_1).performClick();
        AmountActivity closed = Robolectric.buildActivity(AmountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText closedField = (EditText) closed.findViewById(R.id.amount);
        closedField.setText("10");
        closedField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StandIn.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error Placing Bet:409"));
    }

    @Test
    public void historyShowsPlacedBetsAndReloads() throws Exception {
        // Places 10 on bet 1's Yes at odd 2, 20 on bet 2's No at odd 3, and 30 on bet 3's Yes at
        // odd 2.
        StandIn.writeBets(4);
        ActivityController<MainActivity> controller = signedIn("historian");
        placeBet(1, 2f, 10);
        placeBet(4, 3f, 20);
        placeBet(5, 2f, 30);
        MainActivity main = controller.get();
        // The bets were placed after the tabs first loaded, so the test pauses and resumes before
        // it expects the history to hold all three.
        controller.pause().resume();
        BetHistoryTab history = tab(main, BetHistoryTab.class);
        StandIn.await(() -> history.responseAvailableBets.size() == 3);
        RecyclerView cards = (RecyclerView) history.getView().findViewById(R.id.recycler_view);
        // History lists newest first, so card 0 is bet 3 with its 30 on Yes.
        assertEquals("30", text(card(cards, 0), R.id.betAmount));
        assertEquals("Yes", text(card(cards, 0), R.id.betPrompt));

        // Closing bets 1 and 2, which their Yes answers won, must reach the open tab through the
        // "refresh" broadcast.
        StandIn.writeBets(4, 1, 2);
        main.sendBroadcast(new Intent("refresh"));
        StandIn.await(() -> history.responseAvailableBets.get(2).getIsOpen() == 0);
        assertEquals(View.VISIBLE, card(cards, 2).findViewById(R.id.betOver_win).getVisibility());
        // Card 2 is bet 1: its 10 on Yes at odd 2 won 10 * 2 = 20 points. Card 1 is bet 2, lost on
        // No.
        assertEquals("20 pts", text(card(cards, 2), R.id.wonPoints));
        assertEquals(View.VISIBLE, card(cards, 1).findViewById(R.id.betOver_loss).getVisibility());

        // Setting "pos" to 0 and then placing on bet 4's Yes (answer 7). Switching to the history
        // tab must show four bets, and the test expects the position to be back at -1 by then.
        controller.pause().newIntent(new Intent().putExtra("pos", "0")).resume();
        placeBet(7, 2f, 40);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        StandIn.await(() -> history.responseAvailableBets.size() == 4);
        assertEquals(-1, main.getPosition());
    }

    @Test
    public void shareContentCarriesTheAuthKey() {
        // The share content built for a bet link must keep the given link, carry the key as the
        // shareIndexer query parameter, and use the title and description as given.
        ShareLinkContent content = new FacebookHelper("token", Robolectric.setupActivity(LoginActivity.class))
                .getShareContent(Uri.parse("https://punter.example/bet/7"), "I won", "key-42", "20 pts");
        assertEquals("key-42", content.getContentUrl().getQueryParameter("shareIndexer"));
        assertEquals("I won", content.getContentTitle());
        assertEquals("20 pts", content.getContentDescription());
        assertTrue(content.getContentUrl().toString().startsWith("https://punter.example/bet/7?"));
    }
}
