/*
 * Serializable data for one answer of a bet: its id, its prompt and its odds, whose list starts
 * empty rather than null.
 */
package retrofit.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BetResponse implements Serializable {

    private int idBetResponse;
    private String prompt;
    private List<BetOdd> betOdd = new ArrayList<BetOdd>();

    public int getIdBetResponse() {
        return idBetResponse;
    }

    public String getPrompt() {
        return prompt;
    }

    public List<BetOdd> getBetOdd() {
        return betOdd;
    }
}
