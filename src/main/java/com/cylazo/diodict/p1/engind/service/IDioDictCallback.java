/*
 * Defines a one-method callback that lets another process report a drawing result as an int. Stub
 * is the receiving side, and Proxy is what a caller in another process holds, turning drawFinished
 * into a synchronous Binder transaction whose reply carries only the exception status.
 */
package com.cylazo.diodict.p1.engind.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IDioDictCallback extends IInterface
{
  public abstract void drawFinished(int isFinish)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IDioDictCallback
  {
    private static final String DESCRIPTOR = "com.cylazo.diodict.p1.engind.service.IDioDictCallback";
    static final int TRANSACTION_drawFinished = 1;

    /**
     * Registering the descriptor lets queryLocalInterface in asInterface find this object when the
     * caller shares its process.
     */
    public Stub()
    {
      attachInterface(this, "com.cylazo.diodict.p1.engind.service.IDioDictCallback");
    }

    /**
     * A null binder gives a null callback. A binder from this process gives back the Stub itself
     * with no parceling. Any other binder is wrapped in a Proxy.
     */
    public static IDioDictCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.cylazo.diodict.p1.engind.service.IDioDictCallback");
      if ((localInterface != null) && ((localInterface instanceof IDioDictCallback)))
        return (IDioDictCallback)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Answering INTERFACE_TRANSACTION with the descriptor lets a
      // caller in another process ask this binder which interface it implements.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.cylazo.diodict.p1.engind.service.IDioDictCallback");
        return true;
      // This case has an empty body and drops out of the switch, so the code after the switch is the
      // drawFinished handler. Every other code either returns inside the switch or goes to
      // default.
      case TRANSACTION_drawFinished:
      }
      data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictCallback");
      int isFinish = data.readInt();
      drawFinished(isFinish);
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IDioDictCallback
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void drawFinished(int isFinish)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token goes first because onTransact calls enforceInterface before reading the int.
          // Flag 0 makes transact block until the reply arrives. readException rethrows whatever
          // exception the other side reported.
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictCallback");
          data.writeInt(isFinish);
          this.mRemote.transact(TRANSACTION_drawFinished, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Both Parcels came from Parcel.obtain, so finally returns them to the pool even when
          // transact throws.
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return "com.cylazo.diodict.p1.engind.service.IDioDictCallback";
      }
    }
  }
}
