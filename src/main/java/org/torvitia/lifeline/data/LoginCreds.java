/*
 * Plain holder for a username and password, both null until set.
 */
package org.torvitia.lifeline.data;

public class LoginCreds {
    public String username, password;
}
