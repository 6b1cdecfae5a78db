/*
 * Connects the reader to an external dictionary service chosen by a numeric dictionary type, and
 * passes lookups and their results between that service and the views. setDictionaryType releases
 * the previous wrapper, resolves a display name, builds the language-specific DictionaryService
 * through createDicService and asks it to bind, which calls back into bindservice with that
 * entry's package and service class. One shared ServiceConnection receives the binder and hands it
 * first to the current wrapper, then to an optional ServiceConnectionListener. Lookups go through
 * the wrapper only while mIsServiceBinded is true, and setters push results into whichever views
 * are present.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.debug.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DictionaryManager {
    static public final int MAX_MEANING_CHAR_LENGTH = 500;
    /**
     * Result codes for searchDic: FAILED comes back from this class when nothing is bound, and
     * DB_FAILED from a wrapper whose database is not yet installed; other values are whatever the
     * remote lookup returns.
     */
    public static final int DIC_RESULT_FAILED = -1;
    public static final int DIC_RESULT_NOT_FOUND = 0;
    public static final int DIC_RESULT_MATCH_FOUND = 1;
    public static final int DIC_RESULT_NOT_MATCH_FOUND = 2;
    public static final int DIC_RESULT_DB_FAILED = -2;

    /**
     * Views that receive lookup results; the setters below skip a view that is null, while
     * getMeaningImage reads mEditText directly.
     */
    EditText mEditText;
    ImageView mMeanImageView;
    TextView mMeanTextView;
    TextView mKeywordTextView;
    /**
     * Current language-specific wrapper, null until the first setDictionaryType call and replaced
     * by each later one.
     */
    DictionaryService mService;
    Application app;
    /**
     * Holds the return value of the last bindService call; it gates every lookup and decides
     * whether unbindservice has anything to release.
     */
    boolean mIsServiceBinded = false;
    ServiceConnectionListener mServiceConnectionListener;

    /**
     * mKeyword, mDicType, mSuid, mPackage and mActivityClass are packed into the intent built by
     * goDic; setKeyword and setSuid fill the keyword and id.
     */
    String mKeyword;
    int mDicType;
    int mDictionaryIndex;
    Bitmap mBitmap;
    String mPackage;
    String mActivityClass;
    String mServiceClass;
    int mSuid;
    String mDispDicName;

    public ServiceConnectionListener getServiceConnectionListener() {
        return mServiceConnectionListener;
    }

    public void setServiceConnectionListener(
            ServiceConnectionListener mServiceConnectionListener) {
        this.mServiceConnectionListener = mServiceConnectionListener;
    }

    public String getDispDicName() {
        return mDispDicName;
    }

    /**
     * The wrapper stays null here, so lookups report not bound until setDictionaryType runs.
     */
    public DictionaryManager(Application context) {
        app = context;
        mService = null;
    }

    /**
     * Order matters: the old wrapper is unbound and detached, the name is looked up, then a new
     * wrapper is built and bound. For example, the Eng-to-Fra type gives the name "Eng To Fra", a
     * ServiceFrench instance and a bind to that entry's package; a type with no name throws after
     * the old wrapper has already been released.
     */
    public void setDictionaryType(String pkgName, int type) {
        // Table is rebuilt on every call as an anonymous HashMap subclass filled in its instance
        // initializer; keys are the getDicType values of the enum entries.
        Map<Integer, String> dispNames = new HashMap<Integer, String>() {
            {
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOENG.getDicType(), "Eng To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOSPA.getDicType(), "Eng To Spa");
                put(WidgetData.DicInfo.DEDT_COLLINS_SPATOENG.getDicType(), "Spa To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOITA.getDicType(), "Eng To Ita");
                put(WidgetData.DicInfo.DEDT_COLLINS_ITATOENG.getDicType(), "Ita To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOFRA.getDicType(), "Eng To Fra");
                put(WidgetData.DicInfo.DEDT_COLLINS_FRATOENG.getDicType(), "Fra To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOGER.getDicType(), "Eng To Ger");
                put(WidgetData.DicInfo.DEDT_COLLINS_GERTOENG.getDicType(), "Ger To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOPOR.getDicType(), "Eng To Por");
                put(WidgetData.DicInfo.DEDT_COLLINS_PORTOENG.getDicType(), "Por To Eng");

                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOMAL.getDicType(), "Eng To Mal");
                put(WidgetData.DicInfo.DEDT_COLLINS_MALTOENG.getDicType(), "Mal To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOGRE.getDicType(), "Eng To Gre");
                put(WidgetData.DicInfo.DEDT_COLLINS_GRETOENG.getDicType(), "Gre To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOPOL.getDicType(), "Eng To Pol");
                put(WidgetData.DicInfo.DEDT_COLLINS_POLTOENG.getDicType(), "Pol To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOTUR.getDicType(), "Eng To Tur");
                put(WidgetData.DicInfo.DEDT_COLLINS_TURTOENG.getDicType(), "Tur To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTODUT.getDicType(), "Eng To Dut");
                put(WidgetData.DicInfo.DEDT_COLLINS_DUTTOENG.getDicType(), "Dut To Eng");

                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTODAN.getDicType(), "Eng To Dan");
                put(WidgetData.DicInfo.DEDT_COLLINS_DANTOENG.getDicType(), "Dan To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOSWE.getDicType(), "Eng To Swe");
                put(WidgetData.DicInfo.DEDT_COLLINS_SWETOENG.getDicType(), "Swe To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOFIN.getDicType(), "Eng To Fin");
                put(WidgetData.DicInfo.DEDT_COLLINS_FINTOENG.getDicType(), "Fin To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTONOR.getDicType(), "Eng To Nor");
                put(WidgetData.DicInfo.DEDT_COLLINS_NORTOENG.getDicType(), "Nor To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOVIE.getDicType(), "Eng To Vie");
                put(WidgetData.DicInfo.DEDT_COLLINS_VIETOENG.getDicType(), "Vie To Eng");

                put(WidgetData.DicInfo.DEDT_COLLINS_KORTOVIE.getDicType(), "Kor To Vie");
                put(WidgetData.DicInfo.DEDT_COLLINS_VIETOKOR.getDicType(), "Vie To Kor");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOTHA.getDicType(), "Eng To Tha");
                put(WidgetData.DicInfo.DEDT_COLLINS_THATOENG.getDicType(), "Tha To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOIND.getDicType(), "Eng To Ind");
                put(WidgetData.DicInfo.DEDT_COLLINS_INDTOENG.getDicType(), "Ind To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTORUS.getDicType(), "Eng To Rus");
                put(WidgetData.DicInfo.DEDT_COLLINS_RUSTOENG.getDicType(), "Rus To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOUKR.getDicType(), "Eng To Ukr");
                put(WidgetData.DicInfo.DEDT_COLLINS_UKRTOENG.getDicType(), "Ukr To Eng");

                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOARA.getDicType(), "Eng To Ara");
                put(WidgetData.DicInfo.DEDT_COLLINS_ARATOENG.getDicType(), "Ara To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOHIN.getDicType(), "Eng To Hin");
                put(WidgetData.DicInfo.DEDT_COLLINS_HINTOENG.getDicType(), "Hin To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOURD.getDicType(), "Eng To Urd");
                put(WidgetData.DicInfo.DEDT_COLLINS_URDTOENG.getDicType(), "Urd To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOFAR.getDicType(), "Eng To Far");
                put(WidgetData.DicInfo.DEDT_COLLINS_FARTOENG.getDicType(), "Far To Eng");
                put(WidgetData.DicInfo.DEDT_COLLINS_ENGTOPIL.getDicType(), "Eng To Pil");
                put(WidgetData.DicInfo.DEDT_COLLINS_PILTOENG.getDicType(), "Pil To Eng");

                put(WidgetData.DicInfo.DEDT_OBUNSHA_JPNTOENG.getDicType(), "Jpn To Eng");
                put(WidgetData.DicInfo.DEDT_OBUNSHA_ENGTOJPN.getDicType(), "Eng To Jpn");
                put(WidgetData.DicInfo.DEDT_KS_KORTOJPN.getDicType(), "Kor To Jpn");
                put(WidgetData.DicInfo.DEDT_KS_JPNTOKOR.getDicType(), "Jpn To Kor");
            }
        };
        // Unbinding comes before cleanService because cleanService clears the wrapper's manager
        // link; mConnection itself is reused by the next bind.
        if (mService != null) {
            unbindservice();
            mService.cleanService();
        }
        // The exception text shows the type in hex, so a type of 31 reads "1f".
        if (!dispNames.containsKey(type))
            throw new IllegalArgumentException(
                    "Cannot find name for a dictionary type "
                    + Integer.toHexString(type));
        mDispDicName = dispNames.get(type);

        // Linear scan takes the first enum entry with this type; createDicService then picks the
        // wrapper class for it.
        for (WidgetData.DicInfo inf : WidgetData.DicInfo.values()) {
            if (inf.getDicType() == type) {
                mService = createDicService(inf);
                break;
            }
        }

        // Binding goes through the wrapper so it supplies its own DicInfo package and service
        // class to bindservice below.
        if (mService != null) {
            mService.bindservice();
        }
    }

    /**
     * The flag is cleared before unbinding, and nothing is released when the previous bind
     * reported failure.
     */
    public void unbindservice() {
        if (mIsServiceBinded && mConnection != null) {
            mIsServiceBinded = false;
            app.unbindService(mConnection);
        }
    }

    /**
     * Any earlier binding is dropped first because the same mConnection is used for every service.
     * BIND_AUTO_CREATE starts the service if needed; the flag is false when bindService refuses or
     * cannot find the component.
     */
    public void bindservice(String package_name, String service_class) {
        unbindservice();
        Intent intent = new Intent();
        intent.setClassName(package_name, service_class);
        mIsServiceBinded = app.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE);
    }

    public String getKeyWord() {
        Log.d("DIctionaryManager", "Obtaining keyword, mIsServiceBinded = " + mIsServiceBinded);
        // Empty string while nothing is bound, otherwise the wrapper's keyword.
        return mIsServiceBinded ? mService.getKeyWord() : "";
    }

    /**
     * caResult is filled by the wrapper; without a binding the buffer is left alone and FAILED is
     * returned.
     */
    public int searchDic(String sSearchText, char[] caResult) {
        int iResult = DIC_RESULT_FAILED;
        if (mIsServiceBinded)
            iResult = mService.searchDic(sSearchText, caResult);
        return iResult;
    }

    /**
     * Nothing is returned here; the wrapper's call has no result, and in ServiceArabic the
     * rendered image is read back later by mCallbackHandler and passed to setImageBitmap.
     */
    public void getMeaningImage() {
        if (mIsServiceBinded) {
            mService.getMeaningImage(mEditText.getText().toString());
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an Application context
     * rather than an Activity.
     */
    protected void goDic() {
	    final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClassName(mPackage, mActivityClass);
        i.putExtra("display_mode", "display_mode_view");
        i.putExtra("search_word", mKeyword);
        i.putExtra("dic_type", mDicType);
        i.putExtra("search_suid", mSuid);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(i);
    }

    /**
     * Text is dropped when no meaning view is set.
     */
    public void setMeaning(String meaning) {
        if (mMeanTextView != null) {
            mMeanTextView.setText(meaning);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (mMeanImageView != null) {
            mMeanImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The keyword is stored even without a view, so goDic still sends it.
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
        if (mKeywordTextView != null) {
            mKeywordTextView.setText(mKeyword);
        }
    }

    public void setSuid(int suid) {
        mSuid = suid;
    }


    /**
     * No binding check is made, so setDictionaryType must have run first or mService is null here.
     */
    public boolean isFullMeaning() {
        boolean retBool = true;
        retBool = mService.isFullMeaning();
        return retBool;
    }

    /**
     * True for non-null text holding at least one character above a space; "  " and "\n" give
     * false.
     */
    public boolean isValidSearchText(String sSearchText) {
        boolean bIsValid = false;
        if (sSearchText != null && sSearchText.trim().length() > 0) {
            bIsValid = true;
        }
        return bIsValid;
    }

    /**
     * Each connection event goes to the current wrapper before the listener. A SecurityException
     * from the wrapper is logged and the listener is still told about the connection.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                mService.onServiceConnected(name, service);
            } catch (SecurityException e) {
                Log.e("DIctionaryManager", e.getMessage(), e);
            }
            if (mServiceConnectionListener != null)
                mServiceConnectionListener.onServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService.onServiceDisconnected(name);
            if (mServiceConnectionListener != null)
                mServiceConnectionListener.onServiceDisconnected(name);
        }
    };

    public Context getContext() {
        return app.getApplicationContext();
    }

    /**
     * Installed package names go into a set for constant-time checks, then DicInfo entries are
     * walked in declaration order and the dictionary name of each entry whose package is installed
     * is added. The returned list cannot be modified.
     */
    public List<String> getInstalledDictionaries() {
        PackageManager pm = app.getBaseContext().getPackageManager();
        final List<PackageInfo> list = pm.getInstalledPackages(0);
        Set<String> listSorted = new HashSet<String>();
        for (final PackageInfo info : list) {
            listSorted.add(info.packageName);
        }
        final List<String> installedDics = new LinkedList<String>();
        for (final WidgetData.DicInfo d : WidgetData.DicInfo.values()) {
            if (listSorted.contains(d.getPackageName())) {
                Log.i("DictonaryManager.isDictionaryInstalled", d
                        .getPackageName() + " - found.");
                installedDics.add(d.getDictionaryName());
            } else
                Log.i("DictonaryManager.isDictionaryInstalled", d
                        .getPackageName() + " - not found.");
        }
        return Collections.unmodifiableList(installedDics);
    }

    /**
     * Queries the package manager and rebuilds the whole list on every call.
     */
    public boolean isDictionaryInstalled(String dicName) {
        return getInstalledDictionaries().contains(dicName);
    }

    /**
     * Both directions of a language pair share one wrapper class, and four Japanese and Korean
     * entries share ServiceJapan; an entry not listed throws. setDicInfo then tells the wrapper
     * which package and service to bind and which type to pass to lookups.
     */
    private DictionaryService createDicService(WidgetData.DicInfo inf) {
        DictionaryService retVal = null;

        switch (inf) {
            case DEDT_COLLINS_ENGTOENG:
                retVal = new ServiceEnglish(this);
                break;
            case DEDT_COLLINS_ENGTOARA:
            case DEDT_COLLINS_ARATOENG:
                retVal = new ServiceArabic(this);
                break;
            case DEDT_COLLINS_ENGTODAN:
            case DEDT_COLLINS_DANTOENG:
                retVal = new ServiceDanish(this);
                break;
            case DEDT_COLLINS_ENGTODUT:
            case DEDT_COLLINS_DUTTOENG:
                retVal = new ServiceDutch(this);
                break;
            case DEDT_COLLINS_ENGTOFAR:
            case DEDT_COLLINS_FARTOENG:
                retVal = new ServiceFarsi(this);
                break;
            case DEDT_COLLINS_ENGTOFIN:
            case DEDT_COLLINS_FINTOENG:
                retVal = new ServiceFinnish(this);
                break;
            case DEDT_COLLINS_ENGTOFRA:
            case DEDT_COLLINS_FRATOENG:
                retVal = new ServiceFrench(this);
                break;
            case DEDT_COLLINS_ENGTOGER:
            case DEDT_COLLINS_GERTOENG:
                retVal = new ServiceGerman(this);
                break;
            case DEDT_COLLINS_ENGTOGRE:
            case DEDT_COLLINS_GRETOENG:
                retVal = new ServiceGreek(this);
                break;
            case DEDT_COLLINS_ENGTOHIN:
            case DEDT_COLLINS_HINTOENG:
                retVal = new ServiceHindi(this);
                break;
            case DEDT_COLLINS_ENGTOIND:
            case DEDT_COLLINS_INDTOENG:
                retVal = new ServiceIndonesian(this);
                break;
            case DEDT_COLLINS_ENGTOITA:
            case DEDT_COLLINS_ITATOENG:
                retVal = new ServiceItalian(this);
                break;
            case DEDT_COLLINS_ENGTOMAL:
            case DEDT_COLLINS_MALTOENG:
                retVal = new ServiceMalay(this);
                break;
            case DEDT_COLLINS_ENGTONOR:
            case DEDT_COLLINS_NORTOENG:
                retVal = new ServiceNorwegian(this);
                break;
            case DEDT_COLLINS_ENGTOPIL:
            case DEDT_COLLINS_PILTOENG:
                retVal = new ServicePilipino(this);
                break;
            case DEDT_COLLINS_ENGTOPOL:
            case DEDT_COLLINS_POLTOENG:
                retVal = new ServicePolish(this);
                break;
            case DEDT_COLLINS_ENGTOPOR:
            case DEDT_COLLINS_PORTOENG:
                retVal = new ServicePortuguese(this);
                break;
            case DEDT_COLLINS_ENGTORUS:
            case DEDT_COLLINS_RUSTOENG:
                retVal = new ServiceRussian(this);
                break;
            case DEDT_COLLINS_ENGTOSPA:
            case DEDT_COLLINS_SPATOENG:
                retVal = new ServiceSpanish(this);
                break;
            case DEDT_COLLINS_ENGTOSWE:
            case DEDT_COLLINS_SWETOENG:
                retVal = new ServiceSwedish(this);
                break;
            case DEDT_COLLINS_ENGTOTHA:
            case DEDT_COLLINS_THATOENG:
                retVal = new ServiceThai(this);
                break;
            case DEDT_COLLINS_ENGTOTUR:
            case DEDT_COLLINS_TURTOENG:
                retVal = new ServiceTurkish(this);
                break;
            case DEDT_COLLINS_ENGTOUKR:
            case DEDT_COLLINS_UKRTOENG:
                retVal = new ServiceUkrainian(this);
                break;
            case DEDT_COLLINS_ENGTOURD:
            case DEDT_COLLINS_URDTOENG:
                retVal = new ServiceUrdu(this);
                break;
            case DEDT_COLLINS_ENGTOVIE:
            case DEDT_COLLINS_VIETOENG:
                retVal = new ServiceVietnamese(this);
                break;
            case DEDT_COLLINS_KORTOVIE:
            case DEDT_COLLINS_VIETOKOR:
                retVal = new ServiceKorVietnamese(this);
                break;
            case DEDT_OBUNSHA_JPNTOENG:
            case DEDT_OBUNSHA_ENGTOJPN:
            case DEDT_KS_KORTOJPN:
            case DEDT_KS_JPNTOKOR:
                retVal = new ServiceJapan(this);
                break;
            default:
                throw new IllegalArgumentException("Unknwon dictionary type: "
                        + Integer.toHexString(inf.getDicType()));
        }
        retVal.setDicInfo(inf);
        return retVal;
    }
    /**
     * Scans every running service reported by ActivityManager for a package name containing the
     * fixed substring below; a null list is logged and treated as not running.
     */
    public boolean isServiceRunning(){
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceStatus = manager.getRunningServices(Integer.MAX_VALUE);
        if(serviceStatus!=null){
            for (int i = 0; i < serviceStatus.size(); i++) {
                if (serviceStatus.get(i).service.getPackageName().contains("com.cylazo.diodict")) {//Package name for diodict service
                    return true;
                }
            }
        }else{
            Log.e("DictonaryManager", "Failed to get running services to check if diodict service is running");
        }

        return false;
    }
}
