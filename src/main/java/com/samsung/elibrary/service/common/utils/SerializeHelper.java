/*
 * Converts between an object and bytes using standard Java object serialization, timing each
 * direction and logging it in whole milliseconds. Every failure is rethrown unchecked, so callers
 * such as the provider handle no checked exceptions.
 */
package com.samsung.elibrary.service.common.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SerializeHelper<T> {

    private static final String LOG_TAG = SerializeHelper.class.getSimpleName();

    /**
     * The object must be Serializable at runtime; otherwise writeObject throws
     * NotSerializableException, an IOException, which is wrapped here.
     */
    public byte[] serialize(T serializable) {
        byte[] serialized;

        long startTime = System.nanoTime();

        ByteArrayOutputStream byteStream = null;
        ObjectOutputStream objectStream = null;
        try {
            byteStream = new ByteArrayOutputStream();
            objectStream = new ObjectOutputStream(byteStream);
            objectStream.writeObject(serializable);
            serialized = byteStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Unhadled Exception", e);
        } finally {
            if (objectStream != null) {
                try {
                    objectStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        long stopTime = System.nanoTime();
        // Integer division truncates, so 2,700,000 ns is logged as 2 ms.
        long durationMs = (stopTime - startTime) / 1000000;

        Log.d(LOG_TAG, "Serialization of " + serializable + " took " + durationMs + " ms");

        return serialized;
    }

    @SuppressWarnings("unchecked")
    public T deserialize(byte[] bytes) {
        Object object = null;
        
        long startTime = System.nanoTime();
        
        ByteArrayInputStream byteStream = null;
        ObjectInputStream objectStream = null;
        try {
            byteStream = new ByteArrayInputStream(bytes);
            objectStream = new ObjectInputStream(byteStream);
            object = objectStream.readObject();
        } catch (StreamCorruptedException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            // A missing class is reported as a state error rather than an I/O error.
            throw new IllegalStateException(e);
        } finally {
            if (objectStream != null) {
                try {
                    objectStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        
        // A serialized null is rejected, so a successful return is never null.
        if (object == null) {
            throw new IllegalStateException("Info can not be null!");
        }
        
        long stopTime = System.nanoTime();
        long stopTimeMs = (stopTime - startTime) / 1000000;
        
        Log.d(LOG_TAG, "Deserialization of " + object + " took " + stopTimeMs + " ms");
        
        // The cast is unchecked: a stream holding another type is not caught here and fails later
        // where the result is used as T.
        return (T)object;
    }
}
