// Stand-in for the interface of another app: the dictionary app's (com.sec.android.EDictionary)
// DioDictService, as an AIDL-style Binder interface written by hand (the build has no aidl tool),
// with the methods the app calls.
package com.sec.android.EDictionary.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries the three dictionary calls over Binder: asInterface returns the service object itself
 * when it is in this process, else a Proxy that writes the interface token and arguments into a
 * Parcel, transacts under the method's code and reads the result back; onTransact checks the
 * token, reads the arguments in that order and writes the answer. The codes count up from
 * FIRST_CALL_TRANSACTION in declaration order, so a peer is understood only if it numbers the
 * methods the same way.
 */
public interface IDioDictService extends IInterface {

    boolean isDBExisting() throws RemoteException;

    /** The meaning of keyword in the dictionary dicType, or null when it has none. */
    String getWordMean(String keyword, int dicType) throws RemoteException;

    /** Path of the font the meanings are to be shown with. */
    String getFontPath() throws RemoteException;

    abstract class Stub extends Binder implements IDioDictService {
        private static final String DESCRIPTOR = "com.sec.android.EDictionary.service.IDioDictService";
        static final int TRANSACTION_isDBExisting = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getWordMean = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getFontPath = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDioDictService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDioDictService) {
                return (IDioDictService) iin;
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
                case TRANSACTION_isDBExisting: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isDBExisting();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWordMean: {
                    data.enforceInterface(DESCRIPTOR);
                    String keyword = data.readString();
                    int dicType = data.readInt();
                    String result = this.getWordMean(keyword, dicType);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getFontPath: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getFontPath();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDioDictService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isDBExisting() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isDBExisting, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getWordMean(String keyword, int dicType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(keyword);
                    data.writeInt(dicType);
                    mRemote.transact(TRANSACTION_getWordMean, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getFontPath() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFontPath, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
