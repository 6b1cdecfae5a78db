/*
 * Declares a remote service interface and the Binder marshalling for it: lookups that return text
 * by keyword or by suid, a search list with its words, suids and keyword position, a widget image,
 * type switching, database checks and installation, and callback registration. A client turns the
 * service's IBinder into this interface with Stub.asInterface, which gives the Stub itself
 * in-process and a Proxy otherwise. Each Proxy method writes the interface token and its arguments
 * to a Parcel, sends them under a fixed transaction code and reads the result back.
 * Stub.onTransact reads the same fields in the same order and calls the abstract method that a
 * service subclass implements. A Proxy holds nothing but the remote binder, so every call is one
 * independent round trip.
 */
package com.cylazo.diodict.p1.enggre.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a Proxy call can fail in transport, for example
 * when the service process has gone away.
 */
public interface IDioDictService extends IInterface {
	void registerCallback(IDioDictCallback cb) throws RemoteException;
	void unregisterCallback(IDioDictCallback cb) throws RemoteException;
	/**
	 * No Bitmap travels in this call's reply; getWidgetMeanImage is the only method whose reply
	 * carries one.
	 */
	int setWidgetMeanImage(String keyword, int dicType, int width, int height, int fontsize, int[] baseThemeColor, int[] advThemeColor, boolean isTransBG) throws RemoteException;
	Bitmap getWidgetMeanImage() throws RemoteException;
	/**
	 * meaning is an out-buffer: its length sets the size of the buffer the service fills, and
	 * after the call the filled contents are copied back into this same array.
	 */
	int getWordMean(String keyword, int dicType, char[] meaning) throws RemoteException;
	int getWordMeanWithSUID(int suid, int dicType, char[] result) throws RemoteException;
	String getKeyword() throws RemoteException;
	int getSuid() throws RemoteException;
	int SetSearchList(String searchWord, int mContentDicType) throws RemoteException;
	String[] getWordList() throws RemoteException;
	int[] getSuidList() throws RemoteException;
	int getKeywordPosition() throws RemoteException;
	boolean changeDicType(int dictype)throws RemoteException;
	boolean isDBExisting() throws RemoteException;
	boolean isFullMeaning()	throws RemoteException;
	boolean installDB() throws RemoteException;
	
	public static abstract class Stub extends Binder implements IDioDictService {
		/**
		 * Every Proxy call writes this as its interface token and every Stub case checks it with
		 * enforceInterface, so both ends must hold the identical string or the call is rejected.
		 */
		private static final String DESCRIPTOR = "com.cylazo.diodict.p1.enggre.service.IDioDictService";

		/**
		 * Codes are fixed offsets from FIRST_CALL_TRANSACTION and must be the same on both ends;
		 * if a peer is built with a different numbering, its calls are dispatched to the wrong
		 * method, so a new method should take the next free number.
		 */
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_setWidgetMeanImage = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getWidgetMeanImage = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getWordMean = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getWordMeanWithSUID = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_getKeyword = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getSuid = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_SetSearchList = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_getWordList = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_getSuidList = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_getKeywordPosition = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_changeDicType = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_isDBExisting = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_isFullMeaning = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_installDB = (IBinder.FIRST_CALL_TRANSACTION + 15);

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface hand it straight
			// back to callers in the same process, with no parceling.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the Stub itself when the binder is local, and otherwise
		 * a new Proxy that forwards each call through transact.
		 */
		public static IDioDictService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IDioDictService) {
				return (IDioDictService) iin;
			}
			return new IDioDictService.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query without calling any service method.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// asInterface maps a null binder to null, so the implementation can receive a null
				// callback; a remote callback is wrapped in a new Proxy on every call.
				IDioDictCallback cb = IDioDictCallback.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(cb);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				// Because each remote call builds a new Proxy, matching this against an earlier
				// registration has to go by asBinder() rather than by object identity.
				IDioDictCallback cb = IDioDictCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallback(cb);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_setWidgetMeanImage: {
				data.enforceInterface(DESCRIPTOR);
				String keyword = data.readString();
				int dicType = data.readInt();
				int width = data.readInt();
				int height = data.readInt();
				int fontsize = data.readInt();
				// writeIntArray marks a null array with length -1, and createIntArray turns that
				// back into null here.
				int[] baseThemeColor = data.createIntArray();
				int[] advThemeColor = data.createIntArray();
				// The boolean crosses as an int: the Proxy writes 1 or 0, and any nonzero value
				// reads as true.
				boolean isTransBG = (data.readInt() != 0);
				
				int nRetVal = this.setWidgetMeanImage(keyword, dicType, width, height, fontsize, baseThemeColor, advThemeColor, isTransBG);
				// The no-exception header has to come before the result, because the Proxy's
				// readException consumes it before reading the int.
				reply.writeNoException();
				reply.writeInt(nRetVal);
				return true;
			}
			
