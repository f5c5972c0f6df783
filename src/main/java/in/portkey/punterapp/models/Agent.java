/*
 * Holds an agent's name, id and account balance; the two-argument constructor leaves accBal at 0,
 * and no constructor sets agent.
 */
package in.portkey.punterapp.models;

public class Agent {

	String name, id;
	float accBal;
	Agent agent;

	public Agent(String name, String id, float accBal) {
		this.name = name;
		this.id = id;
		this.accBal = accBal;
	}

	public Agent(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the id field passed to either constructor.
	 */
	public String getFacebookId() {
		return id;
	}

	public float getAccBal() {
		return accBal;
	}

	public Agent getAgent() {
		return agent;
	}
}
