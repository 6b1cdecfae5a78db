// Stand-in for the interface of another app: the SNS app's (com.sec.android.app.sns3) Twitter token
// service, as an AIDL-style Binder interface written by hand (the build has no aidl tool).
// getAuthTokenInfo() returns the signed-in account's tokens as a Map of strings.
package com.sec.android.app.sns3.svc.sp.twitter.auth.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Carries getAuthTokenInfo over Binder: asInterface returns the service object itself in this
 * process, else a Proxy that sends the interface token under the single transaction code;
 * onTransact checks the token and writes the Map with writeMap, which the Proxy reads back as a
 * HashMap using its own class loader.
 */
public interface ISnsTwitterForAuthToken extends IInterface {

    Map<String, String> getAuthTokenInfo() throws RemoteException;

    abstract class Stub extends Binder implements ISnsTwitterForAuthToken {
        private static final String DESCRIPTOR = "com.sec.android.app.sns3.svc.sp.twitter.auth.api.ISnsTwitterForAuthToken";
        static final int TRANSACTION_getAuthTokenInfo = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISnsTwitterForAuthToken asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISnsTwitterForAuthToken) {
                return (ISnsTwitterForAuthToken) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAuthTokenInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    Map<String, String> result = this.getAuthTokenInfo();
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISnsTwitterForAuthToken {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Map<String, String> getAuthTokenInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAuthTokenInfo, data, reply, 0);
                    reply.readException();
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
