/*
 * Holds one base server URL constant, ending with a slash.
 */
package com.calravan.indonesia.order;

public class Server {

    //URL server yang digunakan
    public static final String URL = "https://app.example/insert/";

}
