/*
 * Defines a Binder calling contract for reader settings and read progress across processes: the
 * page-turn sound flag, the page-turn effect, the font-size and line-spacing value lists with
 * their selected indices, and saving the current and total page. Stub is the service side:
 * onTransact checks the interface token, decodes arguments by transaction code and calls the
 * abstract methods. Proxy is the client side: it writes the same token and arguments in the same
 * order, transacts, and reads the reply. asInterface decides between the two. Both sides rely on
 * the same DESCRIPTOR and transaction codes, so those must match exactly.
 */
package com.sec.readershub.common.remotesettingsservice;

/**
 * Binder interface of RemoteSettingsService (what aidl generates from IRemoteSettingsService.aidl):
 * reader settings and read-progress saving for another process.
 */
public interface IRemoteSettingsService extends android.os.IInterface {

    /**
     * The service implements the abstract methods by extending this class; the constructor
     * registers the object under DESCRIPTOR so that callers in the same process get it back
     * directly.
     */
    public static abstract class Stub extends android.os.Binder implements IRemoteSettingsService {
        /**
         * The Proxy writes this token before every call and onTransact enforces it, so changing
         * the string on only one side makes every call fail.
         */
        private static final java.lang.String DESCRIPTOR = "com.sec.readershub.common.remotesettingsservice.IRemoteSettingsService";

