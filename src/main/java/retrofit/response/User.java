/*
 * Serializable user with a nullable Integer id and a credit count; only the credit count has a
 * setter.
 */
package retrofit.response;

import java.io.Serializable;

public class User implements Serializable {

    private Integer iduser;
    private int credits;

    public Integer getIduser() {
        return iduser;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}
