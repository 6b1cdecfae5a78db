/*
 * Defines the Binder contract between a dictionary service and its clients. The calls cover
 * looking up meanings by word or by an int id, building and fetching a widget image, reading word,
 * id and keyword values, switching dictionary type, checking and installing the database, and
 * registering IDioDictCallback listeners. Stub runs in the service: onTransact matches each
 * transaction code, checks the interface token, reads arguments in a fixed order, calls the
 * abstract method and writes writeNoException followed by the result. Proxy runs in the client and
 * mirrors each method by writing the token and arguments in that same order, calling transact
 * synchronously, then reading the exception marker before the result.
 */
package com.cylazo.diodict.p1.engspa.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDioDictService extends IInterface
{

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IDioDictService
	{
		private static final String DESCRIPTOR = "com.cylazo.diodict.p1.engspa.service.IDioDictService";
		/**
		 * Each code selects one branch of onTransact, and the Proxy sends these same constants, so
		 * the two sides stay paired only while every method keeps a distinct code.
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
			// Registering under the descriptor lets queryLocalInterface in asInterface return this
			// object directly to callers in the same process.
			attachInterface(this, "com.cylazo.diodict.p1.engspa.service.IDioDictService");
		}

		/**
		 * Returns null for a null binder, the Stub object itself when it was created in this
		 * process, so calls skip parceling, and otherwise a Proxy that wraps the binder.
		 */
		public static IDioDictService asInterface(IBinder binder)
		{
			if (binder == null)
				return null;
			IInterface localInterface = binder.queryLocalInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
			if ((localInterface != null)
					&& ((localInterface instanceof IDioDictService)))
				return (IDioDictService) localInterface;
			return new IDioDictService.Stub.Proxy(binder);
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
			// This is the framework query for the descriptor; answering it lets a caller confirm
			// which interface the binder implements.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				// The callback arrives as a raw binder and is wrapped here: a null binder yields a
				// null callback, and a binder from this process comes back as the local object
				// rather than a Proxy.
				IDioDictCallback registeredCallback = IDioDictCallback.Stub
						.asInterface(data.readStrongBinder());
				registerCallback(registeredCallback);
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterCallback:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				IDioDictCallback unregisteredCallback = IDioDictCallback.Stub
						.asInterface(data.readStrongBinder());
				unregisterCallback(unregisteredCallback);
				reply.writeNoException();
				return true;
			case TRANSACTION_setWidgetMeanImage:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				// Arguments are read in exactly the order Proxy.setWidgetMeanImage writes them:
				// word, type, width, height, font size, two colour arrays, then the background
				// flag; reordering either side misreads every field after the change.
				String word = data.readString();
				int widgetDicType = data.readInt();
				int width = data.readInt();
				int height = data.readInt();
				int fontSize = data.readInt();
				int[] baseThemeColor = data
						.createIntArray();
				int[] adviceThemeColor = data
						.createIntArray();
				int transBGFlag = data.readInt();
				// Booleans travel as ints, so any nonzero value reads as true.
				boolean isTransBG = transBGFlag != 0;
				int imageResult = setWidgetMeanImage(word, widgetDicType, width, height, fontSize,
						baseThemeColor, adviceThemeColor, isTransBG);
				reply.writeNoException();
				reply.writeInt(imageResult);
				return true;
			case TRANSACTION_getWidgetMeanImage:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				Bitmap widgetImage = getWidgetMeanImage();
				reply.writeNoException();
				// A leading 1 or 0 marks whether a bitmap follows, so a null image is sent as just
				// the 0, and Proxy.getWidgetMeanImage checks that marker before unparcelling.
				if (widgetImage != null)
				{
					reply.writeInt(1);
					widgetImage.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}
				reply.writeInt(0);
				return true;
			case TRANSACTION_getWordMean:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				String SearchW = data.readString();
				int paramDicType = data.readInt();
				// Only the buffer length crosses the wire, not its contents, so the implementation
				// always starts from a fresh array.
				int meanLength = data.readInt();
				char[] pMeanBuf;
				// A negative length, which the proxy sends for a null buffer, becomes null; for
				// example, a caller passing char[512] sends 512, and a new char[512] is allocated
				// here for the implementation to fill.
				if (meanLength < 0)
					pMeanBuf = null;
				else
				{
					pMeanBuf = new char[meanLength];
				}
				int meanResult = getWordMean(SearchW, paramDicType, pMeanBuf);
				reply.writeNoException();
				reply.writeInt(meanResult);
				// The filled buffer goes after the result int; the proxy reads them in that order
				// and copies the chars back into its caller's own array.
				reply.writeCharArray(pMeanBuf);
				return true;
			case TRANSACTION_getWordMeanWithSUID:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				int SUID = data.readInt();
				int dicType = data.readInt();
				int meanLength2 = data.readInt();
				char[] pMeanBuf2;
				if (meanLength2 < 0)
					pMeanBuf2 = null;
				else
				{
					pMeanBuf2 = new char[meanLength2];
				}
				// Same buffer handling as getWordMean, but the entry is picked by an int id
				// instead of a search string.
				int meanResult2 = getWordMeanWithSUID(SUID, dicType, pMeanBuf2);
				reply.writeNoException();
				reply.writeInt(meanResult2);
				reply.writeCharArray(pMeanBuf2);
				return true;
			case TRANSACTION_getKeyword:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				String keyword = getKeyword();
				reply.writeNoException();
				reply.writeString(keyword);
				return true;
			case TRANSACTION_getSuid:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				int suid = getSuid();
				reply.writeNoException();
				reply.writeInt(suid);
				return true;
			case TRANSACTION_SetSearchList:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				String searchWord = data.readString();
				int searchDicType = data.readInt();
				int searchResult = SetSearchList(searchWord, searchDicType);
				reply.writeNoException();
				reply.writeInt(searchResult);
				return true;
			case TRANSACTION_getWordList:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				String[] wordList = getWordList();
				reply.writeNoException();
				// A null array is written as a null marker, and the proxy's createStringArray
				// turns it back into null.
				reply.writeStringArray(wordList);
				return true;
			case TRANSACTION_getSuidList:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				int[] suidList = getSuidList();
				reply.writeNoException();
				reply.writeIntArray(suidList);
				return true;
			case TRANSACTION_getKeywordPosition:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				int keywordPosition = getKeywordPosition();
				reply.writeNoException();
				reply.writeInt(keywordPosition);
				return true;
			case TRANSACTION_changeDicType:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				int choiceKType = data.readInt();
				// true becomes 1 and false 0; the proxy reverses this with a nonzero test, as do
				// the two database checks below.
				int changedFlag = (changeDicType(choiceKType)) ? 1 : 0;
				reply.writeNoException();
				reply.writeInt(changedFlag);
				return true;
			case TRANSACTION_isDBExisting:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				boolean dbExisting = isDBExisting();
				reply.writeNoException();
				int existingFlag = 0;
				if (dbExisting)
					existingFlag = 1;
				reply.writeInt(existingFlag);
				return true;
			case TRANSACTION_isFullMeaning:
				data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
				boolean fullMeaning = isFullMeaning();
				reply.writeNoException();
				int fullMeaningFlag = 0;
				if (fullMeaning)
					fullMeaningFlag = 1;
				reply.writeInt(fullMeaningFlag);
				return true;
			// installDB has no statements here and falls out of the switch to the code after it; a
			// case added after this one without its own return would run installDB as well.
			case TRANSACTION_installDB:
			}
			data.enforceInterface("com.cylazo.diodict.p1.engspa.service.IDioDictService");
			boolean installed = installDB();
			reply.writeNoException();
			int installedFlag = 0;
			if (installed)
				installedFlag = 1;
			reply.writeInt(installedFlag);
			return true;
		}

		private static class Proxy implements IDioDictService
		{
			/**
			 * Binder of the service object in the other process; every Proxy method sends its
			 * transaction through it.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return this.mRemote;
			}

			@Override
			public boolean changeDicType(int dicType) throws RemoteException
			{
				boolean result = false;
				// Parcels are taken from a shared pool and handed back in the finally block, so
				// they are released even when transact or readException throws.
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					// The token must equal the descriptor that the stub checks with
					// enforceInterface, or the stub rejects the call with an exception.
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					dataParcel.writeInt(dicType);
					// A flags value of 0 makes the call synchronous: transact returns only after
					// the stub has filled replyParcel.
					this.mRemote
							.transact(
									TRANSACTION_changeDicType,
									dataParcel,
									replyParcel,
									0);
					// readException has to come before the result, because the stub writes the
					// exception marker first; if the service threw, the exception is rethrown here
					// and no result is read.
					replyParcel.readException();
					int flag = replyParcel.readInt();
					if (flag != 0)
						result = true;
					return result;
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public int SetSearchList(String word, int dicType)
					throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					// Word first, then dictionary type, matching the read order in onTransact.
					dataParcel.writeString(word);
					dataParcel.writeInt(dicType);
					this.mRemote.transact(TRANSACTION_SetSearchList,
							dataParcel, replyParcel, 0);
					replyParcel.readException();
					return replyParcel.readInt();
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			public String getInterfaceDescriptor()
			{
				return "com.cylazo.diodict.p1.engspa.service.IDioDictService";
			}

			@Override
			public String getKeyword() throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					this.mRemote.transact(TRANSACTION_getKeyword,
							dataParcel, replyParcel, 0);
					replyParcel.readException();
					return replyParcel.readString();
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public int getKeywordPosition() throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					this.mRemote
							.transact(
									TRANSACTION_getKeywordPosition,
									dataParcel,
									replyParcel,
									0);
					replyParcel.readException();
					return replyParcel.readInt();
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public int getSuid() throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					this.mRemote.transact(TRANSACTION_getSuid, dataParcel,
							replyParcel, 0);
					replyParcel.readException();
					return replyParcel.readInt();
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public int[] getSuidList() throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					this.mRemote
							.transact(
									TRANSACTION_getSuidList,
									dataParcel,
									replyParcel,
									0);
					replyParcel.readException();
					// createIntArray builds a new array from the reply, giving null when the stub
					// wrote a null array.
					return replyParcel.createIntArray();
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public Bitmap getWidgetMeanImage() throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					this.mRemote.transact(TRANSACTION_getWidgetMeanImage,
							dataParcel, replyParcel, 0);
					replyParcel.readException();
					Bitmap widgetImage;
					// Reads the presence marker written by the stub; 0 means no bitmap follows,
					// and null is returned.
					if (replyParcel.readInt() != 0)
						widgetImage = Bitmap.CREATOR
								.createFromParcel(replyParcel);
					else
						widgetImage = null;
					return widgetImage;
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public String[] getWordList() throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					this.mRemote
							.transact(
									TRANSACTION_getWordList,
									dataParcel,
									replyParcel,
									0);
					replyParcel.readException();
					return replyParcel.createStringArray();
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public int getWordMean(String WS, int DicType, char[] meanBuf)
					throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					dataParcel.writeString(WS);
					dataParcel.writeInt(DicType);
					// -1 tells the remote side that no buffer was passed
					if (meanBuf == null)
						dataParcel.writeInt(-1);
					else
						dataParcel.writeInt(meanBuf.length);
					this.mRemote.transact(TRANSACTION_getWordMean,
							dataParcel, replyParcel, 0);
					replyParcel.readException();
					int result = replyParcel.readInt();
					// readCharArray fills meanBuf in place, so the caller finds the meaning in the
					// array it passed, while the int comes back as the return value. It expects
					// the same length the stub was told, which holds because the stub allocated
					// exactly that size.
					replyParcel.readCharArray(meanBuf);
					return result;
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public int getWordMeanWithSUID(int suid, int dicType,
					char[] meanBuf) throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					dataParcel.writeInt(suid);
					dataParcel.writeInt(dicType);
					// Uses the same length encoding as getWordMean, so a null buffer reaches the
					// implementation as a null array.
					if (meanBuf == null)
						dataParcel.writeInt(-1);
					else
						dataParcel.writeInt(meanBuf.length);
					this.mRemote.transact(TRANSACTION_getWordMeanWithSUID,
							dataParcel, replyParcel, 0);
					replyParcel.readException();
					int result = replyParcel.readInt();
					replyParcel.readCharArray(meanBuf);
					return result;
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public void registerCallback(IDioDictCallback callback)
					throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					// Only the callback's binder is sent, so the stub can rebuild an
					// IDioDictCallback from it and call drawFinished back across processes; a null
					// callback is sent as a null binder.
					dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(TRANSACTION_registerCallback,
							dataParcel, replyParcel, 0);
					replyParcel.readException();
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}

			}

			@Override
			public int setWidgetMeanImage(String word,
					int dicType, int width, int height,
					int fontSize, int[] baseThemeColor, int[] advThemeColor,
					boolean isTransBG) throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					dataParcel.writeString(word);
					dataParcel.writeInt(dicType);
					dataParcel.writeInt(width);
					dataParcel.writeInt(height);
					dataParcel.writeInt(fontSize);
					// writeIntArray records the length before the elements, which lets the stub's
					// createIntArray rebuild each colour array, and a null array arrives as null.
					dataParcel.writeIntArray(baseThemeColor);
					dataParcel.writeIntArray(advThemeColor);
					int result;
					// The flag goes last, after both arrays, because the stub reads it last.
					dataParcel
							.writeInt(isTransBG ? 1 : 0);
					this.mRemote.transact(TRANSACTION_setWidgetMeanImage,
							dataParcel, replyParcel, 0);
					replyParcel.readException();
					result = replyParcel.readInt();
					return result;
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public void unregisterCallback(
					IDioDictCallback callback)
					throws RemoteException
			{
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					// The binder is sent the same way as in registerCallback, so the stub wraps it
					// with the same asInterface call.
					dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(TRANSACTION_unregisterCallback,
							dataParcel, replyParcel, 0);
					replyParcel.readException();
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}

			}

			@Override
			public boolean installDB() throws RemoteException
			{
				boolean needAutoStartRightSideDB = false;
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					this.mRemote.transact(TRANSACTION_installDB, dataParcel,
							replyParcel, 0);
					replyParcel.readException();
					// Any nonzero int becomes true; the stub sends 1 when its installDB returned
					// true.
					int flag = replyParcel.readInt();
					if (flag != 0)
						needAutoStartRightSideDB = true;
					return needAutoStartRightSideDB;
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public boolean isDBExisting() throws RemoteException
			{
				boolean result = false;
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					this.mRemote
							.transact(
									TRANSACTION_isDBExisting,
									dataParcel,
									replyParcel,
									0);
					replyParcel.readException();
					int flag = replyParcel.readInt();
					if (flag != 0)
						result = true;
					return result;
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			@Override
			public boolean isFullMeaning() throws RemoteException
			{
				boolean result = false;
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try
				{
					dataParcel.writeInterfaceToken("com.cylazo.diodict.p1.engspa.service.IDioDictService");
					this.mRemote
							.transact(
									TRANSACTION_isFullMeaning,
									dataParcel,
									replyParcel,
									0);
					replyParcel.readException();
					// Decoded like isDBExisting: the stub sends 1 for true and 0 for false.
					int flag = replyParcel.readInt();
					if (flag != 0)
						result = true;
					return result;
				}
				finally
				{
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}
		}
	}

	public abstract int SetSearchList(String word, int dicType)
			throws RemoteException;

	public abstract boolean changeDicType(int dicType) throws RemoteException;

	public abstract String getKeyword() throws RemoteException;

	public abstract int getKeywordPosition() throws RemoteException;

	public abstract int getSuid() throws RemoteException;

	public abstract int[] getSuidList() throws RemoteException;

	/**
	 * May return null; the presence marker keeps null distinct from a real bitmap across
	 * processes.
	 */
	public abstract Bitmap getWidgetMeanImage() throws RemoteException;

	public abstract String[] getWordList() throws RemoteException;

	/**
	 * Fills meanBuf and returns an int. Across processes only meanBuf's length is sent, so the
	 * service never sees what the caller's array held before.
	 */
	public abstract int getWordMean(String word, int dicType,
			char[] meanBuf) throws RemoteException;

	public abstract int getWordMeanWithSUID(int suid, int dicType,
			char[] meanBuf) throws RemoteException;

	public abstract boolean installDB() throws RemoteException;

	public abstract boolean isDBExisting() throws RemoteException;

	public abstract boolean isFullMeaning() throws RemoteException;

	/**
	 * The proxy accepts a null callback and sends it as a null binder, which the stub turns back
	 * into null.
	 */
	public abstract void registerCallback(
			IDioDictCallback callback) throws RemoteException;

	/**
	 * The int returned by the implementation is passed back unchanged to the remote caller.
	 */
	public abstract int setWidgetMeanImage(String word,
			int dicType, int width, int height, int fontSize,
			int[] baseThemeColor, int[] advThemeColor, boolean isTransBG)
			throws RemoteException;

	public abstract void unregisterCallback(
			IDioDictCallback callback) throws RemoteException;
}
