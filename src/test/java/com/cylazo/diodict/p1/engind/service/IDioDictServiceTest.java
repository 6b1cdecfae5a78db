/*
 * Calls the dictionary service through its generated proxy so that every argument and result is
 * marshalled in Parcels. A stub returns answers computed from its inputs, and a Binder forwards
 * each transaction to that stub. asInterface therefore hands back a proxy instead of the stub, and
 * the asserts check an int result, a char array filled by the service and a boolean.
 */
package com.cylazo.diodict.p1.engind.service;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dictionary interface through its proxy, as the reader calls the dictionary app's service.
 */
@RunWith(RobolectricTestRunner.class)
public class IDioDictServiceTest {

    @Test
    public void proxyCallsReachTheService() throws Exception {
        final IDioDictService.Stub service = new IDioDictService.Stub() {
            // The result depends on both arguments, so a dropped or swapped argument shows:
            // "sunset" with type 2 gives 6 * 10 + 2 = 62.
            public int SetSearchList(String searchWord, int dicType) { return searchWord.length() * 10 + dicType; }
            // Writes "mean" into the caller's array; the test reads it back on the proxy side, so
            // the array must come back through the reply Parcel.
            public int getWordMean(String keyword, int dicType, char[] meaning) {
                "mean".getChars(0, 4, meaning, 0);
                return 4;
            }
            public boolean isDBExisting() { return true; }
            public void registerCallback(IDioDictCallback cb) { }
            public void unregisterCallback(IDioDictCallback cb) { }
            // The methods below are not exercised and return neutral defaults.
            public int setWidgetMeanImage(String k, int d, int w, int h, int f, int[] b, int[] a, boolean t) { return 0; }
            public Bitmap getWidgetMeanImage() { return null; }
            public int getWordMeanWithSUID(int suid, int dicType, char[] result) { return 0; }
            public String getKeyword() { return null; }
            public int getSuid() { return 0; }
            public String[] getWordList() { return null; }
            public int[] getSuidList() { return null; }
            public int getKeywordPosition() { return 0; }
            public boolean changeDicType(int dicType) { return false; }
            public boolean isFullMeaning() { return false; }
            public boolean installDB() { return false; }
        };
        // a binder of another process: no local interface, calls go through Parcels
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Hands the raw Parcels to the stub, whose own transaction handling decodes them
                // and calls the methods above.
                return service.transact(code, data, reply, flags);
            }
        };
        // The Binder has no attached interface, so the proxy path is taken rather than the stub
        // being returned directly.
        IDioDictService proxy = IDioDictService.Stub.asInterface(remote);

        assertEquals(62, proxy.SetSearchList("sunset", 2));
        // Larger than the four chars written; only the first four are compared.
        char[] meaning = new char[8];
        assertEquals(4, proxy.getWordMean("sun", 1, meaning));
        assertEquals("mean", new String(meaning, 0, 4));
        assertEquals(true, proxy.isDBExisting());
    }
}
