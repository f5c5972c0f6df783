package punterapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's PunterAPI server, which can't be had here: a small working replacement
 * serving the five endpoints of ApiClient.TripMD_Interface on 127.0.0.1. Bets come from a JSON
 * data file, read again at each request; users and their transactions live in memory.
 * Run: PunterApiServer BETS_FILE [PORT] (port 8080 when none).
 */
public class PunterApiServer {

    static class User {
        int iduser;
        int credits;
    }

    static class Transaction {
        int idbetTransaction;
        int amount;
        transient int iduser;
        transient int idbet;
        transient int idbetOdd;
    }

    /** A refusal, answered with its status and reason. */
    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private static final Comparator<JsonObject> BY_ID = Comparator.comparingInt(bet -> bet.get("idbet").getAsInt());

    private final Gson gson = new Gson();
    private final Path betsFile;
    private final Map<String, User> usersByToken = new HashMap<>();
    private final List<Transaction> transactions = new ArrayList<>();

    public PunterApiServer(Path betsFile) {
        this.betsFile = betsFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(Paths.get(args[0]), port);
        System.out.println("PunterAPI stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/PunterAPI/");
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(Path betsFile, int port) throws IOException {
        PunterApiServer api = new PunterApiServer(betsFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/PunterAPI/", api::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        try {
            body = gson.toJson(answer(path.substring(path.lastIndexOf('/') + 1), query));
        } catch (Refusal refusal) {
            status = refusal.status;
            body = refusal.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String endpoint, Map<String, String> query) throws Refusal, IOException {
        if (endpoint.equals("SynchronizeUserInfo")) {
            String token = query.get("password");
            if (token == null || token.isEmpty()) {
                throw new Refusal(401, "No access token");
            }
            User user = usersByToken.get(token);
            if (user == null) {
                user = new User();
                user.iduser = usersByToken.size() + 1;
                user.credits = 1000;
                usersByToken.put(token, user);
            }
            return user;
        }
        User user = usersByToken.get(query.get("password"));
        if (user == null || !String.valueOf(user.iduser).equals(query.get("username"))) {
            throw new Refusal(401, "Unknown user or token");
        }
        switch (endpoint) {
            case "UpdateCredits":
                return user;
            case "AvailableLiveBets":
                return availableBets(user, query);
            case "PlaceBet":
                return placeBet(user, query);
            case "ListPlacedBets":
                return placedBets(user);
            default:
                throw new Refusal(404, "No endpoint " + endpoint);
        }
    }

    private JsonArray availableBets(User user, Map<String, String> query) throws IOException {
        boolean older = query.containsKey("maxId");
        int cursor = Integer.parseInt(older ? query.get("maxId") : query.get("minId"));
        int limit = Integer.parseInt(query.get("limit"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject bet : readBets()) {
            int id = bet.get("idbet").getAsInt();
            if (isOpen(bet) && (older ? id < cursor : id > cursor)) {
                page.add(bet);
            }
        }
        // Each page runs away from its cursor: older ones highest first, newer ones lowest first.
        page.sort(older ? BY_ID.reversed() : BY_ID);
        JsonArray shaped = new JsonArray();
        for (JsonObject bet : page.subList(0, Math.min(limit, page.size()))) {
            shaped.add(shape(bet, user));
        }
        return shaped;
    }

    private Transaction placeBet(User user, Map<String, String> query) throws Refusal, IOException {
        int idBetResponse = Integer.parseInt(query.get("betResponse"));
        float odd = Float.parseFloat(query.get("betOdds"));
        int amount = Integer.parseInt(query.get("amount"));
        for (JsonObject bet : readBets()) {
            JsonObject response = findResponse(bet, idBetResponse);
            if (response == null) {
                continue;
            }
            if (!isOpen(bet)) {
                throw new Refusal(409, "Bet " + bet.get("idbet") + " is closed");
            }
            for (JsonElement betOdd : response.getAsJsonArray("betOdd")) {
                if (betOdd.getAsJsonObject().get("value").getAsFloat() != odd) {
                    continue;
                }
                if (amount <= 0 || amount > user.credits) {
                    throw new Refusal(400, "Amount must be above 0 and at most the credits, " + user.credits);
                }
                Transaction transaction = new Transaction();
                transaction.idbetTransaction = transactions.size() + 1;
                transaction.amount = amount;
                transaction.iduser = user.iduser;
                transaction.idbet = bet.get("idbet").getAsInt();
                transaction.idbetOdd = betOdd.getAsJsonObject().get("idbetOdd").getAsInt();
                transactions.add(transaction);
                user.credits -= amount;
                return transaction;
            }
            throw new Refusal(400, "Response " + idBetResponse + " has no odd " + odd);
        }
        throw new Refusal(404, "No bet response " + idBetResponse);
    }

    private JsonArray placedBets(User user) throws IOException {
        List<JsonObject> bets = readBets();
        bets.sort(BY_ID.reversed());
        JsonArray shaped = new JsonArray();
        for (JsonObject bet : bets) {
            int idbet = bet.get("idbet").getAsInt();
            if (transactions.stream().anyMatch(t -> t.iduser == user.iduser && t.idbet == idbet)) {
                JsonObject placed = shape(bet, user);
                if (!isOpen(bet)) {
                    placed.add("betResponse", findResponse(placed, bet.get("winningResponse").getAsInt()));
                }
                shaped.add(placed);
            }
        }
        return shaped;
    }

    /**
     * Adds to the bet, as read for this request, its transaction counts, and under each odd the
     * user's own transactions on it. The stand-in has no friend lists, so every other user counts
     * as a friend.
     */
    private JsonObject shape(JsonObject bet, User user) {
        int idbet = bet.get("idbet").getAsInt();
        int placed = 0;
        int friends = 0;
        for (Transaction transaction : transactions) {
            if (transaction.idbet == idbet) {
                placed++;
                friends += transaction.iduser != user.iduser ? 1 : 0;
            }
        }
        bet.addProperty("placedTransactions", placed);
        bet.addProperty("friendsTransactions", friends);
        for (JsonElement response : bet.getAsJsonArray("betResponses")) {
            for (JsonElement betOdd : response.getAsJsonObject().getAsJsonArray("betOdd")) {
                int idbetOdd = betOdd.getAsJsonObject().get("idbetOdd").getAsInt();
                JsonArray own = new JsonArray();
                for (Transaction transaction : transactions) {
                    if (transaction.iduser == user.iduser && transaction.idbetOdd == idbetOdd) {
                        own.add(gson.toJsonTree(transaction));
                    }
                }
                betOdd.getAsJsonObject().add("betTransactions", own);
            }
        }
        return bet;
    }

    private static JsonObject findResponse(JsonObject bet, int idBetResponse) {
        for (JsonElement response : bet.getAsJsonArray("betResponses")) {
            if (response.getAsJsonObject().get("idBetResponse").getAsInt() == idBetResponse) {
                return response.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isOpen(JsonObject bet) {
        return bet.get("isOpen").getAsInt() != 0;
    }

    private List<JsonObject> readBets() throws IOException {
        List<JsonObject> bets = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(betsFile, StandardCharsets.UTF_8)) {
            for (JsonElement bet : new JsonParser().parse(reader).getAsJsonArray()) {
                bets.add(bet.getAsJsonObject());
            }
        }
        return bets;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }
}
