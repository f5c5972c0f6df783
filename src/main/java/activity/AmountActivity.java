/*
 * Collects a bet amount for one chosen bet response and sends it to the server. onCreate reads the
 * response id, the odd and an optional list position from the launching intent, and forces the
 * soft keyboard open. onResume attaches the Done handler, which checks the amount against the
 * signed-in user's credits and calls placeBet. On success it lowers the local credit balance and
 * returns to MainActivity with the same position.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.portkey.punterapp.FacebookHelper;
import in.portkey.punterapp.R;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.api.ApiClient;
import retrofit.client.Response;
import retrofit.response.BetTransaction;

public class AmountActivity extends AppCompatActivity {
    /**
     * Response id as a decimal string from the "id" extra; it is converted to an int only when the
     * bet is sent.
     */
    String betResponseId;
    /**
     * Odd as text from the "odd" extra, such as "3.0" for an odd of 3, parsed back to a float for
     * the request.
     */
    String betOdd;
    /**
     * Weak reference to this activity, read in the network callback so that an activity already
     * collected does not start MainActivity.
     */
    WeakReference<Context> mContextReference;
    TextView editText;

    /**
     * Stays null when the intent has no "pos" extra; it is passed back unchanged to MainActivity.
     */
    String position;
    ApiClient obj_api = ApiClient.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amount);
        // getExtras() is read without a null check, so the launching intent is expected to carry
        // both "id" and "odd".
        betResponseId = getIntent().getExtras().getString("id");
        betOdd = getIntent().getExtras().getString("odd");
        if(getIntent().hasExtra("pos")) {
            position = getIntent().getExtras().getString("pos");
        }
        editText = (EditText) findViewById(R.id.amount);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard straight away so the amount can be typed without tapping the field
        // first.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        mContextReference = new WeakReference<>(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume; each call replaces the previous listener, so only one handler is
        // active.
        editText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the Done action places a bet. Other actions and Enter key events
                        // are ignored.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if(editText.getText().length() == 0) {
                                Toast.makeText(getApplicationContext(),"Please enter bet amount",Toast.LENGTH_SHORT).show();
                            } else if(Integer.parseInt(editText.getText().toString()) > FacebookHelper.authenticatedUser.getCredits()) {
                                Toast.makeText(getApplicationContext(),"You do not have sufficient account balance",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(getApplicationContext(),"Requesting server to place bet",Toast.LENGTH_SHORT).show();
                                // The amount is parsed again from the field, not reused from the
                                // check above, and kept for the deduction below.
                                final int amount = Integer.parseInt(editText.getText()+"");
                                // The request runs asynchronously, so this handler returns at once
                                // and the result arrives later through the callback.
                                obj_api.getApi().placeBet(FacebookHelper.authenticatedUser.getIduser().toString(), FacebookHelper.getAuthToken(getApplicationContext()), Integer.parseInt(betResponseId), Float.parseFloat(betOdd),amount, new Callback<BetTransaction>() {
                                    @Override
                                    public void success(BetTransaction betTransaction, Response response) {
                                        Toast.makeText(getApplicationContext(), "Bet Placed Sucessfully", Toast.LENGTH_SHORT).show();
                                        // The balance is reduced locally by the amount sent, even if
                                        // the field changed while the request was pending.
                                        // Example: credits 100, bet 30, leaves 70.
                                        FacebookHelper.authenticatedUser.setCredits(FacebookHelper.authenticatedUser.getCredits()-amount);
                                        Context context =  mContextReference.get();
                                        if (context != null)
                                        {
                                            Intent mainIntent = new Intent(AmountActivity.this, MainActivity.class);
                                            // Brings an existing MainActivity instance in the task
                                            // to the front instead of stacking a new copy.
                                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            mainIntent.putExtra("pos",position);
                                            context.startActivity(mainIntent);
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Toast.makeText(getApplicationContext(), "Error Placing Bet:" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        // Returning false lets the editor's default handling of the action run as
                        // well.
                        return false;
                    }
                }
        );
    }
}