			case TRANSACTION_getWidgetMeanImage: {
				data.enforceInterface(DESCRIPTOR);
				Bitmap nRetVal = getWidgetMeanImage();
				reply.writeNoException();
				// A leading 1 or 0 tells the Proxy whether a Bitmap follows, so a null image
				// crosses as just the flag.
				if(nRetVal != null){
					reply.writeInt(1);
					// The flag marks the Bitmap as a return value rather than an argument.
					nRetVal.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				}else{
					reply.writeInt(0);
				}
				return true;
			}
			
			case TRANSACTION_getWordMean: {
				data.enforceInterface(DESCRIPTOR);
				String keyword = data.readString();
				int dicType = data.readInt();
				
				// Only the buffer's length crosses, not its contents. A caller's 256-char buffer
				// arrives here as 256, a new zero-filled char[256] goes to getWordMean, and that
				// array is written back in the reply. A negative length, which the Proxy sends for
				// a null buffer, gives the implementation null.
				int meaningLength = data.readInt();
				char[] meaning = meaningLength < 0 ? null : new char[meaningLength];
				
				int nRetVal = this.getWordMean(keyword, dicType, meaning);
				reply.writeNoException();
				reply.writeInt(nRetVal);
				// writeCharArray writes the length and then the chars, which the Proxy's
				// readCharArray copies into the caller's buffer.
				reply.writeCharArray(meaning);
				return true;
			}
			
			case TRANSACTION_getWordMeanWithSUID: {
				data.enforceInterface(DESCRIPTOR);
				int curSuid = data.readInt();
				int dicType = data.readInt();
				int meaningLength = data.readInt();
				// Uses the same buffer scheme as getWordMean: the length sizes a new array for the
				// implementation to fill, and that array follows the int result in the reply.
				char[] meaning = meaningLength < 0 ? null : new char[meaningLength];
				
				int nRetVal = this.getWordMeanWithSUID(curSuid, dicType, meaning);
				reply.writeNoException();
				reply.writeInt(nRetVal);
				reply.writeCharArray(meaning);
				return true;
			}
			
			case TRANSACTION_getKeyword: {
				data.enforceInterface(DESCRIPTOR);
				String nRetVal = this.getKeyword();
				reply.writeNoException();
				reply.writeString(nRetVal);
				return true;
			}
			
			case TRANSACTION_getSuid: {
				data.enforceInterface(DESCRIPTOR);
				int nRetVal = this.getSuid();
				reply.writeNoException();
				reply.writeInt(nRetVal);
				return true;
			}
			
			case TRANSACTION_SetSearchList: {
				data.enforceInterface(DESCRIPTOR);
				String searchWord = data.readString();
				int dictype = data.readInt();
				// Fields are read in the Proxy's write order: first the search word, then the int
				// type.
				int nRetVal = this.SetSearchList(searchWord, dictype);
				reply.writeNoException();
				reply.writeInt(nRetVal);
				return true;
			}
			
