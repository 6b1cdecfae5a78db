/*
 * Downloads one news issue over HTTP into a temporary file under mPath and renames it once the
 * body is complete. In the normal mode run() requests a byte Range from downloaded, validates the
 * XML header at the start of the first block, strips it, and copies the rest through
 * PolledInputStream while broadcasting start, progress, finish, cancel and error intents. The
 * JAXml mode, started by downloadJAXml() on a new thread, skips the Range and header check and
 * reports status through mHandler instead of observers. Failed attempts rerun run() through
 * error(); pause(), cancel() or a matching bus event stop copying by changing status.
 */
package com.sec.readershub.news.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.exceptionutil.NewsDownloadException;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.notification.event.BookshelfBookUpdateEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// CP NewsIssue Download Class
public class Download extends Observable implements Runnable, ReadersHubMessages
{
	private static final String TAG = "Download";
	/**
	 * Storage is checked again each time more than this many bytes have been written since the
	 * last check; with full 1024-byte reads that happens after 5121 reads, since 5120 reads give
	 * exactly this amount.
	 */
	private static final int INTERVAL_MEMORY_CHECK_SIZE = 5242880;		// 5MB
	/**
	 * Extra keys for the broadcast intents; FILE, TOTAL and RECEIVED are used by constant below,
	 * while the other keys appear as the same literal strings.
	 */
	public static final String FILE = "FILE_NAME";
    public static final String TOTAL = "FILE_SIZE";
    public static final String RECEIVED = "RECEIVED_BYTE";
    public static final String KEY = "KEY";
    public static final String STORE = "STORE";
    public static final String PRODUCTID = "PRODUCTID";
    public static final String CPCODE = "CPCODE";
    public static final String TYPE = "TYPE";
    public static final String DATE = "DATE";
    public static final String TITLE = "TITLE";
    public static final String COVER_IMG = "COVER_IMG";
    public static final String MAXCOUNT = "MAXCOUNT";
    public static final String CURRENTCOUNT = "CURRENTCOUNT";

    /**
     * Status codes; STATUSES lines up with codes 0 to 4, and TIMEOUT also serves as the retry
     * limit in error().
     */
    public static final int DOWNLOADING = 0;
    public static final int PAUSED = 1;
    public static final int COMPLETE = 2;
    public static final int CANCELLED = 3;
    public static final int ERROR = 4;
    public static final int TIMEOUT = 5;

    /**
     * Size of the read buffer, which also bounds the first block that must hold the DRM header.
     */
    private static final int MAX_BUFFER_SIZE = 1024;
    /**
     * Free external storage below this ends the download; it is checked before writing starts and
     * again after each INTERVAL_MEMORY_CHECK_SIZE bytes.
     */
    private static final long MIN_MEMORY_AVAILABLE = 100 * 1024 * 1024;	// 100MB
    private static final String ND_FILTER = "NewsDownFilter";

    public static final String[] STATUSES = {
        "Downloading",
        "Paused",
        "Complete",
        "Cancelled",
        "Error"
    };

    /**
     * Attempts counted by error(); forcing it to TIMEOUT makes the next error() give up without a
     * retry.
     */
    private int cntRetry = 0;
    public static TextView mProgress;
    private URL url; // download URL
    private int size; // size of download in bytes
    /**
     * Also the Range start and the file seek offset, so a resumed run continues where the last one
     * stopped.
     */
    private int downloaded; // number of bytes downloaded
    /**
     * Starts as COMPLETE; download(), resume() and downloadJAXml() switch it to DOWNLOADING, and
     * the copy loop in run() continues only while it stays DOWNLOADING.
     */
    private int status; // current status of download
    /**
     * Random id sent as KEY on every broadcast so receivers can tell downloads apart.
     */
    String mKey = UUID.randomUUID().toString();
    /**
     * Selects the JAXml mode: no Range, no header check, no bus attachment, and Handler messages
     * instead of observers.
     */
    boolean mIsJAXmlDownload = false;
    Handler mHandler = null;
    Context mContext;
    String mSDPath;
    String mPath;
    String mFilename;
    String mDate;
    String mPublisher;
    String mTemporaryFilename;
    boolean mIsPDFDownload;	// whether this is a PDF download
    /**
     * Reset at the start of each run() and set once START_DOWNLOAD has been broadcast; error()
     * sends its detailed error broadcast only while it is false.
     */
    boolean isStartMessageSent;
    String mPdfFileName;
    /**
     * Message taken from the DRM header; it keeps its value across checkDRMHeader calls.
     */
    String errorMessage;
    private int mMaxCount;
    private int mCurrentCount;

