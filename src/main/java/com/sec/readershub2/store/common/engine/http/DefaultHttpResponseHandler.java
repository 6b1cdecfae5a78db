/*
 * ResponseHandlerPlus that records the HTTP status code and returns the response body as a String,
 * reading the entity in small chunks into an in-memory buffer.
 */
package com.sec.readershub2.store.common.engine.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

/**
 * Predefined DefaultHttpResponseHander.
 * 
 */
public class DefaultHttpResponseHandler extends ResponseHandlerPlus<String> {
    /**
     * A 32-byte chunk buffer owned by this instance and reused for every read.
     */
    private byte[] sBuffer = new byte[32];

    public String handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
        if (response == null) {
            return null;
        }

        // Recorded before the body is read, so the status code is available even when reading the
        // body fails.
        setResponseCode(response.getStatusLine().getStatusCode());

        HttpEntity entity = response.getEntity();
        if (entity == null) {
            // A response without an entity yields an empty string, whereas a null response yields
            // null.
            return "";
        }

        InputStream in = null;
        ByteArrayOutputStream buffer = null;

        try {
            in = entity.getContent();
            buffer = new ByteArrayOutputStream();

            int nRead;

            while ((nRead = in.read(sBuffer)) != -1) {
                buffer.write(sBuffer, 0, nRead);
            }

            // Decodes the accumulated bytes with the platform's default charset.
            return buffer.toString();
        } catch (IOException e) {
            // Read errors propagate to the caller; the finally block still closes both streams,
            // and any failure to close is ignored.
            throw e;
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException ignored) {
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
