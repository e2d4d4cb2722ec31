/* Stand-in for the Facebook SDK (not to be had here): the token of a finished login. */
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }
}
