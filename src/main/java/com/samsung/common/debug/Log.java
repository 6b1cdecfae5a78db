/*
 * Provides tagged logging over android.util.Log.println_native, in two forms: static methods that
 * put TAG_PREFIX in front of each tag, and per-tag instances made by getLog, whose stored tag
 * already carries the prefix. getLog picks a subclass from a LogFilterLevel value. LogAssert and
 * LogEmpty override some methods to do nothing, so those levels drop those calls. Verbose output
 * depends on V_ENABLED. When it is set, text is written as given at VERBOSE priority. When it is
 * clear, text is cut into LIMIT-sized chunks, and each chunk is passed through AES.EC and written
 * at WARN. Helpers also format stack traces and call stacks and write native-heap dumps.
 */
package com.samsung.common.debug;

import android.os.Debug;

import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.common.engine.themesetting.ModelUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {

	/**
	 * Log buffer ids, passed as the first argument of println_native; every call in this class
	 * uses LOG_ID_MAIN.
	 */
	public static final int		LOG_ID_MAIN	 = 0;
	public static final int		LOG_ID_RADIO = 1;
	public static final int		LOG_ID_EVENTS= 2;
	public static final int		LOG_ID_SYSTEM= 3;
	
	/**
	 * Largest chunk length used by v and verbose. For example, a 7000-character message is cut at
	 * [0,3000), [3000,6000) and [6000,7000), giving three log lines.
	 */
	private static final int	LIMIT = 3000;

	// ----------------------------------------------------------------------------
	private static final String TAG_PREFIX = "RH2.C.";

	/**
	 * Public and not final, so it can be changed at runtime. v and verbose read it on each call.
	 * Its starting value comes from ModelUtil.isEngMode when the class loads.
	 */
	public static boolean V_ENABLED = ModelUtil.isEngMode();

	// -------------------------------------
	// Priority constant
	// -------------------------------------
	public static final int VERBOSE = 2;
	/**
	 * These values match android.util.Log's priorities, from VERBOSE 2 through ASSERT 7, so
	 * LogFilterLevel values and println arguments mean the same thing to the platform.
	 */
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;

	// ----------------------------------------------------------------------------
	// for CommonViewer
	// ----------------------------------------------------------------------------
	public static final String CV_TAG = "CommonViewer";

	/**
	 * When V_ENABLED is clear, the message is split into LIMIT-sized chunks. Each chunk is written
	 * at WARN as "{[" + AES.EC(chunk) + "]}". An empty message gives no output, and a null message
	 * throws on msg.length().
	 */
	public static void v(String tag, String msg) {
		if (V_ENABLED) {
			android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.VERBOSE, TAG_PREFIX.concat(tag), msg);
		} else {
			//to print to logcat
			int length = msg.length(); 
		    for (int i = 0; i < length; i += LIMIT) { 
		        final int h = i + LIMIT; 
		        final int l = (h > length) ? length: h; 
		        final String chunk = msg.substring(i, l); 
			android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.WARN, TAG_PREFIX.concat(tag), "{["+AES.EC(chunk)+"]}");
		    }
		}
	}

	/**
	 * In the chunked branch, priority 5 is WARN, and the full stack trace is added after every
	 * chunk rather than only the last one.
	 */
	public static void v(String tag, String msg, Throwable tr) {
		if (V_ENABLED) {
			android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.VERBOSE, TAG_PREFIX.concat(tag), msg + '\n' + getStackTraceString(tr));
		} else {
			int length = msg.length(); 
			for (int i = 0; i < length; i += LIMIT) { 
				final int h = i + LIMIT; 
				final int l = (h > length) ? length: h; 
				final String chunk = msg.substring(i, l); 
			android.util.Log.println_native(LOG_ID_MAIN, 5, TAG_PREFIX.concat(tag), "{["+AES.EC(chunk)+"]}"+'\n' + getStackTraceString(tr));
			}
		}
	}

	/**
	 * d, i, w and e write the whole message in a single call at their own priority, with no
	 * chunking or V_ENABLED check.
	 */
	public static void d(String tag, String msg) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.DEBUG, TAG_PREFIX.concat(tag), msg);
		
	}

	public static void d(String tag, String msg, Throwable tr) {
		// The Throwable overloads append a newline and then getStackTraceString(tr), which is
		// empty for a null tr or for a cause chain that holds an UnknownHostException.
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.DEBUG, TAG_PREFIX.concat(tag), msg + '\n' + getStackTraceString(tr));
		
	}

	public static void i(String tag, String msg) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.INFO, TAG_PREFIX.concat(tag), msg);
		
	}

	public static void i(String tag, String msg, Throwable tr) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.INFO, TAG_PREFIX.concat(tag), msg + '\n' + getStackTraceString(tr));
		
	}

	public static void w(String tag, String msg) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.WARN, TAG_PREFIX.concat(tag), msg);
		
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.WARN, TAG_PREFIX.concat(tag), msg + '\n' + getStackTraceString( tr));
		
	}

	/**
	 * Writes only the trace, so in the cases where getStackTraceString returns "" the log line is
	 * empty.
	 */
	public static void w(String tag, Throwable tr) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.WARN, TAG_PREFIX.concat(tag), getStackTraceString( tr));
	}

	public static void e(String tag, String msg) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.ERROR, TAG_PREFIX.concat(tag), msg);
		
	}
	
	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.ERROR, TAG_PREFIX.concat(tag), msg + '\n' + getStackTraceString( tr));
		
	}

	/**
	 * wtf goes through android.util.Log.wtf instead of println_native, so the platform's own
	 * what-a-terrible-failure handling applies.
	 */
	public static void wtf(String tag, String msg) {
		android.util.Log.wtf(TAG_PREFIX.concat(tag), msg, null);
		
	}

	public static void wtf(String tag, Throwable tr) {
		// Calls tr.getMessage(), so tr must not be null here.
		android.util.Log.wtf(TAG_PREFIX.concat(tag), tr.getMessage(), tr);
	}

	public static void wtf(String tag, String msg, Throwable tr) {
		android.util.Log.wtf(TAG_PREFIX.concat(tag), msg, tr);
		
	}
	
    public static String getStackTraceString(Throwable tr) {
    	//Returns an empty string if an UnknownHostException is anywhere in the cause chain,
    	//otherwise the printed stacktrace of the exception
    	
    	if (tr != null) {
    		// The whole cause chain is checked before anything is printed, so one match anywhere
    		// suppresses the entire trace.
    		for (Throwable t = tr; t != null; t = t.getCause()) {
    			if (t instanceof UnknownHostException) {
    				return "";
    			}
    		}
    	    StringWriter sw = new StringWriter();
    	    PrintWriter pw = new PrintWriter(sw);
    	    // printStackTrace also writes the "Caused by" sections, so the returned text covers
    	    // the full chain.
    	    tr.printStackTrace(pw);
    	    return sw.toString();
    	}
    	return "";
    }
    
	public static String getPrevMethod() {
		// Offset 5 is a fixed depth into the array from Thread.getStackTrace. Calling this through
		// a different number of wrapper frames points at a different frame.
		return getPrevMethod(5);
	}

	public static String getPrevMethod(int offset) {
		StackTraceElement stacks[] = Thread.currentThread().getStackTrace();
		// The array needs at least offset + 1 elements for stacks[offset] to be in range;
		// otherwise the result is "".
		return (stacks.length >= offset+1) ? stacks[offset].toString() : "";
	}

	/**
	 * Appends elements 3 through min(stackDepth, length) (capped at the array's last element),
	 * each with a ">>>" prefix, then a blank line. For stackDepth 6 and a 20-frame stack: count
	 * starts at 6, elements 0–2 fail count + 3 <= 6, elements 3–6 are appended, and count reaches
	 * -1 after element 6, which breaks the loop.
	 */
	public static String getCallStack(int stackDepth) {
		StringBuffer buf = new StringBuffer();
		StackTraceElement stacks[] = Thread.currentThread().getStackTrace();

		int count = Math.min(stackDepth, stacks.length);
		int fixedCount = count;
		if (count > 0) {
			for (StackTraceElement e : stacks) {
				if (count+3 <= fixedCount) {
					buf.append(">>>"+e.toString()+"\n");
				}
				count--;
				if (count < 0) break;
			}
			buf.append("\n\n");

		} else { // if 0 == count
			// Reached when stackDepth is zero or negative.
			return "";
		}

		return buf.toString();
	}

	public static void createMemoryDump() {
		createMemoryDump(""); 
	}

	/**
	 * Writes the native heap allocated, free and total sizes at ERROR, then writes an hprof dump
	 * under /sdcard. The file name ends with the current time formatted as
	 * yyyy_MM_dd__hh_mm_ss_SSS. An IOException from the dump is caught and dropped.
	 */
	public static void createMemoryDump(String TAG) {
		try {
			e(TAG, "NativeHeapAllocatedSize - " + Debug.getNativeHeapAllocatedSize());
			e(TAG, "NativeHeapFreeSize - " + Debug.getNativeHeapFreeSize());
			e(TAG, "NativeHeapSize - " + Debug.getNativeHeapSize());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd__hh_mm_ss_SSS");
			Date currentTime = new Date();
			String currentTimeString = formatter.format(currentTime);
			String filePath = "/sdcard/" + "memory_dump" + "_" + "com_samsung_ebook_reader" + "_" + currentTimeString + ".hprof";
			e(TAG, "Starting dump memory dump to file - " + filePath );
			Debug.dumpHprofData(filePath );
		} catch (IOException e) {
		}
	}
	
	public static int println(int priority, String tag, String msg) {
		// Returns println_native's result. The caller chooses the priority, and the message is not
		// chunked.
		return android.util.Log.println_native(LOG_ID_MAIN, priority, TAG_PREFIX.concat(tag), msg);
	}
	

	private static String getTag(Class<?> clazz) {
		// Produces the same prefix the static methods use, so instance and static output for one
		// name share a tag.
		return TAG_PREFIX + clazz.getSimpleName();
	}

	private static String getTag(String tag) {
		return TAG_PREFIX + tag;
	}

	/**
	 * Maps a level to a subclass. For example, 4 (INFO) gives LogInfo, -1 gives LogEmpty, and an
	 * unlisted value such as 42 falls back to a plain Log.
	 */
	private static Log getLogImpl(String fullTag, int level) {
		Log log;
		switch(level) {
		case LogFilterLevel.NONE : log = new LogEmpty(); break;
		case LogFilterLevel.VERBOSE : log = new Log(fullTag); break;
		case LogFilterLevel.DEBUG : log = new LogDebug(fullTag); break;
		case LogFilterLevel.INFO : log = new LogInfo(fullTag); break;
		case LogFilterLevel.WARN : log = new LogWarn(fullTag); break;
		case LogFilterLevel.ERROR : log = new LogError(fullTag); break;
		case LogFilterLevel.ASSERT : log = new LogAssert(fullTag); break;
		default: log = new Log(fullTag); break;
		}
		
		return log;
	}

	public static Log getLog(String tag, int level) {
		return getLogImpl(getTag(tag), level);
	}

	public static Log getLog(Class<?> clazz, int level) {
		return getLogImpl(getTag(clazz), level);
	}

	public static Log getLog(String tag) {
		// Without a level, the result is a plain Log, with nothing overridden.
		return getLogImpl(getTag(tag), LogFilterLevel.VERBOSE);
	}

	public static Log getLog(Class<?> clazz) {
		return getLogImpl(getTag(clazz), LogFilterLevel.VERBOSE);
	}

	// ----------------------------------------------------------------------------
	public interface LogFilterLevel {
		/**
		 * NONE is outside the priority range and is the only level that yields LogEmpty.
		 */
		public static final int NONE = -1;
		public static final int VERBOSE = Log.VERBOSE;
		public static final int DEBUG = Log.DEBUG;
		public static final int INFO = Log.INFO;
		public static final int WARN = Log.WARN;
		public static final int ERROR = Log.ERROR;
		public static final int ASSERT = Log.ASSERT;
	}

	// ----------------------------------------------------------------------------
	private final String tag;

	/**
	 * Package-private, so instances come from getLogImpl or the subclasses. The tag is expected to
	 * already include TAG_PREFIX, because instance methods do not add it.
	 */
	Log(String tag) {
		this.tag = tag;
	}

	/**
	 * Unlike the static v, this method chunks in both branches, so long messages are split even
	 * when V_ENABLED is set.
	 */
	public void verbose(String msg) {
		//to print to logcat
		int length = msg.length(); 
	    for (int i = 0; i < length; i += LIMIT) { 
	        final int h = i + LIMIT; 
	        final int l = (h > length) ? length: h; 
	        final String chunk = msg.substring(i, l); 
	    
		// V_ENABLED is read again for each chunk.
		if (V_ENABLED) {
			android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.VERBOSE, tag, chunk);
		} else {
			android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.WARN, tag, "{["+AES.EC(chunk)+"]}");
		}
	    }
	}

	public void debug(String msg) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.DEBUG, tag, msg);
		
	}

	public void info(String msg) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.INFO, tag, msg);
		
	}

	public void warn(String msg) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.WARN, tag, msg);
		
	}

	public void error(Throwable ex) {
		// Uses the platform's getStackTraceString, not this class's own.
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.ERROR, tag, android.util.Log.getStackTraceString(ex));
	}

	public void error(String msg) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.ERROR, tag, msg);
		
	}

	public void error(String msg, Throwable ex) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.ERROR, tag, msg+"\n"+android.util.Log.getStackTraceString(ex));
		
	}

	public void failure(Throwable ex) {
		// failure writes at ASSERT through println_native, without going through
		// android.util.Log.wtf.
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.ASSERT, tag, android.util.Log.getStackTraceString(ex));
	}

	public void failure(String msg) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.ASSERT, tag, msg);
		
	}

	public void failure(String msg, Throwable ex) {
		android.util.Log.println_native(LOG_ID_MAIN, android.util.Log.ASSERT, tag, msg+"\n"+android.util.Log.getStackTraceString(ex));
		
	}
}
