package in.portkey.punterapp;

/**
 * Permissions needed for Google Cloud Messaging.
 */
public final class Manifest {
    /**
     * Permission string in the app's own package namespace, used for cloud messaging.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "in.portkey.punterapp.permission.C2D_MESSAGE";
    }
}
