/*
 * Lazily creates one shared ApiClient that builds a Retrofit REST adapter over an OkHttp client
 * and hands out a proxy for TripMD_Interface. The base URL comes from the system property
 * punter.api.url, or a default when it is unset. Each getApi call rebuilds the adapter and proxy
 * before returning it. Every endpoint is a GET, so all arguments, including username and password,
 * travel as query parameters.
 */
package retrofit.api;

import java.util.List;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.response.BetTransaction;
import retrofit.response.ResponseAvailableBets;
import retrofit.response.User;

public class ApiClient {

    private static ApiClient uniqInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (uniqInstance == null) {
            uniqInstance = new ApiClient();
        }
        return uniqInstance;
    }

    /**
     * Read once when the instance is constructed, so the system property must be set before the
     * first getInstance call to take effect.
     */
    private final String URL = System.getProperty("punter.api.url", "http://api-server.example:8080/PunterAPI/");


    // Builds the REST adapter and the service proxy for this instance.
    private void buildServices() {
        // Any exception while building is swallowed, leaving sTripMDServices at its previous
        // value, which is null if no build has succeeded.
        try {

            RequestInterceptor requestInterceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                }
            };


            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setClient(new OkClient())
                    .setEndpoint(URL).build();

            // Retrofit generates an implementation of the interface from its annotations, turning
            // each method call into an HTTP request.
            sTripMDServices = restAdapter.create(TripMD_Interface.class);

        } catch (Exception e) {
        }
    }

    private TripMD_Interface sTripMDServices;

    /**
     * Creates the singleton if needed, then rebuilds the adapter on it each time; the result can
     * be null if building failed.
     */
    public TripMD_Interface getApi() {
        if (uniqInstance == null) {
            getInstance();
        }
        uniqInstance.buildServices();
        return sTripMDServices;
    }


    /**
     * Methods taking a Callback run asynchronously and report through it; the placeBet overload
     * returning BetTransaction instead blocks the calling thread and returns the parsed body.
     */
    public interface TripMD_Interface {

        @GET("/SynchronizeUserInfo")
        void synchronizeUserInfo(@Query("password") String password,
                                 @Query("gcmToken") String token,
                                 Callback<User> cb);

        @GET("/UpdateCredits")
        void updateCredits(@Query("username") String userName,
                           @Query("password") String password,
                           Callback<User> cb);

        /**
         * Shares the AvailableLiveBets endpoint with getMoreLiveBets; this one sends maxId and the
         * other sends minId, each with limit set to count.
         */
        @GET("/AvailableLiveBets")
        void getEarlierLiveBets(@Query("username") String userName,
                                @Query("password") String password,
                                @Query("maxId") int maxId,
                                @Query("limit") int count,
                                Callback<List<ResponseAvailableBets>> cb);

        @GET("/AvailableLiveBets")
        void getMoreLiveBets(@Query("username") String userName,
                             @Query("password") String password,
                             @Query("minId") int minId,
                             @Query("limit") int count,
                             Callback<List<ResponseAvailableBets>> cb);


        @GET("/PlaceBet")
        void placeBet(@Query("username") String userName,
                      @Query("password") String password,
                      @Query("betResponse") int betResponse,
                      @Query("betOdds") float betOdds,
                      @Query("amount") int amount,
                      Callback<BetTransaction> cb);

        /**
         * Same request as the callback form of placeBet, but synchronous; on failure Retrofit
         * throws rather than returning.
         */
        @GET("/PlaceBet")
        BetTransaction placeBet(@Query("username") String userName,
                                @Query("password") String password,
                                @Query("betResponse") int betResponse,
                                @Query("betOdds") float betOdds,
                                @Query("amount") int amount
        );


        @GET("/ListPlacedBets")
        void listPlacedBets(@Query("username") String userName,
                            @Query("password") String password,
                            Callback<List<ResponseAvailableBets>> cb);

    }


}
