package com.rentalio.service.request;

/**
 * The user part of the bookshelf state: whether the bookshelf help (user1) and the reader help
 * (user2) are still to be shown, the user's e-mail and whether the privacy policy was accepted.
 */
public class User {

	private User1 user1;
	private User2 user2;
	private CurrentUserEmail currentUserEmail;
	private String privacyPolicyAccepted = "";

	public User(User1 user1, User2 user2, CurrentUserEmail currentUserEmail) {
		this.user1 = user1;
		this.user2 = user2;
		this.currentUserEmail = currentUserEmail;
	}

	public User(User1 user1, User2 user2, CurrentUserEmail currentUserEmail, String privacyPolicyAccepted) {
		this(user1, user2, currentUserEmail);
		this.privacyPolicyAccepted = privacyPolicyAccepted;
	}

	public User1 getUser1() {
		return user1;
	}

	public User2 getUser2() {
		return user2;
	}

	public CurrentUserEmail getCurrentUserEmail() {
		return currentUserEmail;
	}

	public String getPrivacyPolicyAccepted() {
		return privacyPolicyAccepted;
	}
}
