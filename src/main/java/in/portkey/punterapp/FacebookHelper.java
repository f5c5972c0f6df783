/*
 * Holds the Facebook auth token and the logged-in server user, and makes server calls with them.
 * The constructor puts the token in a static field and in the "facebookid" shared preferences;
 * getAuthToken reads the static field first and falls back to those preferences.
 * syncFacebookInfoWithServer sends the token with the GCM token, stores the returned User in the
 * static authenticatedUser that the fragments read, then opens MainActivity. getUpdatedCredits
 * needs that user to be set, and it reopens MainActivity with a credits extra. getShareContent
 * builds a share link carrying a key.
 */
package in.portkey.punterapp;

import activity.MainActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;

import gcm.GcmIntentService;

import in.portkey.punterapp.models.Agent;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.api.ApiClient;
import retrofit.client.Response;
import retrofit.response.User;

public class FacebookHelper {

    Intent intent;
    Context mContext;
    public List<Agent> friends;
    public static User authenticatedUser;
    static String authToken = null;

    public FacebookHelper(String authToken, Context context) {

        // authToken is static, so every instance and getAuthToken see the token from the last
        // construction.
        this.authToken = authToken;
        SharedPreferences sharedPreferences = context.getSharedPreferences("facebookid", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the token is stored before the constructor returns.
        sharedPreferences.edit().putString("facebookid", authToken).commit();
        mContext = context;

    }

    public static String getAuthToken(Context context) {
        if (authToken != null) {
            return authToken;
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("facebookid", Context.MODE_PRIVATE);
            // Returns null when no token has ever been stored.
            return sharedPreferences.getString("facebookid", null);
        }
    }

    public void syncFacebookInfoWithServer() {

        ApiClient obj_api = ApiClient.getInstance();
        // On success the static authenticatedUser is set before MainActivity starts, so screens
        // opened from there can read the user id.
        obj_api.getApi().synchronizeUserInfo(authToken, GcmIntentService.GCMToken, new Callback<User>() {
            @Override
            public void success(User facebookUser, Response response) {
                authenticatedUser = facebookUser;
                intent = new Intent(mContext, MainActivity.class);
                // NEW_TASK is needed because mContext may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mContext, "Login failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    public ShareLinkContent getShareContent(Uri contentUrl, String title, String authKey, String message) {

        Uri.Builder uriBuilder = contentUrl.buildUpon();
        // Adds authKey as the shareIndexer query parameter to the given URL.
        uriBuilder.appendQueryParameter("shareIndexer", authKey);

        // setContentTitle is called twice, and the later call with the title argument replaces
        // "Punter app".
        return new ShareLinkContent.Builder()
                .setContentUrl(uriBuilder.build())
                .setContentTitle("Punter app")
                .setContentDescription(message)
                .setContentTitle(title)
                .build();
    }

    public void getUpdatedCredits() {

        ApiClient obj_api = ApiClient.getInstance();
        // Needs authenticatedUser to be set by a prior successful sync, since its id is read here.
        obj_api.getApi().updateCredits(authenticatedUser.getIduser().toString(), authToken, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                Log.i("CREDITS_CALL","success");
                intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("credits",user.getCredits());
                // SINGLE_TOP hands the credits to an existing MainActivity at the top of the stack
                // instead of stacking a new one; NEW_TASK lets a non-Activity mContext start it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            @Override
            public void failure(RetrofitError error) {
                // Failure is only logged; no screen is opened.
                Log.i("CREDITS_CALL","failure "+error);
            }
        });
    }

}