    /**
     * Uses the four-argument init, which does not attach to the MessageBus; mHandler is only read
     * by stateChanged() in JAXml mode.
     */
    public Download(Context ctx, URL url, String p_path, String p_filename, Handler p_Handler)
    {
    	Log.i(TAG, "[CONSTRUCTOR] Download(Context context, URL url, String path, String filename, Handler handler)");
    	mIsPDFDownload = false;
		mHandler = p_Handler;
		init(ctx, url, p_path, p_filename);
	}

    public Download(Context ctx, URL url, String p_path, String p_date, String p_publisher)
    {
    	mIsPDFDownload = false;
        init(ctx, url, p_path, p_date, p_publisher);
    }
    
    public Download(Context ctx, URL url, String p_path, String sdPath, String p_date, String p_publisher)
    {
    	mSDPath = sdPath;
    	mIsPDFDownload = false;
    	init(ctx, url, p_path, p_date, p_publisher);
    }
    
    /**
     * Sets mIsPDFDownload, so a cancelled run sends no DOWNLOAD_CANCEL broadcast; the PDF name
     * also becomes the fallback file name in setFileName().
     */
    public Download(Context ctx, URL url, String p_path, String p_date, String p_publisher, String p_pdf, boolean isPdfDownload, int p_maxCount, int p_currentCount)
    {
    	mIsPDFDownload = true;
    	init(ctx, url, p_path, p_date, p_publisher, p_pdf, p_maxCount, p_currentCount);
    }

    /**
     * Keeps the given name as mFilename because setFileName() leaves it unchanged in JAXml mode;
     * size -1 marks the total as unknown.
     */
    private void init(Context ctx, URL url, String p_path, String p_filename)
    {
    	mContext = ctx;
    	this.url = url;
    	size = -1;
    	downloaded = 0;
    	status = COMPLETE;
    	cntRetry = 0;
    	mPath = p_path;
    	mDate = null;
    	mPublisher = null;
    	mFilename = p_filename;
    }
    
    // Starts a download without DRM header check on a new thread.
    public void downloadJAXml()
    {
		// Runs once per object: the flag is also the JAXml mode switch, so a second call starts no
		// second thread.
		if ( mIsJAXmlDownload == false )
		{
			mIsJAXmlDownload = true;
			// An earlier cancel is kept, so run() neither renames the file nor reports completion,
			// and its finally block deletes the temporary file.
			if (status != CANCELLED) {
				status = DOWNLOADING;
			}
	
			Thread localThread = new Thread(this);
			localThread.start();
		}
    }
    
    /**
     * Attaching lets onBookshelfBookUpdateEvent cancel this download; run() detaches in its
     * finally block.
     */
    public void init(Context ctx, URL url, String p_path, String p_date, String p_publisher)
    {
    	mContext = ctx;
    	this.url = url;
    	size = -1;
    	downloaded = 0;
    	status = COMPLETE;
    	cntRetry = 0;
    	mPath = p_path;
    	mDate = p_date;
    	mPublisher = p_publisher;
    	MessageBus.attach(this);
    }

    public void init(Context ctx, URL url, String p_path, String p_date, String p_publisher, String p_pdf, int p_maxCount, int p_currentCount)
    {
    	init(ctx, url, p_path, p_date, p_publisher);
    	mPdfFileName = p_pdf;
    	mMaxCount = p_maxCount;
    	mCurrentCount = p_currentCount;
    }
    
    public String getUrl()
    {
        return url.toString();
    }

    public int getSize()
    {
        return size;
    }

    public int getProgress()
    {
        // Widens to long before multiplying, since 30,000,000 bytes times 100 would pass the int
        // limit; 500 of 2000 bytes gives 25. Returns 0 while size is still -1.
        return size > 0 ? (int) ((long) downloaded * 100 / size) : 0;
    }

    public int getStatus()
    {
        return status;
    }

    public void pause()
    {
        status = PAUSED;
        stateChanged();
    }

    /**
     * Reattaches because run() detaches on every exit, then runs the download on the calling
     * thread, continuing from downloaded.
     */
    public void resume()
    {
        status = DOWNLOADING;
        stateChanged();
        if(false == mIsJAXmlDownload)
        	MessageBus.attach(this);
        download();
    }

