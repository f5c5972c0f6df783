package punterapi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Starts the API stand-in once for the whole test run, on a free port and its own data file, and
 * points ApiClient at it. Each test writes the bets that it needs and signs in with its own token.
 */
public final class StandIn {

    private static final String BETS_FILE = "punter.test.bets";

    private StandIn() {
    }

    /** Writes open bets 1 to count, but for the closed ones, which the first response won. */
    public static void writeBets(int count, Integer... closed) throws IOException {
        // The property also marks the server as started, so one server and file serve the whole
        // run.
        if (System.getProperty(BETS_FILE) == null) {
            Path file = Files.createTempFile("bets", ".json");
            file.toFile().deleteOnExit();
            System.setProperty(BETS_FILE, file.toString());
            // Port 0 takes a free port.
            int port = PunterApiServer.start(file, 0).getAddress().getPort();
            System.setProperty("punter.api.url", "http://127.0.0.1:" + port + "/PunterAPI/");
        }
        StringBuilder json = new StringBuilder("[");
        for (int id = 1; id <= count; id++) {
            // Bet n gets responses 2n−1 ("Yes", odd 2) and 2n ("No", odd 3) and is won by 2n−1;
            // bet 3 gets 5 and 6.
            json.append(id > 1 ? "," : "").append("{\"idbet\":").append(id)
                    .append(",\"description\":\"Bet ").append(id).append("\",\"isOpen\":")
                    .append(Arrays.asList(closed).contains(id) ? 0 : 1)
                    .append(",\"winningResponse\":").append(2 * id - 1).append(",\"betResponses\":[")
                    .append(response(2 * id - 1, "Yes", 2)).append(',').append(response(2 * id, "No", 3))
                    .append("]}");
        }
        // Replaces the whole bet list; the server reads the file at each request, while users and
        // their transactions stay.
        Files.write(Paths.get(System.getProperty(BETS_FILE)), json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String response(int id, String prompt, int odd) {
        return "{\"idBetResponse\":" + id + ",\"prompt\":\"" + prompt + "\",\"betOdd\":[{\"idbetOdd\":" + id
                + ",\"value\":" + odd + "}]}";
    }

    /** Runs the main looper until the answer is there (not null, not false), for 10 s at most. */
    public static <T> T await(Callable<T> answer) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the callbacks posted to the main thread; the sleep lets other threads
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            T value = answer.call();
            // Boolean false counts as no answer, so a condition is polled until true.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer in 10 s");
    }
}
