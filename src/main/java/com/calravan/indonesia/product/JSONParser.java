/*
 * Fetches a URL and parses the whole response body as one JSONObject, turning every failure into
 * an empty object instead of an exception. The parameters are URL-encoded as UTF-8 and appended as
 * a query string, the connection uses the given method, and the body is read as a single Scanner
 * token.
 */
package com.calravan.indonesia.product;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

public class JSONParser {

    // request ke url, jawabannya dibaca sebagai JSON; gagal atau bukan JSON: JSONObject kosong
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            // method GET: parameter masuk ke query string
            if (!params.isEmpty()) {
                url += "?" + URLEncodedUtils.format(params, "utf-8");
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // The \A delimiter (start of input) never matches again, so next() returns the entire
            // body.
            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            // An empty body gives "", which JSONObject rejects, so that case also ends in the
            // catch.
            return new JSONObject(scanner.hasNext() ? scanner.next() : "");
        } catch (Exception e) {
            e.printStackTrace();
            // Callers can't tell a network error, an HTTP error status (getInputStream throws for
            // 4xx and 5xx) and a non-object reply apart, because all of them give {}.
            return new JSONObject();
        }
    }
}
