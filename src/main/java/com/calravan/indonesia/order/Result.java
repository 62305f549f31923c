/*
 * Holds one order's nine values as strings, read through getters. The fields have package access
 * and no setters, so only code in this package or reflection can fill them.
 */
package com.calravan.indonesia.order;

public class Result {
    String nama;
    String email;
    String alamat;
    String qty;
    String kota;
    String kurir;
    String totalharga;
    String namaproduk;
    String status;

    public String getNama() {
        return nama;
    }

    public String getEmail() {
        return email;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getQty() {
        return qty;
    }

    public String getKota() {
        return kota;
    }

    public String getKurir() {
        return kurir;
    }

    public String getTotalHarga() {
        return totalharga;
    }

    public String getNamaProduk() {
        return namaproduk;
    }

    public String getStatus() {
        return status;
    }
}
