/*
 * Holds a user's id, name, email and mobile number as strings, set once by the constructor and
 * read only through getters, with no checks.
 */
package th.co.garritec.Java;

public class User {
	private String userID, name, email, mobile;

	public User(String userID, String name, String email, String mobile) {
		this.userID = userID;
		this.name = name;
		this.email = email;
		this.mobile = mobile;
	}

	public String getUserID() {
		return userID;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}
}
