/*
 * Shows the signed-in user's credits above a two-page pager that holds the active-bets tab and the
 * bet-history tab, and takes in the credits and card position that later intents carry. The
 * credits live in the shared FacebookHelper.authenticatedUser. onCreate and onNewIntent copy any
 * "credits" extra into it, and onResume writes it into the credits text. Because Android calls
 * onNewIntent before onResume, a new intent's credits show as soon as the activity resumes.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import fragment.ActiveBetsTab;
import fragment.BetHistoryTab;

import in.portkey.punterapp.FacebookHelper;
import in.portkey.punterapp.R;

/**
 * Main screen: the signed-in user's credits above two tabs, the active bets and the bet history.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Position of the card that a bet was just placed on, handed back by AmountActivity as "pos";
     * -1 when there is none.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The starting intent's credits are read before the first resume, so the first onResume
        // already shows them.
        readCredits(getIntent());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                // Any index other than 0 gives the history tab, and getCount keeps the pager to
                // indexes 0 and 1.
                return index == 0 ? new ActiveBetsTab() : new BetHistoryTab();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int index) {
                return getString(index == 0 ? R.string.tab_active_bets : R.string.tab_bet_history);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The position comes as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException. An intent without "pos" leaves the earlier position as it was.
        String pos = intent.getStringExtra("pos");
        if (pos != null) {
            position = Integer.parseInt(pos);
        }
        readCredits(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.credits)).setText(getString(R.string.credits, FacebookHelper.authenticatedUser.getCredits()));
    }

    private void readCredits(Intent intent) {
        // Only an intent that carries "credits" changes the stored value. Without that extra the
        // credits stay as they were instead of falling to the 0 default.
        if (intent.hasExtra("credits")) {
            FacebookHelper.authenticatedUser.setCredits(intent.getIntExtra("credits", 0));
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
