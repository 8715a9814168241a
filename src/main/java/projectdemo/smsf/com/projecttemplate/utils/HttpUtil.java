/*
 * Sends a form-encoded POST with the access token in the query string and returns the response
 * body as a single string. The request body is written and its stream closed before the response
 * is read. Lines are joined without their line breaks.
 */
package projectdemo.smsf.com.projecttemplate.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * 以表单方式 POST 到 url?access_token=accessToken，返回响应内容
     */
    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        // The token is appended as given, with no URL encoding, so it must already be safe to
        // place in a query string.
        URL url = new URL(requestUrl + "?access_token=" + accessToken);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // params must already be in form-encoded key=value&key=value shape; it is sent as
            // UTF-8 bytes.
            out.write(params.getBytes("UTF-8"));
        }
        StringBuilder result = new StringBuilder();
        // With an HTTP error status, getInputStream throws an IOException, so the caller gets an
        // exception instead of the error body.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                result.append(line);
            }
        }
        connection.disconnect();
        return result.toString();
    }
}
