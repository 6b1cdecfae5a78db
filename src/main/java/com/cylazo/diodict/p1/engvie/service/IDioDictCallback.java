/*
 * Carries a single notification, drawFinished with an int argument, between processes over Binder.
 * asInterface returns the receiver's own Stub subclass when the binder is local. Otherwise it
 * returns a Proxy that parcels the int and sends it to the remote Stub, whose onTransact reads it
 * back and invokes the real drawFinished.
 */
package com.cylazo.diodict.p1.engvie.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDioDictCallback extends IInterface {
	void drawFinished(int isfinish) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IDioDictCallback {

		private static final String DESCRIPTOR = "com.cylazo.diodict.p1.engvie.service.IDioDictCallback";
		static final int TRANSACTION_drawFinished = (IBinder.FIRST_CALL_TRANSACTION);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IDioDictCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IDioDictCallback) {
				return (IDioDictCallback) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			
			case TRANSACTION_drawFinished: {
				// Throws SecurityException unless the token written by Proxy.writeInterfaceToken
				// equals DESCRIPTOR, so the int is read only from a caller of this exact
				// interface.
				data.enforceInterface(DESCRIPTOR);
				int isfinish = data.readInt();
				this.drawFinished(isfinish);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements IDioDictCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
			@Override
			public void drawFinished(int isfinish) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(isfinish);
					// With flags 0 the call waits for the receiver to finish, and readException
					// then rethrows any exception the stub wrote.
					mRemote.transact(Stub.TRANSACTION_drawFinished, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
		}
	}
}
