package gcm;

/**
 * Stand-in for the cloud messaging service, which can't be had here. It only holds the device
 * token that sign-in sends; no token is ever registered, so it stays null.
 */
public class GcmIntentService {
    /**
     * Static and public, so one value is shared and any code may set it.
     */
    public static String GCMToken;
}
