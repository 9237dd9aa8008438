/*
 * Opens one connection per call, reads the status code first and reads the body only of a 2xx
 * answer, decoding it as UTF-8. Both outcomes come back as a Response, whose getException turns a
 * non-2xx code into an IOException for callers that need one.
 */
package com.zalnelia.sdk.ads.core.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Makes plain HTTP GET calls. I/O failures are thrown; any answer comes back as a {@link Response}.
 */
public class ZalneliaAdsHttpClient {

    /**
     * Applies separately to connecting and to each read, so a slow body can take longer than 15 s
     * in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    public Response makeRequestCall(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode sends the request; a non-2xx answer returns with a null body and its
            // body is never read.
            Response status = new Response(connection.getResponseCode(), null);
            if (!status.isSuccessful()) {
                return status;
            }
            try (InputStream inputStream = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                for (int read; (read = inputStream.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                return new Response(status.getResponseCode(), body.toString(StandardCharsets.UTF_8.name()));
            }
        } finally {
            // Runs on every path, including when reading the body throws.
            connection.disconnect();
        }
    }

    public static class Response {

        private final int responseCode;
        private final String response;

        Response(int responseCode, String response) {
            this.responseCode = responseCode;
            this.response = response;
        }

        public boolean isSuccessful() {
            // Integer division keeps the hundreds digit: 204 / 100 = 2 passes, 301 / 100 = 3
            // fails, and -1 (no valid status line) gives 0 and fails.
            return responseCode / 100 == 2;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponse() {
            return response;
        }

        /**
         * @return the failure of an answer that is not 2xx, naming its code; null for 2xx
         */
        public Exception getException() {
            // A 404 answer gives an IOException with the message "HTTP error code: 404".
            return isSuccessful() ? null : new IOException("HTTP error code: " + responseCode);
        }
    }
}
