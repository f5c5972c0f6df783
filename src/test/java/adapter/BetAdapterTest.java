/*
 * Robolectric test of BetAdapter's cards, fed bets that Gson parses from JSON shaped like the
 * server's answers. bet builds one bet with a Yes and a No answer, each with one odd of value 3,
 * and MINE is a transaction of 20 that the user placed. card lays out a RecyclerView by hand so
 * that a card's views can be read. The activity tests import card and text.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.portkey.punterapp.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit.response.ResponseAvailableBets;

/** The rules of the bet card, on bets parsed as the app parses the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class BetAdapterTest {

    /**
     * Odds of one answer: %d fills idbetOdd and %s fills the user's transactions on that odd.
     */
    private static final String ODDS = "\"betOdd\":[{\"idbetOdd\":%d,\"value\":3,\"betTransactions\":[%s]}]";
    private static final String MINE = "{\"idbetTransaction\":7,\"amount\":20}";

    /**
     * first and second are the user's transactions on the Yes and No odds. A non-null result adds
     * the deciding answer, always No, whose odd carries result as transactions. placedTransactions
     * is fixed at 4.
     */
    private static String bet(int id, int isOpen, int friends, String first, String second, String result) {
        return "{\"idbet\":" + id + ",\"description\":\"Bet " + id + "\",\"isOpen\":" + isOpen
                + ",\"friendsTransactions\":" + friends + ",\"placedTransactions\":4,\"betResponses\":["
                + "{\"idBetResponse\":1,\"prompt\":\"Yes\"," + String.format(ODDS, 1, first) + "},"
                + "{\"idBetResponse\":2,\"prompt\":\"No\"," + String.format(ODDS, 2, second) + "}]"
                + (result == null ? "" : ",\"betResponse\":{\"idBetResponse\":2,\"prompt\":\"No\"," + String.format(ODDS, 2, result) + "}")
                + "}";
    }

    /** Lays the list out as the RecyclerView does and gives one of its cards. */
    public static View card(RecyclerView rv, int position) {
        // Measuring and laying out at 480 by 20000 pixels makes the RecyclerView bind a holder for
        // every card of this short list. Without a layout pass, findViewHolderForAdapterPosition
        // gives null.
        rv.requestLayout();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowOpenPlacedWonAndLostBets() {
        // Bet 1 is open with 1 friend and no own bet. Bet 2 is open, with 3 friends and 20 of the
        // user's on No. Bet 3 is closed and won by No, where the user had 20, so it is won. Bet 4
        // is closed and the user bet Yes, so it is lost.
        List<ResponseAvailableBets> bets = new Gson().fromJson("[" + bet(1, 1, 1, "", "", null) + ","
                + bet(2, 1, 3, "", MINE, null) + "," + bet(3, 0, 3, "", MINE, MINE) + ","
                + bet(4, 0, 0, MINE, "", "") + "]", new TypeToken<List<ResponseAvailableBets>>() {}.getType());
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new BetAdapter(bets, activity));

        View open = card(rv, 0);
        assertEquals("Yes", text(open, R.id.action_1));
        assertEquals("No", text(open, R.id.action_2));
        // One friend takes the singular message, and three take the plural.
        assertEquals("1 " + activity.getString(R.string.friends_msg_single), text(open, R.id.friendsBet));
        assertEquals(View.GONE, open.findViewById(R.id.post_bet).getVisibility());

        View placed = card(rv, 1);
        assertEquals("3 " + activity.getString(R.string.friends_msg_plural), text(placed, R.id.friendsBet));
        assertEquals(View.GONE, placed.findViewById(R.id.pre_bet).getVisibility());
        assertEquals(View.VISIBLE, placed.findViewById(R.id.post_bet).getVisibility());
        assertEquals("20", text(placed, R.id.betAmount));
        assertEquals("No", text(placed, R.id.betPrompt));

        View won = card(rv, 2);
        assertEquals(View.GONE, won.findViewById(R.id.main_card).getVisibility());
        assertEquals(View.VISIBLE, won.findViewById(R.id.bet_over).getVisibility());
        assertEquals(View.VISIBLE, won.findViewById(R.id.betOver_win).getVisibility());
        assertEquals(View.GONE, won.findViewById(R.id.betOver_loss).getVisibility());
        // 60 points is the 20 staked times the odd 3.
        assertEquals("60 pts", text(won, R.id.wonPoints));

        View lost = card(rv, 3);
        assertEquals(View.GONE, lost.findViewById(R.id.betOver_win).getVisibility());
        assertEquals(View.VISIBLE, lost.findViewById(R.id.betOver_loss).getVisibility());
        // A lost card shows the 20 that was staked.
        assertEquals("20", text(lost, R.id.lossPoints));

        // One holder is bound to a lost bet, then a placed one, then an open one. Each bind must
        // reset the views that an earlier bet hid or showed.
        RecyclerView.ViewHolder recycled = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(recycled, 3);
        rv.getAdapter().bindViewHolder(recycled, 1);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.main_card).getVisibility());
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.bet_over).getVisibility());
        rv.getAdapter().bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.pre_bet).getVisibility());
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.post_bet).getVisibility());

        ((BetAdapter) rv.getAdapter()).deleteItem(0);
        placed.findViewById(R.id.action_1).performClick();
        assertEquals("0", shadowOf(activity).getNextStartedActivity().getStringExtra("pos"));
    }
}
