/*
 * Opens one HttpURLConnection per call: either a GET of the URL as given, or a POST of the map
 * encoded as a UTF-8 form body. Both read the reply through readReply, which sets 15-second
 * timeouts, returns "" for any status other than 200 and joins the body's lines. Any exception is
 * printed and also becomes "", so callers see every failure as an empty string.
 */
package com.galrenex.town.mybaby.utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests to the business server and returns the reply body, or "" when the
 * request fails.
 */
public class RequestHandler {

    public String sendGetRequest(String requestURL) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod("GET");
            return readReply(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                // "&" goes only between pairs, so an empty map sends an empty body.
                if (form.length() > 0) {
                    form.append("&");
                }
                // Pairs follow HashMap iteration order, not insertion order. Keys and values are
                // form-encoded, so a name "Asha K" is sent as "name=Asha+K". A null value makes
                // encode throw, and the call then returns "".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            // The body is written and closed before the reply is read.
            os.close();
            return readReply(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String readReply(HttpURLConnection conn) throws Exception {
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // Any other status, including 201 or 204, yields "", the same as a failed request.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return "";
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            // readLine drops line breaks, so a multi-line body comes back as one joined line; JSON
            // still parses that way.
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }
}
