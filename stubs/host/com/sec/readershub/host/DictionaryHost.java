/*
 * Stands in for the dictionary apps: the dictionary apps com.cylazo.diodict.p1.<code> (service
 * <pkg>.service.DioDictService, binder interface <pkg>.service.IDioDictService, bound by DictionaryManager)
 * and the device maker's dictionary com.sec.android.EDictionary (service
 * com.sec.android.EDictionary.service.DioDictService, bound by DictionaryPopupMenu). A plain dictionary
 * answering from the small word list that ships with it (stubs/host/dictionary/words.txt): exact match,
 * else the nearest following word; the meaning image is the meaning drawn as text.
 */
package com.sec.readershub.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

public class DictionaryHost {
    public static final File WORDS = new File("stubs/host/dictionary/words.txt");
    public static final String EDICTIONARY_PACKAGE = "com.sec.android.EDictionary";
    public static final String EDICTIONARY_SERVICE = "com.sec.android.EDictionary.service.DioDictService";
    /** getWordMean results, as DictionaryManager reads them. */
    static final int NOT_FOUND = 0, MATCH_FOUND = 1, NOT_MATCH_FOUND = 2;

    final TreeMap<String, String> words = new TreeMap<String, String>();

    public DictionaryHost() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(WORDS), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (!line.startsWith("#") && tab > 0) {
                    words.put(line.substring(0, tab), line.substring(tab + 1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("word list " + WORDS.getAbsolutePath(), e);
        }
    }

    /** The entry for keyword: the word itself, else the first word after it; null past the end. */
    Map.Entry<String, String> lookUp(String keyword) {
        return keyword == null ? null : words.ceilingEntry(keyword.trim().toLowerCase());
    }

    /** The binder of one dictionary app com.cylazo.diodict.p1.<code>. */
    public IBinder diodictBinder(String packageName) {
        return new DioDict(packageName + ".service.IDioDictService");
    }

    /** The binder of com.sec.android.EDictionary. */
    public IBinder edictionaryBinder() {
        return new com.sec.android.EDictionary.service.IDioDictService.Stub() {
            @Override
            public boolean isDBExisting() {
                return true;
            }

            @Override
            public String getWordMean(String keyword, int dicType) {
                Map.Entry<String, String> e = lookUp(keyword);
                return e != null && e.getKey().equals(keyword.trim().toLowerCase()) ? e.getValue() : null;
            }

            @Override
            public String getFontPath() {
                return "/system/fonts/Roboto-Regular.ttf";
            }
        };
    }

    /** The dictionary apps' service, read from the parcels as their binder interface writes them. */
    class DioDict extends Binder {
        private final String descriptor;
        private String keyword = "";
        private int suid = -1;
        private Bitmap meanImage;
        private IBinder callback;

        DioDict(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            data.enforceInterface(descriptor);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: // registerCallback
                    callback = data.readStrongBinder();
                    reply.writeNoException();
                    return true;
                case 1: // unregisterCallback
                    data.readStrongBinder();
                    callback = null;
                    reply.writeNoException();
                    return true;
                case 2: { // setWidgetMeanImage(keyword, dicType, width, height, fontsize, base, adv, transBG)
                    String word = data.readString();
                    data.readInt();
                    int width = data.readInt();
                    int height = data.readInt();
                    int fontSize = data.readInt();
                    char[] meaning = new char[500];
                    int found = search(word, meaning);
                    meanImage = draw(found == NOT_FOUND ? "" : new String(meaning).trim(), width, height, fontSize);
                    reply.writeNoException();
                    reply.writeInt(1);
                    drawFinished(1);
                    return true;
                }
                case 3: // getWidgetMeanImage
                    reply.writeNoException();
                    if (meanImage != null) {
                        reply.writeInt(1);
                        meanImage.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 4: { // getWordMean(keyword, dicType, meaning)
                    String word = data.readString();
                    data.readInt();
                    int length = data.readInt();
                    char[] meaning = length < 0 ? null : new char[length];
                    int found = search(word, meaning);
                    reply.writeNoException();
                    reply.writeInt(found);
                    reply.writeCharArray(meaning);
                    return true;
                }
                case 6: // getKeyword
                    reply.writeNoException();
                    reply.writeString(keyword);
                    return true;
                case 7: // getSuid
                    reply.writeNoException();
                    reply.writeInt(suid);
                    return true;
                case 12: // changeDicType
                    data.readInt();
                    reply.writeNoException();
                    reply.writeInt(1);
                    return true;
                case 13: // isDBExisting
                case 14: // isFullMeaning
                case 15: // installDB
                    reply.writeNoException();
                    reply.writeInt(1);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Fills meaning (as far as it holds) and remembers the keyword and its position in the list. */
        private int search(String word, char[] meaning) {
            Map.Entry<String, String> e = lookUp(word);
            if (e == null || word.trim().isEmpty()) {
                keyword = "";
                suid = -1;
                return NOT_FOUND;
            }
            keyword = e.getKey();
            suid = words.headMap(keyword).size();
            if (meaning != null) {
                String text = e.getValue();
                text.getChars(0, Math.min(text.length(), meaning.length), meaning, 0);
            }
            return e.getKey().equals(word.trim().toLowerCase()) ? MATCH_FOUND : NOT_MATCH_FOUND;
        }

        private void drawFinished(int result) throws RemoteException {
            if (callback == null) {
                return;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor.replace("IDioDictService", "IDioDictCallback"));
                data.writeInt(result);
                callback.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    static Bitmap draw(String text, int width, int height, int fontSize) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        canvas.drawText(text, 0, fontSize, paint);
        return bitmap;
    }
}
