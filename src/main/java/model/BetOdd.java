/*
 * Serializable holder of two int values, isBetOdd and value, each read and written through a plain
 * getter and setter.
 */
package model;

import java.io.Serializable;

public class BetOdd  implements Serializable{

    private int isBetOdd;
    private int value;

    public int getIsBetOdd() {
        return isBetOdd;
    }

    public void setIsBetOdd(int isBetOdd) {
        this.isBetOdd = isBetOdd;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
