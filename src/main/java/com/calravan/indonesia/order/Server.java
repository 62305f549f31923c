package com.calravan.indonesia.order;

public class Server {

    //URL server yang digunakan
    public static final String URL = "http://app.example/insert/";

}
