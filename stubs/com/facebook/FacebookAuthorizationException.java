// Stand-in for the Facebook SDK's FacebookAuthorizationException: a sign-in that gave no token.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
