/*
 * Gson-mapped serializable bet odd holding an int id, an int value and the BetTransaction entries
 * read from the JSON key betTransactions. The list starts as an empty ArrayList, so a missing key
 * leaves it empty, while an explicit JSON null sets it to null.
 */
package retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BetOdd implements Serializable {

    private int idbetOdd;
    private int value;


    public int getIdbetOdd() {
        return idbetOdd;
    }

    public void setIdbetOdd(int idbetOdd) {
        this.idbetOdd = idbetOdd;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @SerializedName("betTransactions")
    private List<BetTransaction> betTransactions = new ArrayList<BetTransaction>();


    /**
     * Returns the stored list itself, so changes made by the caller are seen by this object.
     */
    public List<BetTransaction> getBetTransactions() {
        return betTransactions;
    }

    public void setBetTransactions(List<BetTransaction> betTransactions) {
        this.betTransactions = betTransactions;
    }
}
