/*
 * Groups the two help states, the e-mail and the privacy flag into one object that can be sent or
 * read back. Values are set only through the constructors and read through getters.
 */
package com.rentalio.service.request;

/**
 * The user part of the bookshelf state: whether the bookshelf help (user1) and the reader help
 * (user2) are still to be shown, the user's e-mail and whether the privacy policy was accepted.
 */
public class User {

	private BookShelfHelpState user1;
	private ReaderHelpState user2;
	private CurrentUserEmail currentUserEmail;
	/**
	 * Defaults to the empty string, not null, when the three-argument constructor is used, so
	 * readers can compare it without a null check.
	 */
	private String privacyPolicyAccepted = "";

	public User(BookShelfHelpState user1, ReaderHelpState user2, CurrentUserEmail currentUserEmail) {
		this.user1 = user1;
		this.user2 = user2;
		this.currentUserEmail = currentUserEmail;
	}

	public User(BookShelfHelpState user1, ReaderHelpState user2, CurrentUserEmail currentUserEmail, String privacyPolicyAccepted) {
		// Chains to the three-argument constructor first. The field initialiser therefore runs
		// before privacyPolicyAccepted is overwritten with the given value.
		this(user1, user2, currentUserEmail);
		this.privacyPolicyAccepted = privacyPolicyAccepted;
	}

	public BookShelfHelpState getUser1() {
		return user1;
	}

	public ReaderHelpState getUser2() {
		return user2;
	}

	public CurrentUserEmail getCurrentUserEmail() {
		return currentUserEmail;
	}

	public String getPrivacyPolicyAccepted() {
		return privacyPolicyAccepted;
	}
}
