/*
 * Saves and loads small Java-serialized records: the user record goes to the app's private files,
 * and an announcement record and an email string go to a ReadersHub folder on external storage.
 * Every method swallows I/O and class errors, so reads return null and writes silently do nothing
 * when something fails. The user record's key is passed through AESUtil and has the device
 * uniqueId from RHBaseDataContainer appended, so writeUserInfo and readUserInfo both depend on the
 * same uniqueId. The announcement and email reads go through openObjectInput, which limits which
 * classes the stream may name.
 */
package com.sec.readershub2.store.common.engine.main;

import android.content.Context;
import android.os.Environment;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;
import com.sec.readershub2.store.common.model.AnnouncementInfo;
import com.sec.readershub2.store.common.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

/**
 *  user account
 *
 */
public class RHAccountEngine {

    /**
     * Folder name under external storage for the announcement and email files; the user file is
     * not placed there.
     */
    private final String ENVIROMENT_PATH = "ReadersHub";
    private final String USERINFO_FILE_NAME = ".userinfo";
    private final String ACCOUNT10_FILE_NAME = ".account10";
    private final String ANNOUNCEMENT_FILE_NAME = ".announcement";

    /**
     * Full paths fixed once in the constructor from the external storage directory, for example
     * <root>/ReadersHub/.account10.
     */
    private String account10FileName;
    private String announcementFileName;

    public RHAccountEngine() {
        final String enviromentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        account10FileName = String.format("%s/%s/%s", enviromentPath, ENVIROMENT_PATH, ACCOUNT10_FILE_NAME);
        announcementFileName = String.format("%s/%s/%s", enviromentPath, ENVIROMENT_PATH, ANNOUNCEMENT_FILE_NAME);
    }

