/*
 * Binder interface to the MediaBridge service with five calls: port lookup, adding and removing a
 * screen capture block, SDRM initialization with two strings, and stopping the streamer. Stub is
 * the service-side base: onTransact checks the interface token, dispatches on the transaction
 * code, calls the implementation and writes a no-exception header followed by any result. Proxy is
 * the client side: it writes the token and arguments into a Parcel, makes a blocking transact,
 * reads the exception header and then the result. Both sides must agree on the transaction codes
 * and on argument order, and booleans travel as the ints 1 and 0. asInterface returns the local
 * object in-process and a Proxy otherwise.
 */
package com.sec.android.msc.mediabridge;

public interface IMediaBridgeCall extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements
            com.sec.android.msc.mediabridge.IMediaBridgeCall {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface,
         * which throws SecurityException on a mismatch.
         */
        private static final java.lang.String DESCRIPTOR = "com.sec.android.msc.mediabridge.IMediaBridgeCall";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.sec.android.msc.mediabridge.IMediaBridgeCall interface,
         * generating a proxy if needed.
         */
        public static com.sec.android.msc.mediabridge.IMediaBridgeCall asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process yields the implementation itself, so calls skip
            // parceling; otherwise the calls are wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.sec.android.msc.mediabridge.IMediaBridgeCall))) {
                return ((com.sec.android.msc.mediabridge.IMediaBridgeCall) iin);
            }
            return new com.sec.android.msc.mediabridge.IMediaBridgeCall.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                // System query for the descriptor; answered without enforcing the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getPortNumber: {
                    // The token is checked before any argument is read, so a caller with another
                    // descriptor is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPortNumber();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_addScreenCaptureBlock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean b = this.addScreenCaptureBlock();
                    reply.writeNoException();
                    // Booleans are sent as 1 or 0; the proxy maps any nonzero int back to true.
                    reply.writeInt(((b) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeScreenCaptureBlock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean b = this.removeScreenCaptureBlock();
                    reply.writeNoException();
                    reply.writeInt(((b) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_initializeSDRM: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String arg0;
                    // Read in the order the proxy writes them: deviceID first, then userID.
                    arg0 = data.readString();
                    java.lang.String arg1;
                    arg1 = data.readString();
                    this.initializeSDRM(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopStreamer: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopStreamer();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.sec.android.msc.mediabridge.IMediaBridgeCall {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getPortNumber() throws android.os.RemoteException {
                // Parcels come from a shared pool and are returned in the finally block even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_getPortNumber, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply; otherwise reading
                    // continues with the result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean addScreenCaptureBlock() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_addScreenCaptureBlock, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeScreenCaptureBlock() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_removeScreenCaptureBlock, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void initializeSDRM(java.lang.String deviceID, java.lang.String userID)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order must match the stub's reads: device id, then user id.
                    _data.writeString(deviceID);
                    _data.writeString(userID);
                    mRemote.transact(Stub.TRANSACTION_initializeSDRM, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopStreamer() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopStreamer, _data, _reply, 0);
                    // No return value, but the exception header is still read so service-side
                    // failures reach the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION; a client and a service that
         * disagree on these offsets dispatch to the wrong method.
         */
        static final int TRANSACTION_getPortNumber = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_addScreenCaptureBlock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_removeScreenCaptureBlock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_initializeSDRM = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_stopStreamer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    /**
     * MediaBridgeHelper treats only a positive result as a usable port.
     */
    public int getPortNumber() throws android.os.RemoteException;

    public boolean addScreenCaptureBlock() throws android.os.RemoteException;

    public boolean removeScreenCaptureBlock() throws android.os.RemoteException;

    /**
     * Either string may be null; Parcel carries a null string through writeString and readString.
     */
    public void initializeSDRM(java.lang.String deviceID, java.lang.String userID)
            throws android.os.RemoteException;

    public void stopStreamer() throws android.os.RemoteException;
}
