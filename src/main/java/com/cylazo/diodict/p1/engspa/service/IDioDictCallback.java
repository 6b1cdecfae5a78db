/*
 * Carries a single int back from a service to a listener through Android Binder, using one call,
 * drawFinished. Stub is the receiving side: asInterface hands back the local object when the
 * binder lives in this process and otherwise wraps it in Proxy, and onTransact unpacks an incoming
 * call and runs the implementation. Proxy is the sending side: it parcels the interface token and
 * the int, then blocks in transact until the reply arrives.
 */
package com.cylazo.diodict.p1.engspa.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDioDictCallback extends IInterface
{
	public static abstract class Stub extends Binder implements
			IDioDictCallback
	{
		private static final String DESCRIPTOR = "com.cylazo.diodict.p1.engspa.service.IDioDictCallback";
		static final int TRANSACTION_drawFinished = 1;

		public Stub()
		{
			// Registering under the descriptor is what lets queryLocalInterface in asInterface
			// find this object when caller and callee share a process.
			attachInterface(this, "com.cylazo.diodict.p1.engspa.service.IDioDictCallback");
		}

		public static IDioDictCallback asInterface(IBinder binder)
		{
			if (binder == null)
				return null;
			IInterface localInterface = binder.queryLocalInterface("com.cylazo.diodict.p1.engspa.service.IDioDictCallback");
			if ((localInterface != null)
					&& ((localInterface instanceof IDioDictCallback)))
				return (IDioDictCallback) localInterface;
			return new IDioDictCallback.Stub.Proxy(binder);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			default:
				return super.onTransact(code, data, reply,
						flags);
			case INTERFACE_TRANSACTION:
				reply.writeString("com.cylazo.diodict.p1.engspa.service.IDioDictCallback");
				return true;
			// This case has no body, so it drops out of the switch to the code below; only it gets
			// there, because every other branch returns.
			case TRANSACTION_drawFinished:
			}
			data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictCallback");
			int isFinish = data.readInt();
			drawFinished(isFinish);
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IDioDictCallback
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return "com.cylazo.diodict.p1.engspa.service.IDioDictCallback";
			}

			@Override
			public void drawFinished(int isFinish) throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictCallback");
					dataParcel.writeInt(isFinish);
					mRemote.transact(TRANSACTION_drawFinished, dataParcel, replyParcel, 0);
					// Rethrows any exception recorded on the receiving side; otherwise the call
					// simply completes, as nothing else is in the reply.
					replyParcel.readException();
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}
		}
	}
	
	public abstract void drawFinished(int isFinish) throws RemoteException;
}
