/*
 * Stand-in for the Facebook SDK's FriendPickerFragment: lists the signed-in user's friends.
 * Facebook's sign-in is not available here; nobody is signed in until signIn is called.
 */
package com.facebook.widget;

import com.facebook.model.GraphUser;

import java.util.List;

public class FriendPickerFragment extends PickerFragment<GraphUser> {
	private static List<GraphUser> sm_friends;

	/**
	 * Signs a user in with the given friends; null signs the user out.
	 */
	public static void signIn(List<GraphUser> friends) {
		sm_friends = friends;
	}

	/**
	 * Reads the list from signIn, whereas the SDK requests friends from Facebook.
	 */
	public void loadData(boolean forceReload) {
		setItems(sm_friends, "No user is signed in");
	}
}
