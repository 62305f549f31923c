/*
 * An immutable name and email pair, set once by the constructor and only read afterwards.
 */
package com.calravan.indonesia.newlogin.models;

public class User {
    private String name;
    private String email;

    public User(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