    /**
     * Only sets the status; a running copy loop sees it on its next pass and exits.
     */
    public void cancel()
    {
        status = CANCELLED; // cancel download
        stateChanged();
    }

    /**
     * With cntRetry starting at 0, ordinary failures rerun run() nested inside the failing call up
     * to four times; the fifth failure, or any failure after cntRetry was forced to TIMEOUT, sets
     * ERROR.
     */
    private void error(String p_message)
    {
        cntRetry++;
        if(cntRetry < TIMEOUT)
        {
            Log.d(TAG, "retry to connect..." + cntRetry);
            run();
        }
        else
        {
            Log.d(TAG, "connecting error...");
            status = ERROR;
            stateChanged();
            
            if(isStartMessageSent == false) {
            	if (p_message == null || p_message.isEmpty()) {
            		p_message = "Some Dowload Error!";
            	}
            	String pdfPath = null;
            	if(mPdfFileName != null) {
            		// Example: publisher P, date D and PDF name f.pdf give mNewsDir followed by
            		// "/.PD/pdf/f.pdf".
            		pdfPath = DirectoryManager.mNewsDir+"/."+ mPublisher + mDate + "/pdf/" + mPdfFileName;
            	}
				 Intent intent = new Intent( "com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer" );
				 intent.putExtra("KEY", mKey)
				    	.putExtra("CPCODE", mPublisher)
				    	.putExtra("TYPE", "News")
				    	.putExtra("DATE", mDate);
				 intent.putExtra("ERROR_MSG", p_message);
				 intent.putExtra("PDF_PATH", pdfPath);
				 mContext.sendBroadcast(intent);
			 }
        }
    }
    
    /**
     * Progress broadcast with total and received bytes; run() calls it on every 101st chunk of the
     * copy loop.
     */
    public void report()
    {
		 mContext.sendBroadcast(new Intent( "com.sec.readershub.ACTION.DOWNLOADING.Viewer" )
		    	.putExtra("KEY", mKey)
		    	.putExtra("CPCODE", mPublisher)
		    	.putExtra(TOTAL, size)
		    	.putExtra(RECEIVED, downloaded)
		    	.putExtra("DATE", mDate)
		    	.putExtra("MAXCOUNT", mMaxCount)
		    	.putExtra("CURRENTCOUNT", mCurrentCount));
    }
    
    // Start or resume download.
    public void download()
    {
        if (status != CANCELLED) {
        	status = DOWNLOADING;
        }

        // Runs on the calling thread, not a new one.
        run();
    }

    /**
     * Sets mFilename from the response before the temporary name is derived; JAXml mode keeps the
     * constructor's name.
     */
    private void setFileName(HttpURLConnection connection) {
        if(false == mIsJAXmlDownload) {
            String disposition = connection.getHeaderField("content-disposition");
            if (disposition == null) {
                // case: server doesn't transfer headerfield('content-disposition')
                if(mPdfFileName != null) {
                    mFilename = mPdfFileName;
                } else {
                    mFilename = mPublisher + mDate + ".zip";
                }
            } else {
                // Takes the text after the last '='; "attachment; filename=a/b/issue.zip" becomes
                // "issue.zip" once getName() below drops the directory part.
                int index = disposition.lastIndexOf('=');
                if(index >= 0) {
                    // case: server transfer headerfield with fileName.
                    mFilename = disposition.substring(index + 1);
                    // filter for stopping String process by server bug
                    mFilename = new File(mFilename).getName();
                    // An empty name, "." or ".." names no usable file in mPath, so the fallback
                    // name is used.
                    if (mFilename.length() == 0 || ".".equals(mFilename) || "..".equals(mFilename)) {
                        if(mPdfFileName != null) {
                            mFilename = mPdfFileName;
                        } else {
                            mFilename = mPublisher + mDate + ".zip";
                        }
                    }
                } else {
                    // case: to prevent from wrong building fileName.
                    if(mPdfFileName != null) {
                        mFilename = mPdfFileName;
                    } else {
                        mFilename = mPublisher + mDate + ".zip";
                    }
                }
            }
        }
        // Data is written under this name and only renamed to mFilename after a complete download.
        mTemporaryFilename = mFilename + ".tmp";
    }
    