			case TRANSACTION_getWordList: {
				data.enforceInterface(DESCRIPTOR);
				String[] nRetVal = getWordList();
				reply.writeNoException();
				// A null array is encoded with length -1, which createStringArray on the Proxy
				// side turns back into null.
				reply.writeStringArray(nRetVal);
				return true;
			}
			
			case TRANSACTION_getSuidList: {
				data.enforceInterface(DESCRIPTOR);
				int[] nRetVal = getSuidList();
				reply.writeNoException();
				reply.writeIntArray(nRetVal);
				return true;
			}
			
			case  TRANSACTION_getKeywordPosition: {
				data.enforceInterface(DESCRIPTOR);
				int nRetVal = getKeywordPosition();
				reply.writeNoException();
				reply.writeInt(nRetVal);
				return true;
			}
			
			case  TRANSACTION_changeDicType: {
				data.enforceInterface(DESCRIPTOR);
				int dictype = data.readInt();
				boolean nRetVal = changeDicType(dictype);
				reply.writeNoException();
				// Booleans go back as 1 or 0, and the Proxy converts them with != 0.
				reply.writeInt(nRetVal ? 1 : 0);
				return true;
			}
			
			case  TRANSACTION_isDBExisting: {
				data.enforceInterface(DESCRIPTOR);
				boolean nRetVal = isDBExisting();
				reply.writeNoException();
				reply.writeInt(nRetVal ? 1 : 0);
				return true;
			}
			case  TRANSACTION_isFullMeaning: {
				data.enforceInterface(DESCRIPTOR);
				boolean nRetVal = isFullMeaning();
				reply.writeNoException();
				reply.writeInt(nRetVal ? 1 : 0);
				return true;
			}
			