    /**
     * Overwrites the announcement file with one serialized object; if the ReadersHub folder does
     * not exist, opening the file fails and nothing is written.
     */
    public void writeAnnouncementInfo(AnnouncementInfo announcementInfo) {
        Log.e("notice", "writeAnnouncementInfo");

        FileOutputStream output;
        try {
            output = new FileOutputStream(announcementFileName);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(output);
                oos.writeObject(announcementInfo);
                oos.close();
            } catch (IOException e) {
            } // end catch
            output.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Returns null when the file is missing or unreadable, names a class that openObjectInput
     * rejects, or holds an object of another type.
     */
    public AnnouncementInfo readAnnouncementInfo() {
        Log.e("notice", "readAnnouncementInfo");

        AnnouncementInfo announcementInfo = null;

        FileInputStream input;
        try {
            input = new FileInputStream(announcementFileName);
            try {
                ObjectInputStream ois = openObjectInput(input, AnnouncementInfo.class);
                try {
                    announcementInfo = (AnnouncementInfo)(ois.readObject());
                } catch (Exception e) {
                }
                ois.close();
            } catch (StreamCorruptedException e) {
            } catch (IOException e) {
            }
            input.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return announcementInfo;
    }

    /**
     * The key is written as the encrypted key followed by the device uniqueId, and readUserInfo
     * depends on that layout. userinfo.userKey is restored after the write; savedtime is written as
     * the caller set it. Nothing is written for null.
     */
    public void writeUserInfo(Context context, UserInfo userinfo) {
        FileOutputStream output;
        if (userinfo != null) {
            try {
                output = context.openFileOutput(USERINFO_FILE_NAME, Context.MODE_PRIVATE);
                try {
                    // Copy of the plain key, which the finally block puts back even when
                    // writeObject throws.
                    String sOriginalAccess = new String(userinfo.userKey);
                    ObjectOutputStream oos = new ObjectOutputStream(output);
                    try {
                        String userKey = AESUtil.encrypt(userinfo.userKey);
                        String Uid = (RHBaseDataContainer.getInstance().getDeviceInfo()).uniqueId;
                        // Example: encrypted text "abc" and uniqueId "XYZ" are stored as "abcXYZ";
                        // readUserInfo cuts at the first "XYZ" to get "abc" back.
                        userinfo.userKey = userKey + Uid;
                    }catch(Exception e) {
                        if (Log.V_ENABLED) e.printStackTrace();
                    }
                    try {
                        oos.writeObject(userinfo);
                        oos.close();
                    } finally {
                        userinfo.userKey = sOriginalAccess;
                    }
                } catch (IOException e) {
                    if (Log.V_ENABLED) e.printStackTrace();
                } // end catch
                output.close();
            } catch (FileNotFoundException e) {
                if (Log.V_ENABLED) e.printStackTrace();
            } catch (IOException e) {
                if (Log.V_ENABLED) e.printStackTrace();
            }

        }
    }

    /**
     * Writes a clone, so the caller's savedtime is left as it was. The clone takes savedtime from
     * the stored record, or the current time when none can be read. If clone throws, output stays
     * null and writeUserInfo writes nothing.
     */
    public void writeUserInfoWithoutSavedTime(Context context, UserInfo userinfo) {
        UserInfo output = null;
        try {
            output = (UserInfo) userinfo.clone();

            UserInfo savedUserInfo = readUserInfo(context);
            if (savedUserInfo == null) {
                output.savedtime = System.currentTimeMillis();
            }else{
                output.savedtime = savedUserInfo.savedtime;
            }
        } catch (CloneNotSupportedException e) {
            if (Log.V_ENABLED) e.printStackTrace();
        }

        writeUserInfo(context, output);
    }

    /**
     * Returns null on any read failure, or when the current uniqueId is not found past the start
     * of the stored key. Index 0 would leave nothing before the uniqueId, so it is rejected too.
     */
    public UserInfo readUserInfo(Context context) {

        UserInfo userinfo = null;
        FileInputStream input;
        try {
            input = context.openFileInput(USERINFO_FILE_NAME);
            try {
                ObjectInputStream ois = new ObjectInputStream(input);
                try {
                    userinfo = (UserInfo)(ois.readObject());

                   String Uid = (RHBaseDataContainer.getInstance().getDeviceInfo()).uniqueId;
                   // indexOf finds the first match, so the key part is everything before the
                   // earliest occurrence of the uniqueId.
                   int index = userinfo.userKey.indexOf(Uid);

                   if (index > 0) {
                    String key = userinfo.userKey.substring(0, index);

                    String userKey = AESUtil.decrypt(key);
                    userinfo.userKey = userKey;
                   } else {
                    userinfo = null;
                   }

                } catch (Exception e) {
                }
                ois.close();
            } catch (StreamCorruptedException e) {
            } catch (IOException e) {
            }
            input.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return userinfo;
    }

    /**
     * Removes every plain file in the app's files directory except the seven listed cache names,
     * and the .userinfo record is among the files removed. Subfolders and their contents are left
     * alone. When the path is not a directory, delete is called on it instead.
     */
    public void deleteAccess(Context context) {
        if (Log.V_ENABLED) Log.v("ReadersHubStore", "deleteAccess() called");
        File dir = context.getFilesDir();
        if (dir != null) {
            if (dir.isDirectory()) {
                File[] delList = dir.listFiles();
                if (delList != null) {
                    for (int i = 0; i < delList.length; i++) {
                        if (delList[i].isFile()) {
                            if (!(delList[i].getName()).equals(".store_featured") &&
                                    !(delList[i].getName()).equals(".store_bestsellers") &&
                                    !(delList[i].getName()).equals(".store_newreleases") &&
                                    !(delList[i].getName()).equals(".store_frees") &&
                                    !(delList[i].getName()).equals(".store_events") &&
                                    !(delList[i].getName()).equals(".categories") &&
                                    !(delList[i].getName()).equals(".store_version")) {
                                delList[i].delete();
                            }
                        }
                    }
                }
            } else {
                dir.delete();
            }
        }
    }

    /**
     * Writes the email as a serialized String to the external .account10 file; failures, including
     * a missing ReadersHub folder, are ignored.
     */
    public void writeSamsungAccountFor10(String email) {
        FileOutputStream output;
        try {
            output = new FileOutputStream(account10FileName);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(output);
                oos.writeObject(email);
                oos.close();
            } catch (IOException e) {
            }
            output.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Returns null when the file is missing or cannot be read.
     */
    public String readSamsungAccountFor10() {
        String email = null;
        FileInputStream input;
        try {
            input = new FileInputStream(account10FileName);
            try {
                ObjectInputStream ois = openObjectInput(input, String.class);
                email = (String)(ois.readObject());
                ois.close();
            } catch (StreamCorruptedException e) {
            } catch (IOException e) {
            } catch (ClassNotFoundException e) {
            }
            input.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return email;
    }

    /**
     * Deletes only the external .account10 file, and only when it exists.
     */
    public void deleteSamsungAccountFor10() {
        File file = new File(account10FileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Wraps a stream so that only classes in java.lang, java.util or rootType's own package, plus
     * arrays of primitives, can be resolved. Anything else, and every proxy class, throws
     * InvalidClassException, which the callers treat as a failed read. For rootType
     * AnnouncementInfo, the allowed own package is com.sec.readershub2.store.common.model.
     */
    private static ObjectInputStream openObjectInput(InputStream in, Class<?> rootType) throws IOException {
        final String rootName = rootType.getName();
        final String rootPackage = rootName.lastIndexOf('.') < 0 ? "" : rootName.substring(0, rootName.lastIndexOf('.'));
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                String element = name;
                // Array descriptors such as "[Ljava.lang.String;" lose each leading "[" and then
                // the L...; wrapper, leaving java.lang.String to check.
                while (element.startsWith("[")) {
                    element = element.substring(1);
                }
                if (element.startsWith("L") && element.endsWith(";")) {
                    element = element.substring(1, element.length() - 1);
                }
                int dot = element.lastIndexOf('.');
                String pkg = dot < 0 ? "" : element.substring(0, dot);
                // A primitive array such as "[I" reduces to "I" with no dot, so it is allowed even
                // though its package is empty.
                boolean primitiveArray = name.startsWith("[") && dot < 0;
                if (!primitiveArray && !pkg.equals("java.lang") && !pkg.equals("java.util") && !pkg.equals(rootPackage)) {
                    throw new InvalidClassException(name, "Unexpected class in stream");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Proxy", "Unexpected class in stream");
            }
        };
    }
}
