/*
 * Shows an image from a URL in an ImageView. It looks in a shared memory bitmap cache first, then
 * a file cache, and downloads over HTTP only when both miss. Loads normally run on a
 * ThreadPoolTask: doInBackground fills both caches, and onPostExecute applies the bitmap only if
 * its key still equals the view's oldKey, so a newer request on the same view wins. A static list
 * of URLs in flight lets tasks with a nonzero key wait for each other instead of fetching the same
 * URL twice. Outcomes go to the optional listener as 0 for success and -1 for failure.
 * initializeAll and shutdownAll set up and tear down the shared caches, HTTP pool and task queue.
 */
package com.sec.readershub.bookshelf.common.view.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.common.engine.cache.BitmapFileCacheProcessor;
import com.sec.readershub.bookshelf.common.engine.cache.BitmapMemoryCacheProcessor;
import com.sec.readershub2.store.common.engine.http.GetHttpClient;
import com.sec.readershub2.store.common.engine.http.HttpClientPoolManager;
import com.sec.readershub2.store.common.engine.http.ResponseHandlerPlus;
import com.sec.readershub2.store.common.engine.os.ThreadPoolTask;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.BufferedHttpEntity;

public class WebImageView extends ImageView {
	private IWebImageListener webImageListner;
	private boolean cache = true;
	/**
	 * Key of the latest cached request; a finished task's result is shown only if its key string
	 * matches this value. Null until a cached load starts.
	 */
	private AtomicInteger oldKey;
	/**
	 * webUrl and defaultImage are kept so onDraw can fetch the image again after its bitmap was
	 * recycled.
	 */
	private String webUrl;
	private int defaultImage;

	/**
	 * Set by the two-argument setWebAsyncImage while its centered placeholder shows; cleared when
	 * a result arrives.
	 */
	private boolean loadAnimation = false;
	private boolean isFadeAnimtaion = false;
	
	// URLs currently being downloaded, so the same image is not fetched twice at once
	private static CopyOnWriteArrayList<String> downloadingImage = new CopyOnWriteArrayList<String>();
	/**
	 * One handler shared by every view. It buffers the whole response body into a byte array
	 * whatever the status code. It stores the status on this shared instance, or 0 when there is
	 * no response or status line.
	 */
	private static ResponseHandlerPlus<byte[]> httpResponseHandler = new ResponseHandlerPlus<byte[]>() {
		private static final int buffer = 2048;

		@Override
		public byte[] handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
			byte[] bs = null;
			
			if (response == null) {
				setResponseCode(0);
				return null;
			}
			
			final BufferedHttpEntity entity = new BufferedHttpEntity(response.getEntity());
			
			if(response.getStatusLine() != null) {
				setResponseCode(response.getStatusLine().getStatusCode());
			}
			else setResponseCode(0);
			
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final BufferedOutputStream out = new BufferedOutputStream(bos, buffer);
			final InputStream in = entity.getContent();
			try {
				copy(in, out);
				out.flush();
				bs = bos.toByteArray();
			} finally {
				// Releases the entity and closes every stream even when the copy throws; a failed
				// close is only logged.
				entity.consumeContent();
				try {
					in.close();
				} catch (IOException e) {
					Log.i("ReadersHubClient", "ResponseHandlerPlus close fail", e); //$NON-NLS-1$
				}
				try {
					out.close();
				} catch (IOException e) {
					Log.i("ReadersHubClient", "ResponseHandlerPlus close fail", e); //$NON-NLS-1$
				}
				try {
					bos.close();
				} catch (IOException e) {
					Log.i("ReadersHubClient", "ResponseHandlerPlus close fail", e); //$NON-NLS-1$
				}
			}
			return bs;
		}

