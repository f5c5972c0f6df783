/*
 * Gson-mapped form of a bet listing, used as the element type for the AvailableLiveBets and
 * ListPlacedBets responses in ApiClient. Most fields map to JSON keys of the same name; idBet is
 * the exception and is read from idbet. It carries both a single betResponse and a list
 * betResponses, which are filled independently from their own keys. The list starts empty, so it
 * is null only when the JSON holds an explicit null or setBetResponses is given one.
 */
package retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResponseAvailableBets implements Serializable {
    private int friendsTransactions;
    public int getFriendsTransactions() {
        return friendsTransactions;
    }
    public void setFriendsTransactions(int friendsTransactions) {
        this.friendsTransactions = friendsTransactions;
    }

    public int getPlacedTransactions() {
        return placedTransactions;
    }

    public void setPlacedTransactions(int placedTransactions) {
        this.placedTransactions = placedTransactions;
    }

    private int placedTransactions;
    /**
     * Read from the lowercase JSON key idbet and held as an int, unlike the String id in
     * model.ResponseAvailableBets.
     */
    @SerializedName("idbet")
    private int idBet;
    private String subDescription;

    public String getSubDescriptionTwo() {
        return subDescriptionTwo;
    }

    public void setSubDescriptionTwo(String subDescriptionTwo) {
        this.subDescriptionTwo = subDescriptionTwo;
    }

    private String subDescriptionTwo;
    public String getSubDescription() {
        return subDescription;
    }

    public void setSubDescription(String subDescription) {
        this.subDescription = subDescription;
    }

    /**
     * Holds a single response object, separate from the betResponses list; neither one is derived
     * from the other.
     */
    private BetResponse betResponse;
    public BetResponse getBetResponse() {
        return betResponse;
    }
    public void setBetResponse(BetResponse betResponse) {
        this.betResponse = betResponse;
    }

    public int getIdBet() {
        return idBet;
    }

    public void setIdBet(int idBet) {
        this.idBet = idBet;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An int flag rather than a boolean, so callers compare it against numbers.
     */
    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }



    /**
     * Returns the live list, so edits by the caller change this object's contents.
     */
    public List<BetResponse> getBetResponses() {
        return betResponses;
    }

    public void setBetResponses(List<BetResponse> betResponses) {
        this.betResponses = betResponses;
    }

    private String description;
    private  int isOpen;
    private Date expiresAt;
    /**
     * Starts as an empty ArrayList, so a listing without this key yields an empty list instead of
     * null.
     */
    private List<BetResponse> betResponses = new ArrayList<BetResponse>();
}