    // Download file.
    @Override
    @SuppressLint("UseValueOf")
    public void run()
    {
        RandomAccessFile file = null;// file save.
        InputStream stream = null;
        isStartMessageSent = false;
        String filename = null;
        
        try
        {
            // Open connection to URL.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if(false == mIsJAXmlDownload)
            {
                // Specify what portion of file to download.
            	Log.d(TAG,"set properties: " + new Integer(downloaded).toString());
                // Requests only the bytes after those already saved; a 206 partial response still
                // passes the 2xx check below.
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }

            connection.connect();

            // Make sure response code is in the 200 range.
            if (connection.getResponseCode() / 100 != 2)
            {
                // Any code outside 200 to 299, such as 404 or 416, counts as a failed attempt and
                // goes to error() for a retry.
                Log.d(TAG," connection filed...invaild response code("+new Integer(connection.getResponseCode()).toString()+")");
                error(null);
                return;
            }

            // Check for valid content length.
            int contentLength = connection.getContentLength();
            if (contentLength < 1)
            {
                // A missing (-1) or zero length is also treated as a retryable failure.
                Log.d(TAG," connection filed...invaild content length("+new Integer(contentLength).toString()+")");
                error(null);
                return;
            }

            // Recorded only from the first response; later ranged responses report only the
            // remaining bytes and must not replace the total.
            if (size == -1)
            {
                size = contentLength;
                stateChanged();
            }
            
            // Check if enough space is available to download
            if(FileManager.getAvailableExternalMemorySize() < MIN_MEMORY_AVAILABLE) {
            	// Forcing cntRetry to TIMEOUT makes error() give up at once instead of retrying
            	// while storage is short.
            	cntRetry = TIMEOUT;
            	error(null);
            	return;
            }

            setFileName(connection);
            filename = mPath + "/" + mTemporaryFilename;

            // Collapses a doubled slash when mPath ends with '/': "/n/" + "/" + "x.tmp" gives
            // "/n/x.tmp".
            filename = filename.replace("//", "/");
            
            // A JA xml download always starts from an empty file.
            if(mIsJAXmlDownload == true) {
                File fairlyheader = new File(filename);
                if(fairlyheader.exists()==true) {
                    fairlyheader.delete();
                }
            }
            // Set up output file.
            file = new RandomAccessFile(filename, "rw");

            // Seek to the end of file to resume download.
            file.seek(downloaded);

            stream = connection.getInputStream();
            byte[] buffer = new byte[MAX_BUFFER_SIZE];
            int read;

            int downMem = 0;
            if(false == mIsJAXmlDownload)
            {
            	// Fills the whole 1024-byte buffer before checking unless the stream ends first,
            	// so the header parser sees as much of the first block as it can.
            	read = stream.read(buffer);
            	while (read > 0 && read < buffer.length) {
            		int n = stream.read(buffer, read, buffer.length - read);
            		if (n == -1) {
            			break;
            		}
            		read += n;
            	}
            	// Nothing read means no header can be checked; this counts as a retryable failure.
            	if (read == -1 || read == 0) {
            		Log.d(TAG, " Error occured while checking a DRM header.");
    				error(null);
    				return;
    			}
            	
				// A non-zero RESULT throws NewsDownloadException, which the catch below turns into
				// a final error without retry.
				checkDRMHeader(new ByteArrayInputStream(buffer));
				
				// Title for the start broadcast: the PDF name unchanged, otherwise the name cut at
				// its last ".zip", so "PD.zip" becomes "PD".
				String title;
				if(null != mPdfFileName){
					title = mFilename;
				} else {
					int lastindex = mFilename.lastIndexOf(".zip");
					title = lastindex < 0 ? mFilename : mFilename.substring(0, lastindex) ;
				}
				
				mContext.sendBroadcast(new Intent( "com.sec.readershub.ACTION.START_DOWNLOAD.Viewer" )
						.putExtra("KEY", mKey)
						.putExtra("TITLE", title)
						.putExtra("TYPE", "News")
						.putExtra("FILE_SIZE", size)
						.putExtra(FILE, mPath + "/" + mFilename)
						.putExtra("DATE", mDate)
						.putExtra("CPCODE", mPublisher)
						.putExtra("MAXCOUNT", mMaxCount)
				    	.putExtra("CURRENTCOUNT", mCurrentCount));
				isStartMessageSent = true;
				
				// Index of the line feed that ends the header; content starts one byte after it. A
				// header ending in '>' CR LF at bytes 37 to 39 gives 39, so with 1024 bytes read
				// the content buffer holds 984.
				int offsetOfTheEndOfDRMHeader = getOffsetOfTheEndOfDRMHeader(buffer);

				byte[] contentBuffer = new byte[read - offsetOfTheEndOfDRMHeader - 1];

				// skip the zero bytes that follow the DRM header
				int index = 0;
				// Drops the zero bytes right after the header; once a non-zero byte is seen every
				// later byte, zeros included, is kept, and index counts how many were copied.
				boolean flag = false;
				for (int i = 0; i < contentBuffer.length; i++) {
					if (buffer[i + offsetOfTheEndOfDRMHeader + 1] != 0 || flag) {
						flag = true;
						contentBuffer[index++] = buffer[i + offsetOfTheEndOfDRMHeader + 1];
					}
				}
				file.write(contentBuffer, 0, index);
				downloaded += read;
				stateChanged();
				
				int nCountForReport = 0;
				// Read from server into buffer.
				PolledInputStream pi=new PolledInputStream(stream, contentLength-read, 5000);
				// pause(), cancel() or an error status ends the loop on its next pass.
				while (status == DOWNLOADING)
	            {
					try
					{
						read = pi.read(buffer);
						if (read == -1 || read == 0) {
							break;
						}
					}
	                catch (IOException e)
	                {
	                	if(Log.V_ENABLED) e.printStackTrace();
	                	// A read timeout from PolledInputStream lands here and ends the attempt
	                	// without retry; the status check after the loop then sends the error
	                	// broadcast.
	                	status = ERROR;
	                    stateChanged();
	                    break;
	                }
	
	                // Write buffer to file.
	                file.write(buffer, 0, read);
	                downloaded += read;
	                downMem += read;
	                stateChanged();
	
		            // The counter runs from 0 to 100, so report() fires on every 101st chunk.
		            if (nCountForReport == 100) {
		            	nCountForReport = 0;
		            	report();
		            } else {
		            	nCountForReport++;
		            }
		            
		            // Control the available storage size, download would be stopped when the storage has no space.
		            if(downMem > INTERVAL_MEMORY_CHECK_SIZE) {
		            	downMem = 0;
		            	
		            	if(FileManager.getAvailableExternalMemorySize() < MIN_MEMORY_AVAILABLE) {
		            		status = ERROR;
		            		stateChanged();
		            		break;
		            	}
		            }
	            }
            }
            else
            {
            	// JAXml mode always rewrites from byte 0 and reads until contentLength bytes have
            	// been counted.
            	downloaded = 0 ;
            	file.seek(downloaded);

            	do
            	{
					read = stream.read(buffer);
					file.write(buffer, 0, read);
					downloaded += read;
				} while (downloaded < contentLength);
            }
            // Change status to complete if this point was reached because downloading has finished.
            if (status == DOWNLOADING)
            {
                Log.d(TAG, "Download Complete!!");
                
                // Renames the temporary file to the path that was sent as FILE_NAME in the start
                // broadcast.
                FileManager.move(mPath+"/"+mTemporaryFilename, mPath+"/"+mFilename); 	// 임시파일 -> 원본파일
                
                if(false == mIsJAXmlDownload)
                {
                	mContext.sendBroadcast(new Intent( "com.sec.readershub.ACTION.FINISH_DOWNLOAD.Viewer" )
	                	.putExtra("KEY", mKey)
	                	.putExtra("CPCODE", mPublisher)
	                	.putExtra("DATE", mDate)
	                	.putExtra("MAXCOUNT", mMaxCount)
				    	.putExtra("CURRENTCOUNT", mCurrentCount));
                    status = COMPLETE;
                    Thread.sleep(500);
                }
                else
                {
                	status = COMPLETE;
                }
                stateChanged();
            }
            else if(status == CANCELLED )
            {
            	if(!mIsPDFDownload)	// PDF download 도중 cancel된 경우에는 메세지 보내지 않기
            	{
            		if( false == mIsJAXmlDownload )
            		{
            			mContext.sendBroadcast(new Intent( "com.sec.readershub.ACTION.DOWNLOAD_CANCEL" )
                    	.putExtra("KEY", mKey)
                    	.putExtra("CPCODE", mPublisher)
                    	.putExtra("DATE", mDate));
                	}
            	}
            }
            else if(status == ERROR)
            {
            	 // Reached after a read timeout or low storage in the copy loop; unlike the
            	 // broadcast in error(), this one carries no ERROR_MSG or PDF_PATH.
            	 if(false == mIsJAXmlDownload)
                   {
                   	mContext.sendBroadcast(new Intent( "com.sec.readershub.ACTION.DOWNLOADING_ERROR.Viewer" )
    	                	.putExtra("KEY", mKey)
    	                	.putExtra("CPCODE", mPublisher)
    	                	.putExtra("DATE", mDate));
                   }
            }
        }
        catch (NewsDownloadException e) {
        	 // A header the server rejected is final, so retries are skipped and the server's
        	 // message is passed on.
        	 cntRetry = TIMEOUT;
             error(e.getMessage());
        }
        catch (Exception e)
        {
        	if(Log.V_ENABLED)
        		e.printStackTrace();
            // Any other failure, a non-numeric RESULT included, is retried through error().
            error(e.getMessage());
        }
        finally
        {
        	if (file != null)
            {
                try
                {
    				file.close();
    				// Keeps the partial file only when paused, so a later resume() can continue
    				// from downloaded; cancelled or failed attempts delete it.
    				if (status != COMPLETE && status != PAUSED && filename != null) {
    					new File(filename).delete();
    				}
                }
                catch (Exception e)
                {

                }
            }

            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {

                }
            }
            // Pairs with the attach in init() and resume(); JAXml downloads never attach.
            if(false == mIsJAXmlDownload)
            	MessageBus.detach(this);
        }
    }

    /**
     * Input stream that waits for data up to a timeout and stops after contentLength bytes.
     * */
	public class PolledInputStream extends InputStream {

		private InputStream input;
		private long timeout;
		/**
		 * Number of bytes this stream may return; read(byte[], int, int) returns -1 once
		 * readLength reaches it.
		 */
		private int contentLength;
		private int readLength;

		public PolledInputStream(InputStream input, long timeout) {
			this(input, -1, timeout);
		}

		public PolledInputStream(InputStream input, int contentLength, long timeout) {
			this.input = input;
			this.timeout = timeout;
			this.contentLength = contentLength;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.InputStream#available()
		 */
		@Override
		public int available() throws IOException {
			return input.available();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.InputStream#close()
		 */
		@Override
		public void close() throws IOException {
			input.close();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.InputStream#mark(int)
		 */
		@Override
		public void mark(int readlimit) {
			input.mark(readlimit);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.InputStream#markSupported()
		 */
		@Override
		public boolean markSupported() {
			return input.markSupported();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.InputStream#read()
		 */
		@Override
		public int read() throws IOException {
			waitForAvailable();
			return input.read();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.InputStream#read(byte[])
		 */
		@Override
		public int read(byte[] b) throws IOException {
			return read(b, 0, b.length);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.InputStream#read(byte[], int, int)
		 */
		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (readLength >= contentLength) {
				return -1;
			}
			waitForAvailable();
			// Requests at most the count available() reports after the wait, which is at least
			// one.
			int available = available();
			int read = input.read(b, off, Math.min(len, available));
			readLength += read;
			return read;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.InputStream#reset()
		 */
		@Override
		public void reset() throws IOException {
			input.reset();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.InputStream#skip(long)
		 */
		@Override
		public long skip(long n) throws IOException {
			return input.skip(n);
		}

		/**
		 * Monitors the stream to determine if at least some bytes are available
		 * for reading within a certain time.
		 * 
		 * @throws IOException
		 *             if the data did not become available within the set
		 *             timeout period
		 */
		private void waitForAvailable() throws IOException {
			// Polls available() every 500 ms; with the 5000 ms timeout used by run(), about ten
			// polls pass before the IOException. Interrupts are swallowed, so only data or the
			// deadline ends the wait.
			long timeoutTime = System.currentTimeMillis() + timeout;
			while (available() == 0) {
				if (System.currentTimeMillis() > timeoutTime) {
					throw new IOException("input timed out");
				}
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ignore) {
				}
			}
		}
	}

	@MessageBusCallback("ReadersHubMessages.BOOKSHELF_BOOK_UPDATE_EVENT")
	public void onBookshelfBookUpdateEvent( BookshelfBookUpdateEvent _event )
	{
		// Cancels only for a NEWS cancel action whose cpcode and date equal this download's
		// publisher and date; an event with any null field is ignored.
		String action = _event.getAction();
		ContentsEnums.Genre genre = _event.getGenre();
		String cpCode = _event.getCpcode();
		String date = _event.getDate();
		if ((action != null) && (genre != null) && (cpCode != null) && ( date != null ) )
		{
			if (( genre.equals( ContentsEnums.Genre.NEWS ) ) && action.equals( "com.sec.readershub.ACTION.DOWNLOAD_CANCEL" ) && cpCode.equals(this.mPublisher) && date.equals(this.mDate))
			{
				cancel();
			}
		}
	}
    
    /**
	 * Returns the offset of the line feed that ends the DRM header,
	 * searched within the first 50 bytes, or 0 if it is not found.
	 */
	int getOffsetOfTheEndOfDRMHeader(byte[] p_byte) {
		// Searches at most the first 50 bytes for '>' followed by CR (13) and LF (10) and returns
		// the LF's index; the i < len - 2 test keeps both look-ahead reads in range. A mismatch
		// leaves i past the bytes already examined.
		int len = 50 < p_byte.length ? 50 : p_byte.length;

		for (int i = 0; i < len; i++) {
			if (p_byte[i] == '>') {
				if (i < len - 2) {
					if (p_byte[++i] == 13) {
						if (p_byte[++i] == 10) {
							return i;
						}
					}
				}
			}
		}
		return 0;
	}

	/*
	 * Parses the DRM header and throws if its RESULT code is not 0.
	 * */
	void checkDRMHeader(InputStream p_is) throws NewsDownloadException {
		String result = null;
		try {
			// Uses the default pull parser with namespace handling turned off.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
			factory.setNamespaceAware(false);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(p_is, null);
			int eventType = xpp.getEventType();
			while (true) {
				// Skips events until a RESULT start tag; reaching the end of the document without
				// one ends the loop, and the header passes.
				if (eventType != XmlPullParser.START_TAG || !"RESULT".equalsIgnoreCase(xpp.getName())) {
					if (eventType != XmlPullParser.END_DOCUMENT) {
						eventType = xpp.next();
						continue;
					}
					break;
				}

				result = xpp.nextText();
				// An empty RESULT is rejected with a fixed message.
				if (result == null || result.length() == 0) {	// Error
					errorMessage = "CP Server Error";
		              throw new NewsDownloadException(20000, errorMessage);
		        } else {
					if (0 != Integer.parseInt(result)) {
						// DESCRIPTION is read only when it is the very next event after RESULT;
						// otherwise errorMessage keeps its earlier value.
						int nResult = Integer.parseInt(result);
						// error
						if (xpp.next() == XmlPullParser.START_TAG && "DESCRIPTION".equalsIgnoreCase(xpp.getName())) {
							result = xpp.nextText();
							errorMessage = result;
						}
						Log.e(TAG, errorMessage + " <CODE>" + nResult);
						if (errorMessage != null && !errorMessage.isEmpty()) {
							// keep only the part after the last '['
							if(errorMessage.getBytes()[0] == '[') {
								// Keeps the text after the last '[' up to the last ')', or up to
								// the end when no ')' follows: "[code1][Try later)" becomes "Try
								// later".
								int start = errorMessage.lastIndexOf("[") + 1;
								int end = errorMessage.lastIndexOf(")");
								errorMessage = errorMessage.substring(start, end >= start ? end : errorMessage.length());
							}
						}
						throw new NewsDownloadException(20000, errorMessage);
					} else {
						// RESULT 0 means the header passed.
						break;
						// success
					}
				}
			}

		} catch (XmlPullParserException xe) {
			// Parse failures are only logged, so an unparsable header lets the download continue.
			if (Log.V_ENABLED) xe.printStackTrace();
		} catch (IOException ie) {
			if (Log.V_ENABLED) ie.printStackTrace();
		}
	}

    // Notify observers that this download's status has changed.
    private void stateChanged()
    {
        // Normal mode notifies Observable observers; JAXml mode sends the status code as the what
        // of a Handler message, and sends nothing without a Handler.
        if(false == mIsJAXmlDownload)
        {
        	setChanged();
        	notifyObservers();
        }
        else
        {
            if( mHandler != null)
            {
                Message msg = mHandler.obtainMessage( status );
                mHandler.sendMessage( msg );
            }
        }
    }
}
