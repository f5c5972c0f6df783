package activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import in.portkey.punterapp.FacebookHelper;
import in.portkey.punterapp.R;

/**
 * Stand-in for Facebook's login, which can't be had here: the access token that Facebook's login
 * would hand back is typed into a field, and "Log in" signs in with it.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // final so the listener can read it; the text is taken at each tap, not when the screen is
        // built.
        final EditText token = (EditText) findViewById(R.id.token);
        findViewById(R.id.log_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes as typed, empty or with spaces; nothing here checks it before the
                // sign-in.
                new FacebookHelper(token.getText().toString(), LoginActivity.this).syncFacebookInfoWithServer();
            }
        });
    }
}