		private void copy(final InputStream in, final OutputStream out) throws IOException {
			final byte[] b = new byte[buffer];
			int read;
			while ((read = in.read(b)) != -1) {
				out.write(b, 0, read);
			}
		}
	};
		
	public interface IWebImageListener {
		public void onWebImageLoaded(View view, int resultCode);
	}

	public WebImageView(Context context) {
		super(context);
		init();
		this.setDrawingCacheEnabled(true);
	}
	
	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		oldKey = null;
	}
	
	/**
	 * A recycled bitmap cannot be drawn, so it is fetched again through setWebImage with a new
	 * time-based key. With no URL to fetch, or with no drawable at all, nothing is drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		BitmapDrawable bd = (BitmapDrawable)getDrawable();
		if(bd != null) {
			Bitmap bt = bd.getBitmap();
			if(bt != null && bt.isRecycled()) {
				if(webUrl == null)
					return;
				else
					setWebImage(webUrl, defaultImage);
			}
			
			super.onDraw(canvas);
		}
	}
	
	/**
	 * Shows default_image centered as a placeholder and sets loadAnimation so the first result
	 * resets the scale type.
	 */
	public void setWebAsyncImage(String url, int default_image){
		this.loadAnimation = true;
		setImageResource(default_image);
		setScaleType(ScaleType.CENTER);
		if(Log.V_ENABLED)
			Log.v("Test", "setWebAsyncImage : " + url);
		setWebAsyncImage(url);
	}

	public void setFadeInAnimation(boolean isFadeAnimtaion){
		this.isFadeAnimtaion = isFadeAnimtaion;
	}
	
	private void doFadeInAnimation(){
	}
	
	/**
	 * Loads url with key 0, which is not enrolled in the duplicate-download check. With caching
	 * off, GetHttpClient.executeAsync fetches the bytes and its done callback decodes them at full
	 * size. A null url reports -1 at once.
	 */
	public void setWebAsyncImage(String url){
		
		webUrl = url;
		if(url == null)
		{
			clearAnimation();
			invokeWebImageLister(-1);
		}
		else {
			startLoading();
			
			if (cache){
				// Key 0 matches the "0" string the task carries back, so onPostExecute applies the
				// result.
				oldKey = new AtomicInteger(0);			
				asyncLoadBitmapFromCache(url, 0, -1, 0,0, false);
			}
			else {
				new GetHttpClient<byte[]>(URI.create(url), null, httpResponseHandler) {
					
					@Override
					public void done(byte[] result) {
						if(loadAnimation){
							loadAnimation = false;
							clearAnimation();
							setScaleType(ScaleType.FIT_XY);
						}
						
						int nResultCode = 0;
						Bitmap bitmap = null;
						try{
							// A decode that runs out of memory leaves bitmap null, which is
							// reported as -1.
							bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);	
						}catch (OutOfMemoryError e) {
							if(Log.V_ENABLED)
								e.printStackTrace();
						}
						
						if (bitmap != null) {
							setImageBitmap(bitmap);	
							if(isFadeAnimtaion)
								doFadeInAnimation();
						} else {
							nResultCode = -1 ;
							setScaleType(ScaleType.CENTER);
						}
						stopLoading();
						invokeWebImageLister(nResultCode);
					}
				}.executeAsync();
			}	
		}
	}
	
	/**
	 * Starts the background's frame animation after 500 ms, and only if the background is an
	 * AnimationDrawable at that moment.
	 */
	public void startLoading(){
		postDelayed(new Runnable(){
			@Override
			public void run() {
				Drawable backImage = getBackground();
				if(backImage != null && backImage instanceof AnimationDrawable){
					((AnimationDrawable)backImage).start();
				}				
			}
		}, 500);
	}
	
	public void stopLoading(){
		Drawable backImage = getBackground();
		if(backImage != null && backImage instanceof AnimationDrawable){
			((AnimationDrawable)backImage).stop();
			// The background is removed after stopping, so a later startLoading finds no animation
			// to start.
			setBackgroundDrawable(null);
		}				
	}
	
	/**
	 * A cached bitmap is shown at once with result 0. Otherwise default_image is shown, or the
	 * image is cleared when default_image is not positive, and the load goes to the background.
	 * With caching off, the image is downloaded on the calling thread and decoded at full size. A
	 * null or empty url shows default_image and reports -1.
	 */
	public void setWebImage(String url, int default_image, int error_image, int key, int width, int height) {
		webUrl = url;
		defaultImage = default_image;
		
		if (url == null || url.length() == 0) {
			setImageResource(default_image);
			invokeWebImageLister(-1);
			return;
		}
		
		if (cache){
			// Stored before the lookup, so any older task still running for this view finds a
			// different key and leaves the image alone.
			oldKey = new AtomicInteger(key);			
			Bitmap bm = BitmapMemoryCacheProcessor.getInstance().getBitmap(url);
			if (bm == null){
				// A file-cache hit is copied into the memory cache so the next lookup for it stays
				// in memory.
				bm = BitmapFileCacheProcessor.getInstance().getBitmap(url);
				if(bm != null){
					BitmapMemoryCacheProcessor.getInstance().offerBitmap(url, bm);
				}
			}
			
			if (bm != null && !bm.isRecycled()){
				setImageBitmap(bm);	
				invokeWebImageLister(0);
				if(isFadeAnimtaion)
					doFadeInAnimation();
			} else {
				if (default_image > 0) 
					setImageResource(default_image);
				else
					setImageBitmap(null);
				asyncLoadBitmapFromCache(url, key, error_image, width, height, true);
			}
		}
		else {
			setImageResource(default_image);
						
			URI uri = parsingURI(url);
			
			if(uri == null) {
				// A url without a scheme, such as "covers/1.png", shows error_image and makes no
				// request.
				setImageResource(error_image);				
			} else {
				
				// On an exception the default image stays and the listener is not called.
				try {
					byte[] data = GetHttpClient.get(URI.create(url), httpResponseHandler);
					
					Bitmap bm = decodeByteArray(data, false);
					
					if (bm != null) {
						setImageBitmap(bm);
						if(isFadeAnimtaion)
							doFadeInAnimation();
					} else {
						setImageResource(error_image);
					}
				} catch (IOException e) {
					Log.i("ReadersHubClient", "Http IOException : ", e); //$NON-NLS-1$
				} catch (RuntimeException e) {
					Log.i("ReadersHubClient", "Http Critical RuntimeException : ", e); //$NON-NLS-1$
				}
			}
		}	
	}
	
	public void setWebImage(String url, int default_image, int error_image, int key) {
		setWebImage(url, default_image, error_image, key, 0, 0);
	}
	
	public void setWebImage(String url, int default_image, int key) {
		setWebImage(url, default_image, default_image, key);
	}
	
	public void setWebImage(String url, int default_image) {
		// The key is System.nanoTime() modulo 10,000,000, so it lies within ±9,999,999 and is
		// usually nonzero, which enrolls the load in the duplicate-download check.
		setWebImage(url, default_image, (int)(System.nanoTime() % 10000000));
	}
	
	public void setWebImage(String url) {
		setWebImage(url, -1, (int)(System.nanoTime() % 10000000));
	}
	
	private static URI parsingURI(String url) {
		URI uri;

		try {
			uri = new URI(url);
			// A relative string parses without error but has no scheme, so it is rejected the same
			// way as a syntax error.
			if (uri.getScheme() == null) {
				throw new URISyntaxException(url, "URI Scheme is null");
			}
		} catch (URISyntaxException e) {
			Log.i("ReadersHubClient", "URISyntaxException " + e); //$NON-NLS-1$
			uri = null;
		}
		
		return uri;
	}
	
	/**
	 * key and error_image travel to the task as strings and come back in BitmapAndKey, where
	 * onPostExecute compares the key string with oldKey. isSample turns on size-based subsampling
	 * in decodeByteArray.
	 */
	private void asyncLoadBitmapFromCache(String url, int key, int error_image, int width, int height, boolean isSample) {
		ThreadPoolTask<String, BitmapAndKey> task = new ThreadPoolTask<String, BitmapAndKey>() {
			protected BitmapAndKey doInBackground(String... params) {
				final String url = params[0];
				if (url == null || url.length() == 0) {
					return new BitmapAndKey(null, params[1], Integer.parseInt(params[2]), url);
				}
					
				Bitmap bm = BitmapMemoryCacheProcessor.getInstance().getBitmap(url);
				if (bm == null) {
					bm = BitmapFileCacheProcessor.getInstance().getBitmap(url);
					if (bm != null)
						BitmapMemoryCacheProcessor.getInstance().offerBitmap(url, bm);
				}
				
				if (bm == null) {
					URI uri = parsingURI(url);
					if(uri == null) {
						return new BitmapAndKey(null, params[1], Integer.parseInt(params[2]), url);
					}

					boolean ok = true;
					// Only nonzero keys take part in the duplicate check. If another task is
					// already downloading this URL, this one waits for it and reads the cache,
					// and downloads the image itself if the cache still misses.
					if (key != 0){
						ok = downloadingImage.addIfAbsent(url);
					}
					if (!ok){
						// Waiting on the list's monitor pairs with the notifyAll in the owner's
						// finally block. An interrupt stops the wait and falls through to the
						// cache lookups.
						synchronized (downloadingImage) {
							while (downloadingImage.contains(url)) {
								try {
									downloadingImage.wait();
								} catch (InterruptedException e) {
									break;
								}
							}
						}
						bm = BitmapMemoryCacheProcessor.getInstance().getBitmap(url);
						if (bm == null)
							bm = BitmapFileCacheProcessor.getInstance().getBitmap(url);
					}
					if (ok || bm == null){
						try {
							byte[] data = GetHttpClient.get(uri, null, httpResponseHandler);
							
							bm = decodeByteArray(data, isSample);	
							if(bm != null) { 
								// Saved to the file cache with the view's current width and height
								// and offered to memory, so waiting tasks find it after the
								// notify.
								BitmapFileCacheProcessor.getInstance().putBitmap(url, bm, width, height);
								BitmapMemoryCacheProcessor.getInstance().offerBitmap(url, bm);
							}						
						} catch (IOException e) {
							Log.i("ReadersHubClient", "Http IOException : ", e); //$NON-NLS-1$
						} catch (RuntimeException e) {
							Log.i("ReadersHubClient", "Http Critical RuntimeException : ", e); //$NON-NLS-1$
						}
						finally{
							// Only the task that added the URL removes it and wakes the waiters,
							// and it does so even when the download or decode failed.
							if (key != 0 && ok) {
								synchronized (downloadingImage) {
									downloadingImage.remove(url);
									downloadingImage.notifyAll();
								}
							}
						}
					}					
				}
				
				return new BitmapAndKey(bm, params[1], Integer.parseInt(params[2]), url);
			}

			// Runs whether or not the key matches: the loading animation stops and the listener is
			// called. It gets 0 when the result was stale or its bitmap was recycled, and -1 only
			// when the current request got no bitmap.
			protected void onPostExecute(BitmapAndKey result) {
				int nResultCode = 0; 
				clearAnimation();				
				if(loadAnimation)
					loadAnimation = false;
				setScaleType(ScaleType.FIT_XY);
			
				// only apply the result if no newer request has replaced it
				if (result != null && oldKey != null && result.key.equals("" + oldKey.get())) { //$NON-NLS-1$
					if ( result.bitmap == null) {
						nResultCode = -1;
						if (result.error_image > 0)
							setImageResource(result.error_image);
					} else {
						if (!result.bitmap.isRecycled()) {
							setImageBitmap(result.bitmap);
							nResultCode = 0;
						}
					}						
				}
				
				stopLoading();
				invokeWebImageLister(nResultCode);
			}
		};
		
		try{
			// If the pool rejects the task, the queue is cleared and this request gets neither a
			// result nor a listener call.
			task.execute(url, key + "", error_image + ""); //$NON-NLS-1$ //$NON-NLS-2$
		}catch (RejectedExecutionException e) {
			ThreadPoolTask.clearQueue();
		}
	}	
	
	/**
	 * Byte-size threshold for subsampling. For example, 25,000,000 bytes with isSample gives
	 * inSampleSize 25,000,000 / 10,000,000 = 2.
	 */
	private int IMG_SAMPLE_SIZE = 10000000;
	
	/**
	 * When setResizeImage has set both sizes, data over 10,000 bytes replaces inSampleSize with
	 * len / 10,000 (45,000 bytes gives 4), and the bitmap is then scaled to width by height. Null
	 * data or an OutOfMemoryError returns null.
	 */
	private Bitmap decodeByteArray(byte[] data, boolean isSample) {

		Bitmap bitmap = null;
		
		if(data != null){
			int len = data.length;
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			if(isSample){
				if(len > IMG_SAMPLE_SIZE){
					int s = len / IMG_SAMPLE_SIZE;
					options.inSampleSize = s;
				}
			}else{
				options.inSampleSize = 1;
			}
			
			try{
				if (width == 0 || height == 0) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, len, options);
				} else {
					if (len > 10000)
						options.inSampleSize = len / 10000;
					
					bitmap = BitmapFactory.decodeByteArray(data, 0, len, options);
					if (bitmap != null)
						bitmap = resizeBitmapImage(bitmap);
				}
			}catch (OutOfMemoryError e) {
				if(Log.V_ENABLED)
					e.printStackTrace();
			}
		}
		
		return bitmap;
	}
	
	private void invokeWebImageLister(int nResultCode) {
		if (webImageListner != null)
			webImageListner.onWebImageLoaded(this, nResultCode);
	}
	
	public void setWebImageListner(final IWebImageListener webImageListner) {
		this.webImageListner = webImageListner;
	}
	
	public void removeWebImageListner() {
		webImageListner = null;
	}
	
	public void setCache(boolean cache) {
		this.cache = cache;
	}
	
	public static void refreshCache() {
		BitmapFileCacheProcessor.getInstance().refreshCache();
	}

	/**
	 * Sets up the file cache in the app's cache directory, then the HTTP client pool with the
	 * server version string and language code, then the memory cache.
	 */
	public static void initializeAll(Context c) {
		BitmapFileCacheProcessor.getInstance().initialize(c.getCacheDir());
		HttpClientPoolManager.getInstance().initialize(getVersionName(c), getLanguageCode(c));
		
		BitmapMemoryCacheProcessor.getInstance().initialize();
	}
	
	/**
	 * Shuts down the same shared singletons and drops any queued load tasks.
	 */
	public static void shutdownAll() {
		BitmapMemoryCacheProcessor.getInstance().shutdown();
		HttpClientPoolManager.getInstance().shutdown();
		BitmapFileCacheProcessor.getInstance().shutDown();
		ThreadPoolTask.clearQueue();
	}
	
	/**
	 * Carries a task's bitmap back together with the key and error image of the request that
	 * started it.
	 */
	private static class BitmapAndKey {
		public Bitmap bitmap;
		public String key;
		public int error_image;
		
		public BitmapAndKey(Bitmap bitmap, String key, int error_image, String url) {
			this.bitmap = bitmap;
			this.key = key;
			this.error_image = error_image;
		}		
	}
	
	/**
	 * Target size for decoded bitmaps; 0 in either value means decoding without scaling.
	 */
	private int width = 0;
	private int height = 0;
	
	/**
	 * Never scales up: each target is first lowered to the source size and written back to the
	 * field. A 100×300 source with a 200×200 target yields 100×200, and later decodes use width
	 * 100.
	 */
	public Bitmap resizeBitmapImage(Bitmap source) {
		
		if (source.getWidth() < width)
			width = source.getWidth();
		
		if (source.getHeight() < height)
			height = source.getHeight();
		
		return Bitmap.createScaledBitmap(source, width, height, true);
	}
	
	public void setResizeImage(int w, int h) {
		width = w;
		height = h;
	}
	
	/**
	 * Builds the background from the bottom height rows of the current bitmap, flipped vertically;
	 * a 300-row bitmap with height 60 flips rows 240 to 299. It then clears the foreground image
	 * so only the reflection shows.
	 */
	public void setBookImgReflection(int height) {
		setScaleType(ScaleType.FIT_XY);
		if (getDrawable() != null) {
			Bitmap bm = ((BitmapDrawable)getDrawable()).getBitmap();
			if (bm != null) {
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
				
				bm = Bitmap.createBitmap(bm, 0, bm.getHeight() - height, 
						bm.getWidth(), height, matrix, false);
				
				Drawable drawable = new BitmapDrawable(bm);
				setBackgroundDrawable(drawable);
			}
			
			if (getBackground() != null)
				setImageBitmap(null);			
		}
	}
	
	private static String getVersionName(Context context) {
		String server_version = context.getResources().getString(R.string.st_server_version);
		if(Log.V_ENABLED)
			Log.v("ReadersHubClient", "Http_header_serverVersion : " + server_version); //$NON-NLS-1$
		return server_version;
	}
	
	/**
	 * Returns language_COUNTRY when it is in the list and only the language otherwise: en with US
	 * gives "en_US", de with DE gives "de".
	 */
	private static String getLanguageCode(Context context) {
	   
	    String lang_arr[] = {"zh_HK", "zh_CN", "zh_TW", "en_GB", "en_US", "fr_CA", "fr_FR", "pt_BR", "pt_PT",
	    						"es_US", "es_ES", "ar_AE"};
	    
	    String lang_code = context.getResources().getConfiguration().locale.getLanguage();
	    String country_code = context.getResources().getConfiguration().locale.getCountry();
	    String languageCode = lang_code + "_" + country_code;
	    
	    String resultCode = lang_code;
	    for(int i=0; i<lang_arr.length; i++){
	    	if(lang_arr[i].equals(languageCode))
	    		resultCode = lang_arr[i];
	    }
	    
		if(Log.V_ENABLED)
			Log.v("ReadersHubClient", "Http_header_languageCode : " + resultCode); //$NON-NLS-1$

	    return resultCode;
	}
	
	public boolean getLoadAnimation(){
		return this.loadAnimation;
	}
}