        public Stub() {
            // Attaching itself under DESCRIPTOR is what lets queryLocalInterface in asInterface
            // return this object instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteSettingsService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was attached under DESCRIPTOR; calls on it are then plain Java calls with no
            // parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteSettingsService) {
                return (IRemoteSettingsService) iin;
            }
            // Otherwise every method call on the returned Proxy becomes a transact on the remote
            // binder.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // The framework's descriptor query carries no interface token, so it is answered
            // before enforceInterface would read one.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // enforceInterface reads the token the Proxy wrote first and throws SecurityException
            // if it is not DESCRIPTOR, so a call meant for another interface never reaches the
            // switch.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
            case TRANSACTION_setPageTurningSoundFlag: {
                // Booleans travel as an int; any nonzero value reads as true, and the Proxy writes
                // 1 or 0.
                this.setPageTurningSoundFlag((0 != data.readInt()));
                // writeNoException must come before any result value, because the Proxy calls
                // readException first and only then reads the result.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPageTurningSoundFlag: {
                boolean _result = this.getPageTurningSoundFlag();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setPageTurningEffect: {
                this.setPageTurningEffect(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPageTurningEffect: {
                int _result = this.getPageTurningEffect();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getFontSizeValues: {
                java.util.List<Integer> _result = this.getFontSizeValues();
                reply.writeNoException();
                // writeList writes each element with its own type tag, so the Proxy's
                // readArrayList can rebuild the list; a null list arrives as null.
                reply.writeList(_result);
                return true;
            }
            case TRANSACTION_setFontSizeIndex: {
                this.setFontSizeIndex(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getFontSizeIndex: {
                int _result = this.getFontSizeIndex();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getLineSpaceValues: {
                java.util.List<Float> _result = this.getLineSpaceValues();
                reply.writeNoException();
                reply.writeList(_result);
                return true;
            }
            case TRANSACTION_setLineSpaceIndex: {
                this.setLineSpaceIndex(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getLineSpaceIndex: {
                int _result = this.getLineSpaceIndex();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_saveReadPage: {
                // Arguments are read in the order the Proxy writes them, current page first and
                // then total page; if either side swapped the order, the values would swap
                // silently.
                int _currentPage = data.readInt();
                int _totalPage = data.readInt();
                int _result = this.saveReadPage(_currentPage, _totalPage);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            }
            // Codes outside this switch go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the contract. Each method obtains two parcels, writes the token and then
         * the arguments, calls transact with flags 0, so the call blocks until the service
         * returns, calls readException and reads the result, and recycles both parcels in finally
         * even when transact throws RemoteException.
         */
        private static class Proxy implements IRemoteSettingsService {
            /**
             * Binder of the service, received through asInterface; every call goes through it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setPageTurningSoundFlag(boolean checkTurnSound) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is sent as 1 and false as 0, which onTransact turns back into a boolean
                    // with a nonzero test.
                    _data.writeInt(checkTurnSound ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPageTurningSoundFlag, _data, _reply, 0);
                    // readException rethrows any exception the service wrote into the reply
                    // instead of a result; a write of no exception lets the call return normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getPageTurningSoundFlag() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPageTurningSoundFlag, _data, _reply, 0);
                    _reply.readException();
                    // Same nonzero test as on the service side, so a reply of 1 gives true and 0
                    // gives false.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPageTurningEffect(int turnEffect) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(turnEffect);
                    mRemote.transact(Stub.TRANSACTION_setPageTurningEffect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPageTurningEffect() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPageTurningEffect, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.util.List<Integer> getFontSizeValues() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<Integer> _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getFontSizeValues, _data, _reply, 0);
                    _reply.readException();
                    // readArrayList rebuilds the list written by writeList; the assignment to
                    // List<Integer> is unchecked, so the element types are whatever the service
                    // put in.
                    _result = _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setFontSizeIndex(int fontSizeIndex) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fontSizeIndex);
                    mRemote.transact(Stub.TRANSACTION_setFontSizeIndex, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getFontSizeIndex() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getFontSizeIndex, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.util.List<Float> getLineSpaceValues() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<Float> _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLineSpaceValues, _data, _reply, 0);
                    _reply.readException();
                    // As with the font sizes, the list comes back through an unchecked assignment;
                    // the elements keep the types the service wrote.
                    _result = _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setLineSpaceIndex(int lineSpaceIndex) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lineSpaceIndex);
                    mRemote.transact(Stub.TRANSACTION_setLineSpaceIndex, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getLineSpaceIndex() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLineSpaceIndex, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int saveReadPage(int currentPage, int totalPage) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as current page first and then total page, the order in which
                    // onTransact reads them.
                    _data.writeInt(currentPage);
                    _data.writeInt(totalPage);
                    mRemote.transact(Stub.TRANSACTION_saveReadPage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION; for example, saveReadPage is
         * FIRST_CALL_TRANSACTION + 10. Stub and Proxy share these constants, so inserting or
         * reordering one shifts every later call on a client built against the old numbering.
         */
        static final int TRANSACTION_setPageTurningSoundFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPageTurningSoundFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setPageTurningEffect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getPageTurningEffect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getFontSizeValues = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setFontSizeIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getFontSizeIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getLineSpaceValues = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setLineSpaceIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getLineSpaceIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_saveReadPage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    }

    /**
     * Every method declares RemoteException because a call through the Proxy crosses processes and
     * can fail if the binder dies.
     */
    public void setPageTurningSoundFlag(boolean checkTurnSound) throws android.os.RemoteException;

    public boolean getPageTurningSoundFlag() throws android.os.RemoteException;

    public void setPageTurningEffect(int turnEffect) throws android.os.RemoteException;

    public int getPageTurningEffect() throws android.os.RemoteException;

    public java.util.List<Integer> getFontSizeValues() throws android.os.RemoteException;

    public void setFontSizeIndex(int fontSizeIndex) throws android.os.RemoteException;

    public int getFontSizeIndex() throws android.os.RemoteException;

    public java.util.List<Float> getLineSpaceValues() throws android.os.RemoteException;

    public void setLineSpaceIndex(int lineSpaceIndex) throws android.os.RemoteException;

    public int getLineSpaceIndex() throws android.os.RemoteException;

    /**
     * Returns the int the service writes back; the Proxy passes it on unchanged.
     */
    public int saveReadPage(int currentPage, int totalPage) throws android.os.RemoteException;

}
