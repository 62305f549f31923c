/*
 * Declares the Retrofit calls for order data, each returning a `Call<Value>`: form-encoded POSTs
 * to insert, search, update and delete, and a GET to view everything. The form field names match
 * the parameters `Order.simpanData` posts. `daftar` uses a path starting with "/", which Retrofit
 * resolves from the host root instead of the base URL's path. The other calls use relative paths.
 */
package com.calravan.indonesia.order;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit builds an implementation of this interface at runtime; each method only describes one
 * HTTP request.
 */
public interface RegisterAPI {
    //Memanggil Fungsi Daftar
    @FormUrlEncoded
    @POST("/berita/insertorder.php")
    Call<Value> daftar(
            @Field("nama") String nama,
            @Field("email") String email,
            @Field("alamat") String alamat,
            @Field("qty") String qty,
            @Field("kota") String kota,
            @Field("kurir") String kurir,
            @Field("totalharga") String totalharga,
            @Field("namaproduk") String namaproduk,
            @Field("status") String status

    );

    //Memanggil Fungsi View All Data
    @GET("view.php")
    Call<Value> view();

    //Memanggil Fungsi MencariData
    @FormUrlEncoded
    @POST("search.php")
    Call<Value> search(
            @Field("search") String search
    );

    //Memanggil Fungsi Update Data
    @FormUrlEncoded
    @POST("update.php")
    Call<Value> ubah(
            @Field("nama") String nama,
            @Field("email") String email,
            @Field("alamat") String alamat,
            @Field("qty") String qty,
            @Field("kota") String kota,
            @Field("kurir") String kurir,
            @Field("totalharga") String totalharga,
            @Field("namaproduk") String namaproduk,
            @Field("status") String status
    );

    //Memanggil Fungsi Hapus Data
    @FormUrlEncoded
    @POST("delete.php")
    Call<Value> hapus(
            @Field("npm") String npm
    );
}