			case  TRANSACTION_installDB: {
				data.enforceInterface(DESCRIPTOR);
				boolean nRetVal = installDB();
				reply.writeNoException();
				reply.writeInt(nRetVal ? 1 : 0);
				return true;
			}
			

			}
			// Codes not handled above go to Binder.onTransact, which handles the framework's
			// built-in transactions and returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDioDictService {
			/**
			 * This is all the state a Proxy holds: every method sends its transaction here, and
			 * asBinder returns it.
			 */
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
			public void registerCallback(IDioDictCallback cb) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback crosses as a null binder and reaches the implementation as
					// null.
					data.writeStrongBinder((cb != null ? cb.asBinder() : null));
					// Flags 0 makes this a blocking two-way call, so the reply parcel is filled
					// before transact returns.
					mRemote.transact(Stub.TRANSACTION_registerCallback, data,
							reply, 0);
					// Rethrows any exception the service side wrote into the reply, instead of
					// returning normally.
					reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterCallback(IDioDictCallback cb)	throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder((cb != null ? cb.asBinder() : null));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}				
			}

			@Override
			public int setWidgetMeanImage(String keyword, int dicType, int width, int height, int fontsize, int[] baseThemeColor,
					int[] advThemeColor, boolean isTransBG) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The write order here is keyword, dicType, width, height, fontsize, the two
					// color arrays, then the flag. It must match the Stub's read order field for
					// field.
					data.writeString(keyword);
					data.writeInt(dicType);
					data.writeInt(width);
					data.writeInt(height);
					data.writeInt(fontsize);
					// Arrays go out length-first, so a null array comes out as null on the Stub
					// side.
					data.writeIntArray(baseThemeColor);
					data.writeIntArray(advThemeColor);
					data.writeInt(isTransBG ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_setWidgetMeanImage, data,
							reply, 0);
					reply.readException();
					nRetVal = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public Bitmap getWidgetMeanImage() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				Bitmap nRetVal = null;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getWidgetMeanImage, data,
							reply, 0);
					reply.readException();
					
					// Reads the presence flag the Stub wrote; 0 means the service had no Bitmap,
					// and null is returned.
					if(reply.readInt() != 0){
						// Bitmap.CREATOR builds a new Bitmap from the reply, so the caller gets
						// its own object rather than the one the service holds.
						nRetVal = Bitmap.CREATOR.createFromParcel(reply);
					}else{
						nRetVal=null;
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public int getWordMean(String keyword, int dicType,	char[] meaning) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(keyword);
					data.writeInt(dicType);
					
					// -1 tells the Stub to pass null to the implementation. Otherwise only the
					// length is sent, and the Stub allocates its own buffer of that size.
					if(meaning == null){
						data.writeInt(-1);
					}else{
						data.writeInt(meaning.length);
					}
					
					
					mRemote.transact(Stub.TRANSACTION_getWordMean, data, reply, 0);
					reply.readException();
					// The int result comes before the char array in the reply, matching the Stub's
					// write order.
					nRetVal = reply.readInt();
					// readCharArray fills the caller's array in place and requires the reply's
					// length to equal meaning.length. The Stub allocated exactly the length sent,
					// so the two agree.
					reply.readCharArray(meaning);
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public int getWordMeanWithSUID(int curSuid, int dicType, char[] meaning) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(curSuid);
					data.writeInt(dicType);
					
					if(meaning == null){
						data.writeInt(-1);
					}else{
						data.writeInt(meaning.length);
					}
					
					
					mRemote.transact(Stub.TRANSACTION_getWordMeanWithSUID, data, reply, 0);
					reply.readException();
					nRetVal = reply.readInt();
					// The text arrives in the caller's own buffer, not as a return value; the int
					// is the only thing returned.
					reply.readCharArray(meaning);
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public String getKeyword() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String nRetVal = null;
				try {
					data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(Stub.TRANSACTION_getKeyword, data, reply, 0);
					reply.readException();
					// readString gives null if the implementation returned null.
					nRetVal = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public int getSuid() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				try {
					data.writeInterfaceToken(DESCRIPTOR);	

					mRemote.transact(Stub.TRANSACTION_getSuid, data, reply, 0);
					reply.readException();
					nRetVal = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public int SetSearchList(String searchWord, int mContentDicType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(searchWord);
					data.writeInt(mContentDicType);

					mRemote.transact(Stub.TRANSACTION_SetSearchList, data, reply, 0);
					reply.readException();
					nRetVal = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public String[] getWordList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String[] nRetVal = null;
				try {
					data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(Stub.TRANSACTION_getWordList, data, reply, 0);
					reply.readException();
					// createStringArray allocates a new array sized from the reply, unlike
					// readCharArray, which fills an array the caller already has.
					nRetVal = reply.createStringArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public int[] getSuidList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int[] nRetVal = null;
				try {
					data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(Stub.TRANSACTION_getSuidList, data, reply, 0);
					reply.readException();
					nRetVal = reply.createIntArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public int getKeywordPosition() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				try {
					data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(Stub.TRANSACTION_getKeywordPosition, data, reply, 0);
					reply.readException();
					nRetVal = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return nRetVal;
			}

			@Override
			public boolean changeDicType(int dicType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(dicType);
					
					mRemote.transact(Stub.TRANSACTION_changeDicType, data, reply, 0);
					reply.readException();
					nRetVal = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				// Any nonzero int reads as true; the Stub writes only 1 or 0.
				return (nRetVal != 0);
			}

			@Override
			public boolean isDBExisting() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					
					mRemote.transact(Stub.TRANSACTION_isDBExisting, data, reply, 0);
					reply.readException();
					nRetVal = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return (nRetVal != 0);
			}

			@Override
			public boolean isFullMeaning() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					
					mRemote.transact(Stub.TRANSACTION_isFullMeaning, data, reply, 0);
					reply.readException();
					nRetVal = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				return (nRetVal != 0);
			}

			@Override
			public boolean installDB() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int nRetVal = 0;
				
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					
					mRemote.transact(Stub.TRANSACTION_installDB, data, reply, 0);
					reply.readException();
					nRetVal = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				
				// Like the other boolean calls, this blocks until the service replies and turns
				// its 1 or 0 back into a boolean.
				return (nRetVal != 0);
			}


		}

	}
}
