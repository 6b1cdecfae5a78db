// Stand-in for the device maker's framework class android.util.secutil.Log (a log that its
// Android keeps out of user builds). Forwards to android.util.Log.
package android.util.secutil;

public final class Log {

    private Log() {
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
