/*
 * Carries dictionary requests between processes over Binder: word lookups into a caller-supplied
 * char buffer, search-list and keyword queries, dictionary-type and database checks, widget image
 * rendering and callback registration. A client gets an IDioDictService from Stub.asInterface. In
 * another process that object is a Proxy, and each call becomes one synchronous transaction
 * identified by a TRANSACTION_ code. The receiving Stub.onTransact checks the interface token,
 * reads the arguments in the order Proxy wrote them, calls the implementation, and writes the
 * exception status followed by any result. Both sides depend on the shared codes and on identical
 * write and read order.
 */
package com.cylazo.diodict.p1.engind.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IDioDictService extends IInterface
{
  public abstract int SetSearchList(String word, int dicType)
    throws RemoteException;

  public abstract boolean changeDicType(int dicType)
    throws RemoteException;

  public abstract String getKeyword()
    throws RemoteException;

  public abstract int getKeywordPosition()
    throws RemoteException;

  public abstract int getSuid()
    throws RemoteException;

  public abstract int[] getSuidList()
    throws RemoteException;

  public abstract Bitmap getWidgetMeanImage()
    throws RemoteException;

  public abstract String[] getWordList()
    throws RemoteException;

  /**
   * meaning works as an out buffer. Only its length crosses to the service, which fills a fresh
   * array of that length. The proxy then copies the filled chars back into this array, while the
   * return value carries only the int result.
   */
  public abstract int getWordMean(String word, int dicType, char[] meaning)
    throws RemoteException;

  public abstract int getWordMeanWithSUID(int suid, int dicType, char[] meaning)
    throws RemoteException;

  public abstract boolean installDB()
    throws RemoteException;

  public abstract boolean isDBExisting()
    throws RemoteException;

  public abstract boolean isFullMeaning()
    throws RemoteException;

  /**
   * The callback crosses processes as a binder. On the service side
   * IDioDictCallback.Stub.asInterface wraps it, so drawFinished can be invoked back into the
   * caller's process.
   */
  public abstract void registerCallback(IDioDictCallback callback)
    throws RemoteException;

  public abstract int setWidgetMeanImage(String word, int dicType, int width, int height, int fontSize, int[] baseThemeColor, int[] advThemeColor, boolean isTransBg)
    throws RemoteException;

  public abstract void unregisterCallback(IDioDictCallback callback)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IDioDictService
  {
    private static final String DESCRIPTOR = "com.cylazo.diodict.p1.engind.service.IDioDictService";
    /**
     * Stub.onTransact and Proxy both use these constants, so changing a value on only one side
     * would route calls to the wrong handler. The codes cover 1 to 16 without gaps, and their
     * order does not follow the order of the interface methods.
     */
    static final int TRANSACTION_SetSearchList = 9;
    static final int TRANSACTION_changeDicType = 13;
    static final int TRANSACTION_getKeyword = 7;
    static final int TRANSACTION_getKeywordPosition = 12;
    static final int TRANSACTION_getSuid = 8;
    static final int TRANSACTION_getSuidList = 11;
    static final int TRANSACTION_getWidgetMeanImage = 4;
    static final int TRANSACTION_getWordList = 10;
    static final int TRANSACTION_getWordMean = 5;
    static final int TRANSACTION_getWordMeanWithSUID = 6;
    static final int TRANSACTION_installDB = 16;
    static final int TRANSACTION_isDBExisting = 14;
    static final int TRANSACTION_isFullMeaning = 15;
    static final int TRANSACTION_registerCallback = 1;
    static final int TRANSACTION_setWidgetMeanImage = 3;
    static final int TRANSACTION_unregisterCallback = 2;

    public Stub()
    {
      // Attaching the descriptor is what lets asInterface return this object directly to callers
      // in the same process.
      attachInterface(this, "com.cylazo.diodict.p1.engind.service.IDioDictService");
    }

    /**
     * A null binder yields null. A binder whose local interface is an IDioDictService is returned
     * as is, avoiding any parceling. Otherwise calls go through a new Proxy on each call to this
     * method.
     */
    public static IDioDictService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
      if ((localInterface != null) && ((localInterface instanceof IDioDictService)))
        return (IDioDictService)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Each case answers one code from the shared constants. It writes writeNoException before
      // any result, because the proxy calls readException before reading values. Returning true
      // tells Binder the code was handled, while unknown codes go to the Binder superclass.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.cylazo.diodict.p1.engind.service.IDioDictService");
        return true;
      case TRANSACTION_registerCallback:
      {
        // The proxy writes the token first, so a parcel built for another interface fails here
        // before any argument is consumed.
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        // asInterface returns null for a null binder, so a proxy that passed a null callback makes
        // the implementation receive null.
        IDioDictCallback callback = IDioDictCallback.Stub.asInterface(data.readStrongBinder());
        registerCallback(callback);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_unregisterCallback:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        IDioDictCallback callback = IDioDictCallback.Stub.asInterface(data.readStrongBinder());
        unregisterCallback(callback);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_setWidgetMeanImage:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        String word = data.readString();
        int dicType = data.readInt();
        int width = data.readInt();
        int height = data.readInt();
        int fontSize = data.readInt();
        // Arrays are read back in the proxy's order: base colours, then advanced colours. A null
        // array sent by the proxy comes back as null from createIntArray.
        int[] baseThemeColor = data.createIntArray();
        int[] advThemeColor = data.createIntArray();
        // The proxy encodes the flag as 1 or 0. Any non-zero value counts as true here.
        boolean isTransBg = data.readInt() != 0;
        int result = setWidgetMeanImage(word, dicType, width, height, fontSize, baseThemeColor, advThemeColor, isTransBg);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case TRANSACTION_getWidgetMeanImage:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        Bitmap bitmap = getWidgetMeanImage();
        reply.writeNoException();
        // A leading 1 or 0 tells the proxy whether a bitmap follows, so a null bitmap costs one
        // int.
        if (bitmap != null)
        {
          reply.writeInt(1);
          // PARCELABLE_WRITE_RETURN_VALUE marks the bitmap as a return value being written into a
          // reply.
          bitmap.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      }
      case TRANSACTION_getWordMean:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        String word = data.readString();
        int dicType = data.readInt();
        // Only the buffer size arrives, never its contents, so the implementation always starts
        // from a zero-filled array. A length of -1 means the caller passed null. For a 512-char
        // caller buffer, the proxy writes 512 and this case allocates char[512].
        int meaningLength = data.readInt();
        char[] meaning;
        if (meaningLength < 0)
          meaning = null;
        else
          meaning = new char[meaningLength];
        int result = getWordMean(word, dicType, meaning);
        reply.writeNoException();
        reply.writeInt(result);
        // The filled buffer follows the result int. The proxy reads them in that order, so
        // swapping these writes would misread the reply.
        reply.writeCharArray(meaning);
        return true;
      }
      case TRANSACTION_getWordMeanWithSUID:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        int suid = data.readInt();
        int dicType = data.readInt();
        // Same buffer scheme as getWordMean, with the entry picked by suid rather than by word.
        int meaningLength = data.readInt();
        char[] meaning;
        if (meaningLength < 0)
          meaning = null;
        else
          meaning = new char[meaningLength];
        int result = getWordMeanWithSUID(suid, dicType, meaning);
        reply.writeNoException();
        reply.writeInt(result);
        reply.writeCharArray(meaning);
        return true;
      }
      case TRANSACTION_getKeyword:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        String keyword = getKeyword();
        reply.writeNoException();
        // writeString accepts null, and the proxy's readString then returns null.
        reply.writeString(keyword);
        return true;
      }
      case TRANSACTION_getSuid:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        int suid = getSuid();
        reply.writeNoException();
        reply.writeInt(suid);
        return true;
      }
      case TRANSACTION_SetSearchList:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        String word = data.readString();
        int dicType = data.readInt();
        // The word is read before the dictionary type, matching the proxy's write order for
        // SetSearchList.
        int result = SetSearchList(word, dicType);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case TRANSACTION_getWordList:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        String[] wordList = getWordList();
        reply.writeNoException();
        // A null list is written as length -1, which createStringArray on the proxy side turns
        // back into null.
        reply.writeStringArray(wordList);
        return true;
      }
      case TRANSACTION_getSuidList:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        int[] suidList = getSuidList();
        reply.writeNoException();
        // As with the word list, a null array survives the trip as null via the length -1 marker.
        reply.writeIntArray(suidList);
        return true;
      }
      case TRANSACTION_getKeywordPosition:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        int position = getKeywordPosition();
        reply.writeNoException();
        reply.writeInt(position);
        return true;
      }
      case TRANSACTION_changeDicType:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        int dicType = data.readInt();
        boolean changed = changeDicType(dicType);
        reply.writeNoException();
        // Booleans cross as an int: 1 for true, 0 for false. The proxy treats any non-zero value
        // as true.
        int value = 0;
        if (changed)
          value = 1;
        reply.writeInt(value);
        return true;
      }
      case TRANSACTION_isDBExisting:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        boolean existing = isDBExisting();
        reply.writeNoException();
        int value = 0;
        if (existing)
          value = 1;
        reply.writeInt(value);
        return true;
      }
      case TRANSACTION_isFullMeaning:
      {
        data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
        boolean fullMeaning = isFullMeaning();
        reply.writeNoException();
        int value = 0;
        if (fullMeaning)
          value = 1;
        reply.writeInt(value);
        return true;
      }
      // This case has an empty body and drops out of the switch, so the code after the switch is the
      // installDB handler. Every other code returns inside the switch or goes to default.
      case TRANSACTION_installDB:
      }
      data.enforceInterface("com.cylazo.diodict.p1.engind.service.IDioDictService");
      // installDB runs inside the transaction, and the caller's proxy stays blocked until this
      // reply is written.
      boolean installed = installDB();
      reply.writeNoException();
      int value = 0;
      if (installed)
        value = 1;
      reply.writeInt(value);
      return true;
    }

    private static class Proxy
      implements IDioDictService
    {
      /**
       * The only state the proxy keeps. Every method sends through this binder, and asBinder hands
       * it out, so the proxy can be passed on as a binder.
       */
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      /**
       * Sends the type as an int and decodes the reply int, so a 0 from the service gives false
       * and, for example, 1 gives true.
       */
      public boolean changeDicType(int dicType)
        throws RemoteException
      {
        // Stays false unless the reply holds a non-zero value.
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          data.writeInt(dicType);
          // Flag 0 makes the call synchronous: transact returns only after the service has written
          // the reply.
          this.mRemote.transact(TRANSACTION_changeDicType, data, reply, 0);
          // Reads the status written by writeNoException, or rethrows an exception the service
          // side reported. It must come before readInt, or the status word would be taken as the
          // result.
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          // Recycling in finally returns both pooled Parcels even when transact or readException
          // throws, after the return value has already been read out.
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        // Returns the same descriptor used for the interface token and for attachInterface.
        return "com.cylazo.diodict.p1.engind.service.IDioDictService";
      }

      public String getKeyword()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          this.mRemote.transact(TRANSACTION_getKeyword, data, reply, 0);
          reply.readException();
          // May return null when the service wrote a null keyword.
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getKeywordPosition()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          this.mRemote.transact(TRANSACTION_getKeywordPosition, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getSuid()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          this.mRemote.transact(TRANSACTION_getSuid, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * The search word goes before the dictionary type, the order the stub reads them.
       */
      public int SetSearchList(String searchWord, int dicType)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          data.writeString(searchWord);
          data.writeInt(dicType);
          this.mRemote.transact(TRANSACTION_SetSearchList, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int[] getSuidList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          this.mRemote.transact(TRANSACTION_getSuidList, data, reply, 0);
          reply.readException();
          // Returns null when the service wrote a null array (length -1).
          return reply.createIntArray();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public Bitmap getWidgetMeanImage()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          this.mRemote.transact(TRANSACTION_getWidgetMeanImage, data, reply, 0);
          reply.readException();
          Bitmap bitmap;
          // The service writes 1 before a bitmap and 0 for none, so a 0 here yields null without
          // reading further.
          if (reply.readInt() != 0)
            bitmap = Bitmap.CREATOR.createFromParcel(reply);
          else
            bitmap = null;
          return bitmap;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String[] getWordList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          this.mRemote.transact(TRANSACTION_getWordList, data, reply, 0);
          reply.readException();
          return reply.createStringArray();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getWordMean(String word, int dicType, char[] meaning)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          data.writeString(word);
          data.writeInt(dicType);
          // -1 tells the stub the caller passed no buffer. Otherwise the length lets the stub
          // allocate an array of the same size.
          if (meaning == null)
            data.writeInt(-1);
          else
            data.writeInt(meaning.length);
          this.mRemote.transact(TRANSACTION_getWordMean, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          // readCharArray copies the returned chars into the caller's array in place. The buffer
          // length sent above is the size the stub wrote back, so a caller array of 512 receives
          // 512 chars.
          reply.readCharArray(meaning);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getWordMeanWithSUID(int suid, int dicType, char[] meaning)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          data.writeInt(suid);
          data.writeInt(dicType);
          if (meaning == null)
            data.writeInt(-1);
          else
            data.writeInt(meaning.length);
          this.mRemote.transact(TRANSACTION_getWordMeanWithSUID, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          // As in getWordMean, the meaning reaches the caller through its own array, not through
          // the int that is returned.
          reply.readCharArray(meaning);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean installDB()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          // No arguments follow the token, and the result comes back as an int flag decoded below.
          this.mRemote.transact(TRANSACTION_installDB, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean isDBExisting()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          this.mRemote.transact(TRANSACTION_isDBExisting, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean isFullMeaning()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          this.mRemote.transact(TRANSACTION_isFullMeaning, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void registerCallback(IDioDictCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          // A null callback is sent as a null binder. Otherwise asBinder supplies the Stub of a
          // local callback, or the remote binder of a proxied one.
          IBinder binder = callback != null ? callback.asBinder() : null;
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int setWidgetMeanImage(String word, int dicType, int width, int height, int fontSize, int[] baseThemeColor, int[] advThemeColor, boolean isTransBg)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          data.writeString(word);
          data.writeInt(dicType);
          data.writeInt(width);
          data.writeInt(height);
          data.writeInt(fontSize);
          data.writeIntArray(baseThemeColor);
          data.writeIntArray(advThemeColor);
          // The boolean is encoded as 1 or 0 and written last, because the stub reads it after
          // both colour arrays.
          int transBg = 0;
          if (isTransBg)
            transBg = 1;
          data.writeInt(transBg);
          this.mRemote.transact(TRANSACTION_setWidgetMeanImage, data, reply, 0);
          reply.readException();
          // The int the service returned from setWidgetMeanImage. The image itself is fetched
          // separately through getWidgetMeanImage.
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void unregisterCallback(IDioDictCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cylazo.diodict.p1.engind.service.IDioDictService");
          IBinder binder = callback != null ? callback.asBinder() : null;
          // The same binder conversion as registerCallback, so the service receives the callback
          // it saw at registration in the same form.
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
