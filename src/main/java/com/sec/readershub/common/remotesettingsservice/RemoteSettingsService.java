/*
 * Exposes the reader's display settings and reading progress to bound clients through an
 * IRemoteSettingsService binder. onCreate fetches a SettingsManager and the Library singleton, and
 * onBind then hands every client the one stub held in a field, so all clients share it. Each stub
 * method logs, then delegates to SettingsManager or Library, converting types where the interface
 * needs it: the page effect travels as an int, and the static font size and line space arrays go
 * out as boxed lists.
 */
package com.sec.readershub.common.remotesettingsservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class RemoteSettingsService extends Service{

    /**
     * Both fields are filled in onCreate, which runs before onBind can hand out the stub, so stub
     * methods see them set.
     */
    SettingsManager settingsManager = null;
    Library mLibrary = null;

    /**
     * Calls from other processes arrive on binder threads rather than the main thread, so these
     * methods can run concurrently with each other and with the app's own use of SettingsManager.
     */
    private IRemoteSettingsService.Stub settingsServiceInterfaceStub = new IRemoteSettingsService.Stub() {

        @Override
        public void setPageTurningSoundFlag(boolean checkTurnSound) throws RemoteException {
            Log.d(RemoteSettingsService.class.getSimpleName(), "setPageTurningSoundFlag()");
            settingsManager.setPageTurningSoundFlag(checkTurnSound);
        }

        @Override
        public boolean getPageTurningSoundFlag() throws RemoteException {
            return settingsManager.getPageTurningSoundFlag();
        }

        @Override
        public void setPageTurningEffect(int turnEffect) throws RemoteException {
            Log.d(RemoteSettingsService.class.getSimpleName(), "setPageTurningEffect() " + turnEffect);
            settingsManager.setPageTurningEffect(turnEffect);
        }

        @Override
        public int getPageTurningEffect() throws RemoteException {
            Log.d(RemoteSettingsService.class.getSimpleName(), "getPageTurningEffect()");
            // SettingsManager keeps the effect as a TurnEffect value, and toInteger maps it to an
            // int because the interface returns a primitive.
            return SettingsManager.TurnEffect.toInteger(settingsManager.getPageTurningEffect());
        }

        @Override
        public List<Integer> getFontSizeValues() throws RemoteException {

            Log.d(RemoteSettingsService.class.getSimpleName(), "getFontSizeValues()");
            int[] fontSizes = SettingsManager.getFontSizes();
            // Copies each primitive into a new list sized to the array; an empty array gives an
            // empty list.
            List<Integer> fontSizeValues = new ArrayList<Integer>(fontSizes.length);
            for (int i = 0; i < fontSizes.length; i++) {
                fontSizeValues.add(fontSizes[i]);
            }
            return fontSizeValues;
        }

        @Override
        public void setFontSizeIndex(int fontSizeIndex) throws RemoteException {
            Log.d(RemoteSettingsService.class.getSimpleName(), "setFontSizeIndex() "+fontSizeIndex);
            settingsManager.setFontSizeIndex(fontSizeIndex);
        }

        @Override
        public int getFontSizeIndex() throws RemoteException {
            Log.d(RemoteSettingsService.class.getSimpleName(), "getFontSizeIndex() ");
            return settingsManager.getFontSizeIndex();
        }

        @Override
        public List<Float> getLineSpaceValues() throws RemoteException {

            Log.d(RemoteSettingsService.class.getSimpleName(), "getLineSpaceValues()");
            // Same boxing as the font sizes, from float to Float.
            float[] lineSpaces = SettingsManager.getLineSpaceSizes();
            List<Float> lineSpacesValues = new ArrayList<Float>(lineSpaces.length);
            for (int i = 0; i < lineSpaces.length; i++) {
                lineSpacesValues.add(lineSpaces[i]);
            }
            return lineSpacesValues;
        }

        @Override
        public void setLineSpaceIndex(int lineSpaceIndex) throws RemoteException {
            Log.d(RemoteSettingsService.class.getSimpleName(), "setLineSpaceIndex() "+lineSpaceIndex);
            settingsManager.setLineSpaceIndex(lineSpaceIndex);
        }

        @Override
        public int getLineSpaceIndex() throws RemoteException {

            Log.d(RemoteSettingsService.class.getSimpleName(), "getLineSpaceIndex()");
            return settingsManager.getLineSpaceIndex();
        }

        @Override
        public int saveReadPage(int currentPage, int totalPage) throws RemoteException {
            int result = 0;
            Book currentBook = mLibrary.getCurrentBook(); 
            
            Log.d(RemoteSettingsService.class.getSimpleName(), "book title - " + currentBook.getBookTitle()
        +", curPage : " + currentPage + ", totalPage : " + totalPage);
            
            result = mLibrary.saveAlreadyReadRatio(currentBook, currentPage, totalPage);
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {

        Log.d(RemoteSettingsService.class.getSimpleName(), "onBind()");
        return settingsServiceInterfaceStub;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        settingsManager = SettingsManager.init(getApplicationContext());
        mLibrary = Library.getInstance();
        Log.d(RemoteSettingsService.class.getSimpleName(), "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(RemoteSettingsService.class.getSimpleName(), "onStartCommand()");
        // Adds only logging; the start mode returned is the Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        Log.d(RemoteSettingsService.class.getSimpleName(), "onDestroy()");
        super.onDestroy();
    }

}
