package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in: an account. No one signs in here, so none is ever made.
 */
public class GoogleSignInAccount {
}
