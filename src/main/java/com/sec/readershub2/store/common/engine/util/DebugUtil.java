/*
 * Reads optional debug settings from a JSON file in the external storage root into public static
 * fields that the rest of the app reads. It also keeps a URL-to-file-name map in a second JSON
 * file, reads canned responses from a ForceTestResponse folder and shows debug toasts. Every field
 * keeps its declared default until setDebugEnable runs, so that call must come before the flags
 * are read. I/O and JSON errors are logged and not rethrown, so a missing or malformed file leaves
 * the defaults, or an empty result, in place.
 */
package com.sec.readershub2.store.common.engine.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugUtil {
    private static final String TAG = "DebugUtil";
    /**
     * Set to true only after the debug file has been read and parsed as a JSON object. It stays
     * false when the file is missing or is not valid JSON.
     */
    public static boolean ExistJsonfile = false;
    public static boolean isDebugEnable = false;
    public static boolean isUpdateEnable = false;

    public static boolean isTestServer = false;
    public static String testDeviceName = "";
    public static String testServerUrl = "";
    public static String testOspUrl = "";
    public static String testOspApiUrl = "";

    public static String testHttpHeaderClientVer = "";
    public static String testMcc = "";
    public static String testMnc = "";
    public static String testCsc = "";
    public static boolean isTestUniqueId = false;
    /**
     * Defaults to true. setDebugEnable can only clear it, and only on an exact "N", which, unlike
     * the Y flags, is case-sensitive.
     */
    public static boolean isEvergladesLogin = true;

    public static boolean injectionUrl = false;

    /**
     * Holds the trimmed raw text of "LoadMore" rather than a boolean, so callers compare strings.
     */
    public static String isLoadMore = "";
    public static boolean isEvergladeStage = false;
    public static boolean isforceTest = false;
    private static final String DEBUG_FILE_NAME = "readershub_debug.json";

    /**
     * Reads the whole debug file into memory, parses it, then fills each field. A flag becomes
     * true only when its trimmed value equals "Y" ignoring case, so "y" and " Y " turn it on but
     * "yes" does not. A JSONException from the parse happens before any field is written, so a
     * malformed file changes nothing.
     */
    public static void setDebugEnable() {
        String fileString = "";
        FileInputStream is = null;

        Log.v(TAG, "setDebugEnable");
        Log.v(TAG, "DEFAULT_SDCARD : " + DEFAULT_SDCARD);

        try {
            is = new FileInputStream(String.format("%s/%s", DEFAULT_SDCARD, DEBUG_FILE_NAME));

            // available() only sizes the buffer's starting capacity. The loop below keeps reading
            // until read returns -1, whatever this value was.
            int size = is.available();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
            byte[] tmp = new byte[1024];
            int nLength = 0;
            while ((nLength = is.read(tmp, 0, tmp.length)) != -1) {
                baos.write(tmp, 0, nLength);
            }

            // Closes the stream on the success path. The null check after the try closes it again,
            // which FileInputStream tolerates, and that check is the only close when an exception
            // skips this line.
            is.close();
            // Decodes with the platform default charset.
            fileString = new String(baos.toByteArray());
            JSONObject jobj = new JSONObject(fileString);

            ExistJsonfile = true;

            isDebugEnable = (ParseEngine.toString(jobj, "debugEnable").trim()).equalsIgnoreCase("Y") ? true : false;
            Log.v(TAG, "isDebugEnable : " + isDebugEnable);

            isUpdateEnable = (ParseEngine.toString(jobj, "updateEnable").trim()).equalsIgnoreCase("Y") ? true : false;
            Log.v(TAG, "isUpdateEnable : " + isUpdateEnable);

            isTestServer = (ParseEngine.toString(jobj, "testServerEnable").trim()).equalsIgnoreCase("Y") ? true : false;
            Log.v(TAG, "isTestServer : " + isTestServer);

            testDeviceName = (ParseEngine.toString(jobj, "deviceName")).trim();
            Log.v(TAG, "testDeviceName : " + testDeviceName);
            testServerUrl = (ParseEngine.toString(jobj, "serverUrl")).trim();
            Log.v(TAG, "testServerUrl : " + testServerUrl);
            testOspUrl = (ParseEngine.toString(jobj, "ospUrl")).trim();
            Log.v(TAG, "testOspUrl : " + testOspUrl);
            testOspApiUrl = (ParseEngine.toString(jobj, "ospApiUrl")).trim();
            Log.v(TAG, "testOspApiUrl : " + testOspApiUrl);

            isLoadMore = (ParseEngine.toString(jobj, "LoadMore")).trim();
            Log.v(TAG, "isLoadMore : " + isLoadMore);

            testHttpHeaderClientVer = (ParseEngine.toString(jobj, "httpHeaderClientVer")).trim();
            Log.v(TAG, "testHttpHeaderClientVer : " + testHttpHeaderClientVer);
            testMcc = (ParseEngine.toString(jobj, "mcc")).trim();
            Log.v(TAG, "testMcc : " + testMcc);
            testMnc = (ParseEngine.toString(jobj, "mnc")).trim();
            testCsc = (ParseEngine.toString(jobj, "csc")).trim();

            isTestUniqueId = (ParseEngine.toString(jobj, "testUniqueIdEnable").trim()).equalsIgnoreCase("Y") ? true : false;
            Log.v(TAG, "isTestUniqueId : " + isTestUniqueId);

            // Only an exact "N" clears the flag. Calling this method again never sets it back to
            // true.
            if ((ParseEngine.toString(jobj, "isEvergladesLogin").trim()).equals("N")) {
                isEvergladesLogin = false;
            }
            Log.v(TAG, "isEvergladesLogin : " + isEvergladesLogin);

            injectionUrl = (ParseEngine.toString(jobj, "injectionUrl").trim()).equalsIgnoreCase("Y") ? true : false;
            Log.v(TAG, "injectionUrl : " + injectionUrl);

            isEvergladeStage = (ParseEngine.toString(jobj, "isEvergladeStage").trim()).equalsIgnoreCase("Y") ? true : false;
            Log.v(TAG, "isEvergladeStage : " + isEvergladeStage);

            isforceTest = (ParseEngine.toString(jobj, "forceTest").trim()).equalsIgnoreCase("Y") ? true : false;
            Log.v(TAG, "isforceTest : " + isforceTest);

        } catch (FileNotFoundException e) {
            Log.v(TAG, "FileNotFoundException :" + e.getMessage());
        } catch (IOException e) {
            Log.v(TAG, "IOException :" + e.getMessage());
        } catch (JSONException e) {
            Log.v(TAG, "JSONException :" + e.getMessage());
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Evaluated once, when the class is initialized, so every path built from it uses the same
     * storage root for the life of the process.
     */
    public static final String DEFAULT_SDCARD = Environment.getExternalStorageDirectory().getPath();
    private static final String URL_JSON_MAP_FILE_FOR_DEBUG = "urlJsonMapFileForDebug.json";

    /**
     * Builds a map from the "URLFile" array, where each element supplies "url" as the key and
     * "fileName" as the value. A repeated url keeps the last fileName. If the file is missing,
     * fileString stays empty, the JSONObject constructor throws and an empty map is returned. An
     * element without one of the keys stops the loop, but the entries added before it are kept.
     */
    public static HashMap<String, String> URLFileMap() {
        HashMap<String, String> urlFileMapData = new HashMap<String, String>();
        String fileString = "";
        FileInputStream is = null;
        BufferedReader reader = null;

        try {
            is = new FileInputStream(String.format("%s/%s", DEFAULT_SDCARD, URL_JSON_MAP_FILE_FOR_DEBUG));

            try {
                reader = new BufferedReader(new InputStreamReader(is));

                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined again with "\n" because readLine strips the line endings.
                    sb.append(line + "\n");
                }
                fileString = sb.toString();
            } catch (Exception e) {
                Log.d("Buffer Error", "Error converting result " + e.toString());
            } finally {
                if (reader != null) {
                    // Closing the reader also closes the wrapped stream. The outer finally then
                    // closes it again.
                    reader.close();
                }
            }
        } catch (IOException e) {
            Log.d("File Not Found", "input.json not found " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d("Buffer Error", "Error closing the stream " + e.toString());
                }
            }
        }

        try {
            JSONObject jObj = new JSONObject(fileString);

            JSONArray urlFile = jObj.getJSONArray("URLFile");

            // looping through All URL File
            for (int i = 0; i < urlFile.length(); i++) {
                JSONObject c = urlFile.getJSONObject(i);

                String url = c.getString("url");
                String fileName = c.getString("fileName");

                urlFileMapData.put(url, fileName);
            }

        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        return urlFileMapData;
    }

    /**
     * Adds one url/fileName entry to the map file that URLFileMap reads, creating the file on
     * first use.
     */
    public static void writetoJSON(String url, String fileName) {
        FileOutputStream fos = null;
        try {
            File yourFile = new File(String.format("%s/%s", DEFAULT_SDCARD, URL_JSON_MAP_FILE_FOR_DEBUG));

            if (yourFile.exists()) {
                // overwrite the closing "]}" and append a new entry
                RandomAccessFile raf = new RandomAccessFile(yourFile, "rw");
                // Assumes the file ends exactly in "]}" with no trailing newline. Seeking two
                // bytes back overwrites them, so {"URLFile":[{url:"a",fileName:"b"}]} becomes
                // {"URLFile":[{url:"a",fileName:"b"},{url:"c",fileName:"d"}]}.
                long length = yourFile.length() - 2;
                raf.seek(length);
                // The keys url and fileName are written without quotes. The org.json tokenizer
                // used by URLFileMap reads unquoted names as strings.
                String outText = ",{url:\""+url+"\",fileName:\""+fileName+"\"}]}";
                raf.write(outText.getBytes());
                raf.close();
            } else {
                yourFile.createNewFile();
                yourFile.setWritable(true);
                fos = new FileOutputStream(yourFile);

                // A new file starts as the wrapping object with a one-element array, so later
                // appends find the "]}" ending they seek to.
                String outText = "{\"URLFile\":[{url:\""+url+"\",fileName:\""+fileName+"\"}]}";

                fos.write(outText.getBytes());
                fos.flush();
            }

        } catch (IOException e) {
            Log.e("JSON Writer", "Error writing to file " + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("JSON Writer", "Error closing to file output stream " + e.toString());
                }
            }
        }
    }

    /**
     * Returns the whole text of ForceTestResponse/fileName under the storage root, decoded with
     * the default charset. It returns "" when the file cannot be opened or read. Formatting the
     * File with %s uses its path string.
     */
    public static String readFile(String fileName) {
        String result = "";
        FileInputStream is = null;

        try {
            File file = new File(DEFAULT_SDCARD + "/ForceTestResponse");
            is = new FileInputStream(String.format("%s/%s", file, fileName));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[1024];
            byte[] byteData = null;
            int nLength = 0;
            while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                baos.write(byteBuffer, 0, nLength);
            }
            byteData = baos.toByteArray();
            result = new String(byteData);
        } catch (IOException e) {
            Log.v(TAG, "readFile :" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.v(TAG, "readFile :" + e.getMessage());
                }
            }
        }

        return result;
    }

    public static void toLog() {
    }

    /**
     * Shows the toast only when setDebugEnable has set isDebugEnable. Otherwise the call does
     * nothing.
     */
    public static void showDebugToast(Context context, String msg, int duration) {
        if (isDebugEnable == true) {
            Toast.makeText(context, "DBG : " + msg, duration).show();
        }
    }
}
