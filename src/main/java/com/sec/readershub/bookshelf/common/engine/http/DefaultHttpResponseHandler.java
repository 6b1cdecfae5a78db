/*
 * Turns an HTTP response into its body text and records the status code on the handler, so callers
 * such as GetHttpClient can read it once the request finishes. The body is copied from the entity
 * stream into memory in fixed-size reads and returned as a String.
 */
package com.sec.readershub.bookshelf.common.engine.http;

import com.samsung.common.debug.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class DefaultHttpResponseHandler extends ResponseHandlerPlus<String> {
    /**
     * Gives the size of the 32-byte buffer each call reads into; a 1 KB body takes 32 reads.
     */
    private static byte[] sBuffer = new byte[32];

    public String handleResponse(HttpResponse response) throws ClientProtocolException,
            IOException {
        // A null response returns null and leaves the code unset, while a response without an
        // entity returns an empty string after its code is recorded.
        if (response == null) {
            return null;
        } else {
            setResponseCode(response.getStatusLine().getStatusCode());
        }

        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return "";
        }

        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            in = entity.getContent();
            bos = new ByteArrayOutputStream();

            // Each call allocates its own buffer of sBuffer's length, so concurrent calls share no
            // data; the static array is used only for its size.
            byte[] buffer = new byte[sBuffer.length];
            for (int len = 0; -1 != (len = in.read(buffer)); bos.write(buffer, 0, len))
                ;

            // Decodes with the platform default charset, not a charset named by the response.
            return bos.toString();
        } catch (IOException e) {
            Log.i("ReadersHubClient", this.getClass().getName(), e);
            throw e;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", this.getClass().getName(), e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.i("ReadersHubClient", this.getClass().getName(), e);
                }
            }
        }
    }
}
