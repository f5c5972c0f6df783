/*
 * Serializable bean describing one bet listing: its transaction counts, a String id, description,
 * an int open flag, an expiry Date and a list of BetResponse entries. The list starts as an empty
 * ArrayList, so getData returns an empty list rather than null until setData replaces it.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.response.BetResponse;

public class ResponseAvailableBets implements Serializable {
    private int friendsTransactions;
    private int placedTransactions;
    private String idBet;
    private String description;
    private  int isOpen;
    private Date expiresAt;
    /**
     * Initialised here so a fresh object has an empty list; setData stores whatever reference it
     * is given, including null.
     */
    private List<BetResponse> data = new ArrayList<BetResponse>();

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

    public String getIdBet() {
        return idBet;
    }

    public void setIdBet(String idBet) {
        this.idBet = idBet;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's data.
     */
    public List<BetResponse> getData() {
        return data;
    }

    public void setData(List<BetResponse> data) {
        this.data = data;
    }
}
