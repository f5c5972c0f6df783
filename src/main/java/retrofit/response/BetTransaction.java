/*
 * Serializable record of one placed bet, of which only the amount can be read.
 */
package retrofit.response;

import java.io.Serializable;

public class BetTransaction implements Serializable {

    private int idbetTransaction;
    private int amount;

    public int getAmount() {
        return amount;
    }
}
