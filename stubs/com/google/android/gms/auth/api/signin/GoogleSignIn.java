package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Stand-in for Google sign-in: there is no sign-in service here, so no account has signed in
 * (null).
 */
public class GoogleSignIn {

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return null;
	}
}
