/*
 * An ImageView that shows images fetched by URL in one of two ways. With caching on, it checks a
 * memory cache and then a file cache, and loads misses on a thread-pool task. With caching off, it
 * fetches the bytes over HTTP and decodes them when the fetch returns. Every setWebImage overload
 * ends in the eight-argument form; setWebImageCrop follows the same route but blurs, scales and
 * center-crops what it shows. A static list of in-flight URLs lets concurrent keyed requests for
 * one URL wait for the first download instead of repeating it. Each request stores its key in
 * oldKey, and a finished task touches the image only while that key still matches.
 */
package com.sec.widget.WebImageView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.cache.BitmapFileCacheProcessor;
import com.sec.readershub2.store.common.engine.cache.BitmapMemoryCacheProcessor;
import com.sec.readershub2.store.common.engine.http.GetHttpClient;
import com.sec.readershub2.store.common.engine.http.HttpClientPoolManager;
import com.sec.readershub2.store.common.engine.http.ResponseHandlerPlus;
import com.sec.readershub2.store.common.engine.os.ThreadPoolTask;
import com.sec.readershub2.store.detail.main.BitmapUtils;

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
  /**
   * Carries a task result from doInBackground to onPostExecute. It holds the decoded bitmap (null
   * on any failure), the request key as text for comparison with oldKey, and the error drawable
   * id.
   */
  private static class BitmapAndKey {

    public BitmapAndKey(Bitmap bitmap, String key, int error_image, String url) {
      this.bitmap = bitmap;
      this.key = key;
      this.error_image = error_image;
    }

    public Bitmap bitmap;
    public String key;
    public int error_image;
  }

  /**
   * Holds the context of the most recently constructed view: every constructor overwrites it, and
   * getMXContext returns it.
   */
  private static Context mxContext = null;
  /**
   * Shown when setWebAsyncImage gets no URL or its uncached decode fails, and passed as the error
   * image by setWebAsyncImage.
   */
  public static final int NO_IMAGE = com.sec.readershub2.store.R.drawable.transparent_img;
  /**
   * URLs that a keyed cache task is downloading. addIfAbsent claims a URL, and the same list is
   * the monitor that waitForDownload and endDownload synchronize on.
   */
  private static CopyOnWriteArrayList<String> downloadingImage = new CopyOnWriteArrayList<String>();

  /**
   * One handler instance is shared by the requests of every view. It reads the whole response body
   * into a byte array and records the status code, or 0 when there is no response or no status
   * line, through setResponseCode. It returns null only for a null response.
   */
  private static com.sec.readershub2.store.common.engine.http.ResponseHandlerPlus<byte[]> httpResponseHandler = new com.sec.readershub2.store.common.engine.http.ResponseHandlerPlus<byte[]>() {

    // Sets both the read chunk in copy and the BufferedOutputStream buffer to 2048 bytes.
    private static final int buffer = 2 * 1024;

    @Override
    public byte[] handleResponse(HttpResponse response)
        throws ClientProtocolException, IOException {
      byte[] bs;
      if (response == null) {
        setResponseCode(0);
        bs = null;
      } else {
        // BufferedHttpEntity holds the content in memory, so getContent below can be read to the
        // end regardless of the underlying stream.
        final BufferedHttpEntity entity = new BufferedHttpEntity(response.getEntity());
        if (response.getStatusLine() != null) {
          setResponseCode(response.getStatusLine().getStatusCode());
        } else {
          setResponseCode(0);
        }
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final BufferedOutputStream out = new BufferedOutputStream(bos, buffer);
        InputStream in = null;
        try {
          in = entity.getContent();
          copy(in, out);
          // The flush must come before toByteArray; otherwise up to 2048 bytes still held in the
          // BufferedOutputStream would be missing from the result.
          out.flush();
          in.close();
          bs = bos.toByteArray();
        } finally {
          // The finally block runs on success and on a read failure alike, so the entity is
          // consumed in both cases.
          entity.consumeContent();
          // Close failures are only logged, so a close error does not replace the result being
          // returned.
          try {
            out.close();
            if (in != null) {
              in.close();
            }
          } catch (IOException e) {
            com.samsung.common.debug.Log.i("ReadersHubStore",
                "ResponseHandlerPlus close fail" + e.toString());
          }
          try {
            bos.close();
            if (in != null) {
              in.close();
            }
          } catch (IOException e) {
            com.samsung.common.debug.Log.i("ReadersHubStore",
                "ResponseHandlerPlus close fail" + e.toString());
          }

        }
      }
      return bs;
    }

    // Copies chunks until read returns -1, then closes the input itself.
    private void copy(InputStream in, OutputStream out) throws IOException {
      int len;
      final byte[] b = new byte[buffer];
      while (-1 != (len = in.read(b))) {
        out.write(b, 0, len);
      }
      in.close();
    }
  };

  /**
   * The placeholder from the last setWebImage or setWebImageCrop call; onDraw passes it back in
   * when it reloads a recycled bitmap.
   */
  private int defaultImage;

  /* 웹에 있는 원본 이미지 요소 */
  private String webUrl;

  /**
   * Key of the newest cached request for this view; a task's result is applied only when its key
   * text equals this value. It stays null until the first cached request, and while it is null
   * onPostExecute leaves the image unchanged.
   */
  private AtomicInteger oldKey;

  /**
   * True by default, which selects the cache and thread-pool path; false makes each call fetch
   * directly over HTTP.
   */
  private boolean cache = true;

  /**
   * Set by setWebAsyncImage(url, default_image) while the loading animation runs, and cleared by
   * the first result that arrives.
   */
  private boolean loadAnimation = false;

  private boolean bBackgroundImage = false;
  
  /**
   * setImageBitmap adds an overlay only when exactly one of this flag and hasDetailEffectImage is
   * set. With both set, or neither, the bitmap is shown plain.
   */
  private boolean hasEffectImage = false;
  
  private boolean hasDetailEffectImage = false;

  /**
   * Passes the density from setWebImageCrop to the crop task's onPostExecute, which cannot take it
   * as an argument.
   */
  private float density_crop = 0;
  
  private boolean isFadeAnimtaion = false;
  
  /**
   * A byte-length divisor for decodeByteArray(data, true). Data longer than this is decoded with
   * inSampleSize set to length divided by it, so 25,000,000 bytes gives 2.
   */
  private int IMG_SAMPLE_SIZE = 10000000;
  
  /**
   * Target size set by setResizeImage. When both are non-zero, decodeByteArray(data, isSample)
   * scales through resizeBitmapImage, which can lower them, and setWebImageCrop passes them to the
   * crop task as the file-cache size.
   */
  private int width = 0;
  private int height = 0;    

  public static Context getMXContext() {
    return mxContext;
  }

  /**
   * With oldKey null, no finished task can match a key before the first cached request sets it.
   */
  private void init() {
    oldKey = null;
  }

  /**
   * Only this constructor turns on the drawing cache.
   */
  public WebImageView(Context context) {
    super(context);
    init();
    this.setDrawingCacheEnabled(true);
    mxContext = context;
  }

  public WebImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
    mxContext = context;
  }

  public WebImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
    mxContext = context;
  }

  public void addBorder() {
    // The 2-pixel padding on each side leaves room for the border background to show around the
    // image.
    setPadding(2, 2, 2, 2);
    setBackgroundResource(R.drawable.webimageview_border);
  }

  /**
   * Finds the bitmap behind the drawable, using layer 0 when setImageBitmap built a LayerDrawable,
   * and reloads from webUrl if that bitmap was recycled. With a null drawable nothing is drawn.
   * The casts require the drawable, or its first layer, to be a BitmapDrawable.
   */
  @Override
  protected void onDraw(Canvas canvas) {

    BitmapDrawable bd = null;
    if (this.getDrawable() instanceof LayerDrawable) {
      bd = (BitmapDrawable) ((LayerDrawable) this.getDrawable()).getDrawable(0);
    } else {
      bd = (BitmapDrawable) this.getDrawable();
    }
    if (bd != null) {
      Bitmap bt = bd.getBitmap();
      if (bt != null && bt.isRecycled() == true) {
        // A recycled bitmap is loaded again from its URL before drawing.
        if (webUrl == null)
          return;
        // The reload goes through setWebImage(url, default_image), which makes a fresh time-based
        // key, so any earlier task still pending for this view no longer matches.
        setWebImage(webUrl, defaultImage);
      }
      super.onDraw(canvas);
    }
  }

  /**
   * Shows default_image centered under the content_loading animation, then starts a cached load.
   * loadAnimation tells the result handlers to stop the animation and switch to FIT_XY.
   */
  public void setWebAsyncImage(String url, int default_image) {
    com.samsung.common.debug.Log.e("ReadersHubStore", "[setWebAsyncImage(arg 3)] URL : " + url);
    loadAnimation = true;
    this.setImageResource(default_image);

    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.content_loading);
    this.startAnimation(animation);
    // CENTER keeps the placeholder at its own size while loading; both result handlers later
    // switch the scale type to FIT_XY.
    this.setScaleType(ScaleType.CENTER);
    if (Log.V_ENABLED) {
      Log.v("Test", "setWebAsyncImage : " + url);
    }
    setWebAsyncImage(url);
  }

  public void setFadeInAnimation(boolean isFadeAnimtaion) {
    this.isFadeAnimtaion = isFadeAnimtaion;
  }
  
  /**
   * Clearing the animation in onAnimationEnd detaches the finished fade from the view.
   */
  private void doFadeInAnimation() {
	  Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
	  this.startAnimation(animation);

	  animation.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			WebImageView.this.clearAnimation();
		}
      });
  }  
  
  /**
   * Loads with key 0, error image NO_IMAGE and no target size. Because the key is 0, the task
   * skips the in-flight URL list, so it neither waits for nor blocks other downloads of the same
   * URL.
   */
  public void setWebAsyncImage(String url) {
    com.samsung.common.debug.Log.e("ReadersHubStore", "[setWebAsyncImage] URL : " + url);
    this.webUrl = url;
    if (url == null) {
      clearAnimation();
      this.setImageResource(NO_IMAGE);
      // A null URL shows NO_IMAGE and reports -1 to the plain listener only.
      invokeWebImageLister(-1);
    } else {
      startLoading();
      if (cache) {
        // Setting oldKey to 0 matches the key passed just below, so this view accepts that task's
        // result.
        oldKey = new AtomicInteger(0);
        asyncLoadBitmapFromCache(url, 0, 0, NO_IMAGE, 0, 0, false);
      } else {
        // The uncached fetch is decoded at full size in done; an undecodable result shows NO_IMAGE
        // centered and reports -1.
        new GetHttpClient<byte[]>(URI.create(url), null, httpResponseHandler) {
          @Override
          public void done(byte[] result) {

            // Only the first result after setWebAsyncImage(url, default_image) stops the loading
            // animation and switches to FIT_XY.
            if (loadAnimation) {
              loadAnimation = false;

              clearAnimation();
              
              WebImageView.this.setScaleType(ScaleType.FIT_XY);
            }
            
            Bitmap bitmap = null;
            int nResultCode = 0;
            
            try {
              // decodeByteArray returns null for data it cannot decode, and an OutOfMemoryError is
              // caught, so either failure leaves bitmap null.
              bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
            } catch (OutOfMemoryError e) {
              if (Log.V_ENABLED) {
                e.printStackTrace();
              }
            }
            if (bitmap != null) {
              WebImageView.this.setImageBitmap(bitmap);
              
              if (isFadeAnimtaion)
            	  doFadeInAnimation();              
            } else {
              nResultCode = -1;
              WebImageView.this.setScaleType(ScaleType.CENTER);
              WebImageView.this.setImageResource(NO_IMAGE);
            }
            stopLoading();
            invokeWebImageLister(nResultCode);
          }
        }.executeAsync();
      }
    }
  }
  
  public void startLoading() {
	  // Starts the background loading animation after a short delay.
	  postDelayed(new Runnable() {
		public void run() {
		  // Only an AnimationDrawable background is started; any other background is left as it
		  // is.
		  Drawable backImage = getBackground();
		  if (backImage != null && (backImage instanceof AnimationDrawable)) {
		    ((AnimationDrawable) backImage).start();
		  }			
		}
	  }, 500);
  }
  
  public void stopLoading() {
      // Stops an animated background and removes it. A later startLoading then has nothing to
      // start until a new AnimationDrawable background is set.
      Drawable backImage = getBackground();
      if (backImage != null && (backImage instanceof AnimationDrawable)) {
        ((AnimationDrawable) backImage).stop();                    
        setBackgroundDrawable(null);
      }	  
  }

  public void setHasEffectImage(boolean hasEffectImage) {
	this.hasEffectImage = hasEffectImage;  
  }
  
  private boolean getHasEffectImage() {
	return this.hasEffectImage;
  }
  
  
  public void setDetailHasEffectImage(boolean hasEffectImage) {
		this.hasDetailEffectImage = hasEffectImage;  
  }
  
  /**
   * Draws an effect selector over the bitmap in a LayerDrawable, with the bitmap as layer 0, when
   * exactly one of the two effect flags is set; onDraw depends on that layer order.
   */
  @Override
  public void setImageBitmap(Bitmap bitmap) {
	Drawable[] layers = null; 
    if (getHasEffectImage() && !hasDetailEffectImage) {
      Resources resources = getResources();
      layers = new Drawable[] {
              new BitmapDrawable(getResources(), bitmap),
              resources.getDrawable(R.drawable.webimageview_effect_selector) 
      };
      LayerDrawable layerDrawable = new LayerDrawable(layers);
      setImageDrawable(layerDrawable);
    } else if (!getHasEffectImage() && hasDetailEffectImage) {
    	Resources resources = getResources();
    	layers = new Drawable[] {
    			new BitmapDrawable(getResources(), bitmap),
    			resources.getDrawable(R.drawable.webimageview_detail_effect_selector)
    	};
    	LayerDrawable layerDrawable = new LayerDrawable(layers);
		setImageDrawable(layerDrawable);
    } else {
      super.setImageBitmap(bitmap);          
    }
  }

  /**
   * Forwards with isUrlCheck false, so results go to IWebImageListener.
   */
  public void setWebImage(String url, int default_image, int error_image, int key, int width, int height) {
	  setWebImage(url, default_image, error_image, key, width, height, false);
  }
  
  /**
   * Forwards with isFisrtDefaultShow false, so the default image is not shown before the cache
   * lookup.
   */
  public void setWebImage(String url, int default_image, int error_image, int key, int width, int height, boolean isUrlCheck) {
	  setWebImage(url, default_image, error_image, key, width, height, isUrlCheck, false);
  }
  
  /**
   * Checks the memory cache and then the file cache at width by height on the calling thread,
   * copying a file hit into memory. A hit is shown and reported as 0 before this method returns. A
   * miss shows the default image and starts the background load with the same key. isUrlCheck
   * sends results with the URL and bitmap to IWebImageWithUrlListener instead of
   * IWebImageListener.
   */
  public void setWebImage(String url, int default_image, int error_image, int key, int width, int height, boolean isUrlCheck, boolean isFisrtDefaultShow) {
	    com.samsung.common.debug.Log.i("ReadersHubStore", "[setWebImage] URL : " + url);
	    webUrl = url;
	    defaultImage = default_image;
	    
	    // The resource name of default_image decides whether the adult mark is added. It stays
	    // empty when the id is not found, as with -1 from setWebImage(url), and then no mark is
	    // drawn.
	    String res = "";
	    try {
	      res = getResources().getResourceName(default_image);
	    } catch (Resources.NotFoundException e) {
	      e.printStackTrace();
	    }
	    // A null or empty URL only shows default_image and reports -1.
	    if (url == null || url.length() == 0) {
	      setImageResource(default_image);
	      if (isUrlCheck)
	    	  invokeWebImageListener(-1, url, null);
	      else
	          invokeWebImageLister(-1);
	    } else {
	      if (isFisrtDefaultShow)
	        setImageResource(default_image);
	      if (cache) {
	        // The new key replaces oldKey before the lookup, so an older task still pending for
	        // this view is ignored when it finishes.
	        oldKey = new AtomicInteger(key);
	        Bitmap bm = BitmapMemoryCacheProcessor.getInstance().getBitmap(url);
	        if (bm == null) {
	          bm = BitmapFileCacheProcessor.getInstance().getBitmap(url, width, height);
	          if(bm != null)
	            BitmapMemoryCacheProcessor.getInstance().offerBitmap(url, bm);
	        }
	        // A default_image of 0 or less, such as the -1 from setWebImage(url), clears the image
	        // instead of setting a resource.
	        if (bm == null || bm.isRecycled()) {
	          if (default_image > 0) {
	            setImageResource(default_image);
	          } else {
	            setImageBitmap(null);
	          }
	          asyncLoadBitmapFromCache(url, key, default_image, error_image, width, height, true, isUrlCheck);
	        } else {
	          // A default image whose resource name contains adult gets the mark drawn at the
	          // right edge of a copy scaled to the WebImage_Bitmap dimensions.
	          if(res.contains("adult")) {
	            Bitmap bm2 = BitmapFactory.decodeResource(getResources(), com.sec.readershub2.store.R.drawable.thumbnail_tag_adult_01);
	            overlayMark(bm, bm2, 0, 0);
	            this.setImageBitmap(overlayMark(bm, bm2, 0, 0));
	          } else {
	            this.setImageBitmap(bm);
	          }
          
	          if (isUrlCheck)
	            invokeWebImageListener(0, url, bm);
	          else
	            invokeWebImageLister(0);
	          // If set Fade-in animation, do it.
	          if (this.isFadeAnimtaion)
	        	  doFadeInAnimation();	          
	        }
	      } else {
	        // Without the cache the fetch runs on a background task and the decode on the main
	        // thread when it returns. A URL without a scheme shows error_image without any request.
	        setImageResource(default_image);
	        // parsingURI only checks the string here; the request itself is built with URI.create
	        // from the same string.
	        URI uri = parsingURI(url);
	        if (uri == null) {
	          // An unusable URL shows error_image in place of default_image, and no listener is
	          // called.
	          setImageResource(error_image);
	        } else {
	          new GetHttpClient<byte[]>(URI.create(url), null, httpResponseHandler) {
	           @Override
	           public void done(byte[] data) {
	          try {
	            // With isSample false the data is decoded unsampled, unless setResizeImage gave
	            // both sizes. In that case data over 10000 bytes is sampled by length/10000 and
	            // the result is then resized.
	            Bitmap bm = decodeByteArray(data, false);
	            if (bm != null) {
	              WebImageView.this.setImageBitmap(bm);	    		  
	              if (isFadeAnimtaion)
	            	  doFadeInAnimation();	              
	            } else {
	              setImageResource(error_image);
	            }
        	} catch (RuntimeException e) {
	            com.samsung.common.debug.Log.i("ReadersHubStore", "Http Critical RuntimeException : " + e.toString());
        	}
	           }

	           @Override
	           public void throwError(Exception e) {
	            com.samsung.common.debug.Log.i("ReadersHubStore", "Http IOException : " + e.toString());
              com.samsung.common.debug.Log.i("ReadersHubStore", "[setWebImage IOException] URL : " + url);
              // A request error shows error_image and reports -1 to the listener that isUrlCheck
              // selects.
              setImageResource(error_image);
              if (isUrlCheck)
                invokeWebImageListener(-1, url, null);
              else
                invokeWebImageLister(-1);
	           }
	          }.executeAsync();
	        }
	      }
	    }
	  }  
  
  /**
   * Works like setWebImage, but what it shows is blurred, scaled 5x and center-cropped by
   * resizeCropBitmap. The caches keep the bitmap before that step, and the file lookup takes no
   * size. No path here calls IWebImageWithUrlListener.
   */
  public void setWebImageCrop(String url, final int default_image, int error_image, int key, float density) {
    com.samsung.common.debug.Log.e("ReadersHubStore", "[setWebImageCrop] url : " + url);
    webUrl = url;
    defaultImage = default_image;
    if (url == null || url.length() == 0) {
      setImageResource(default_image);
      invokeWebImageLister(-1);
    } else {
      if (cache) {
        oldKey = new AtomicInteger(key);
        Bitmap bm = BitmapMemoryCacheProcessor.getInstance().getBitmap(url);
        if (bm == null) {
          bm = BitmapFileCacheProcessor.getInstance().getBitmap(url);
          if(bm != null)
            BitmapMemoryCacheProcessor.getInstance().offerBitmap(url, bm);
        }
        if (bm == null || bm.isRecycled()) {
          if (default_image > 0) {
            setImageResource(default_image);
          } else {
            setImageBitmap(null);
          }
          // The density waits in density_crop for the task. A later crop call on the same view
          // overwrites it before an earlier task finishes.
          density_crop = density;
          // width and height are the setResizeImage fields; the task uses them only for the size
          // it writes to the file cache.
          asyncLoadBitmapFromCacheCrop(url, key, error_image, width, height, true);
        } else {
           // On a cache hit the image is blurred, cropped and reported as 0 synchronously.
           Bitmap blurredBmp = BitmapUtils.createBlurredBitmap(bm);
           resizeCropBitmap(blurredBmp, density);
           bBackgroundImage = true;
           invokeWebImageLister(0);             
           if (this.isFadeAnimtaion)
        	   doFadeInAnimation();           
        }
      } else {
        setImageResource(default_image);
        URI uri = parsingURI(url);
        if (uri == null) {
          setImageResource(error_image);
        } else {
          new GetHttpClient<byte[]>(URI.create(url), null, httpResponseHandler) {
           @Override
           public void done(byte[] data) {
          try {
            Bitmap bm = decodeByteArray(data, false);
            // A failed decode is only logged: the default image stays and no listener is called.
            if(bm == null) {
              Log.e("ImageCrop", "bm != null");
            } else {
              // Uncached path: scaled 5x, then a density-sized window is cut from the center.
              // There is no fallback if the window is larger than the scaled image: createBitmap
              // throws and the default image stays.
              int width = bm.getWidth()*5;
              int height = bm.getHeight()*5;
              
              Bitmap sizingBmp = Bitmap.createScaledBitmap(bm, width, height, true);
              int x = 0;
              int y = 0;
              int imgW = 360; 
              int imgH = 384-160;  
              
              // The cast applies to density before the multiply, so the fraction is dropped.
              // Density 1.5 gives w = 1 * 360 = 360 and h = 1 * 224 = 224.
              int w = (int)density*imgW;
              int h = (int)density*imgH;
              // For example, a 100x60 source scales to 500x300. With w 360 and h 224, that gives x
              // = (500-360)/2 = 70 and y = (300-224)/2 = 38.
              if(width > w) x = (width-w)/2;
              if(height > h) y = (height-h)/2;
              
              Bitmap cropBmp = Bitmap.createBitmap(sizingBmp, x, y, w, h);
              if (cropBmp != null) {
                setImageBitmap(cropBmp);
                if (isFadeAnimtaion)
                    doFadeInAnimation();
              } else {
                setImageResource(error_image);
              }
            }
          } catch (RuntimeException e) {
            com.samsung.common.debug.Log.i("ReadersHubStore", "Http Critical RuntimeException : " + e.toString());
          }
           }

           @Override
           public void throwError(Exception e) {
            // A request error is only logged; the default image set before the request stays.
            com.samsung.common.debug.Log.i("ReadersHubStore", "Http IOException : " + e.toString());
            com.samsung.common.debug.Log.e("ReadersHubStore", "[IOException] URL : " + url);
           }
          }.executeAsync();
        }
      }
    }
    
  }
  
  public void setWebImage(String url, int default_image, int error_image, int key) {
    setWebImage(url, default_image, error_image, key, 0, 0);
  }

  public void setWebImage(String url, int default_image, int key) {
    // default_image is used as the error image as well.
    setWebImage(url, default_image, default_image, key);
  }

  public void setWebImage(String url, int default_image) {
    // The key is System.nanoTime modulo 10,000,000, so it falls between -9,999,999 and 9,999,999
    // and differs from call to call. A result of 0 would make the task skip the in-flight URL
    // list.
    setWebImage(url, default_image, (int) (System.nanoTime() % 10000000L));
  }
  
  
  /**
   * Scales baseBmp to the WebImage_Bitmap_Width by WebImage_Bitmap_Height dimensions and draws it
   * at the offsets on a new bitmap that is larger by those offsets. The overlay then goes at the
   * top-right corner. For example, a 200x300 target with offsets 0 puts a 40-pixel-wide mark at x
   * = 160.
   */
  private Bitmap overlayMark(Bitmap baseBmp, Bitmap overlayBmp, int distanceLeft, int distanceTop) {
    int imgWidth = getResources().getDimensionPixelSize(R.dimen.WebImage_Bitmap_Width);
    int imgHheight = getResources().getDimensionPixelSize(R.dimen.WebImage_Bitmap_Height);
    
    Bitmap resultBmp = Bitmap.createBitmap(imgWidth + distanceLeft, imgHheight + distanceTop,
        baseBmp.getConfig());
    
    Bitmap resizedBaseBmp = Bitmap.createScaledBitmap(baseBmp, imgWidth, imgHheight, false);
    
    Canvas canvas = new Canvas(resultBmp);
   
    canvas.drawBitmap(resizedBaseBmp, distanceLeft, distanceTop, null);
    canvas.drawBitmap(overlayBmp, (resultBmp.getWidth() - overlayBmp.getWidth()), (float) 0, null);
    return resultBmp;
  }

  public void setWebImage(String url) {
    // With -1 as default and error image, a cache miss clears the image, and on the cached path no
    // error resource is set, because onPostExecute uses only positive ids.
    setWebImage(url, -1, (int) (System.nanoTime() % 10000000L));
  }

  /**
   * Returns null for a string that fails to parse or has no scheme. A relative path such as
   * img/a.png parses but has no scheme, so it gives null.
   */
  private static URI parsingURI(String url) {
    URI uri = null;
    try {
      uri = new URI(url);
      if (uri.getScheme() == null) {
        throw new URISyntaxException(url, "URI Scheme is null");
      }
    } catch (URISyntaxException e) {
      com.samsung.common.debug.Log.i("ReadersHubStore", "URISyntaxException " + e);
      com.samsung.common.debug.Log.e("ReadersHubStore", "[URISyntaxException] url : " + url);
      uri = null;
    }
    return uri;
  }

  /** Returns once no request holds the URL any more. */
  private static void waitForDownload(String url) {
    synchronized (downloadingImage) {
      while (downloadingImage.contains(url)) {
        try {
          // wait releases the monitor so endDownload can enter and call notifyAll. The loop checks
          // again because a wakeup may be for another URL.
          downloadingImage.wait();
        } catch (InterruptedException e) {
          // An interrupt returns early. The caller then reads the cache and downloads the image
          // itself if the cache still misses.
          return;
        }
      }
    }
  }

  /** Frees the URL a request claimed and wakes the requests waiting for it. */
  private static void endDownload(String url) {
    synchronized (downloadingImage) {
      // Removing the URL and notifying happen under the same lock that waitForDownload holds while
      // it checks, so a waiter cannot miss the wakeup.
      downloadingImage.remove(url);
      downloadingImage.notifyAll();
    }
  }

  /**
   * Forwards with isUrlCheck false, so the result goes to IWebImageListener.
   */
  private void asyncLoadBitmapFromCache(String url, int key, final int default_image, final int error_image, final int width,
      final int height, boolean isSample) {
	asyncLoadBitmapFromCache(url, key, default_image, error_image, width, height, isSample, false);
  }
  
  
  /**
   * Params travel as strings: url, key and error_image; the last two are parsed back in
   * doInBackground. A failure gives a null bitmap, which onPostExecute reports as -1.
   */
  private void asyncLoadBitmapFromCache(String url, int key, final int default_image, final int error_image, final int width,
      final int height, boolean isSample, final boolean isUrlCheck) {
    ThreadPoolTask<String, BitmapAndKey> task = new ThreadPoolTask<String, BitmapAndKey>() {
      @Override
      protected BitmapAndKey doInBackground(String... params) {
        String url = params[0];
        if (url == null || url.length() == 0) {
          return new BitmapAndKey(null, params[1], Integer.parseInt(params[2]), url);
        }
        // The caches are checked again on the worker thread, since another request may have filled
        // them after the caller's miss.
        Bitmap bm = BitmapMemoryCacheProcessor.getInstance().getBitmap(url);
        if (bm == null) {
          bm = BitmapFileCacheProcessor.getInstance().getBitmap(url, width, height);
          if(bm != null)
            BitmapMemoryCacheProcessor.getInstance().offerBitmap(url, bm);
        }
        if (bm == null) {
          URI uri = parsingURI(url);
          if (uri == null) {
            return new BitmapAndKey(null, params[1], Integer.parseInt(params[2]), url);
          }
          boolean ok = true;
          if (key != 0) {
            // addIfAbsent claims the URL atomically, so only one of several concurrent keyed
            // requests gets ok true.
            ok = downloadingImage.addIfAbsent(url);
          }
          // When another request already holds the URL, this one waits for it and reads the
          // cache, and downloads the image itself if the cache still misses.
          if (!ok) {
            waitForDownload(url);
            bm = BitmapMemoryCacheProcessor.getInstance().getBitmap(url);
            if (bm == null)
              bm = BitmapFileCacheProcessor.getInstance().getBitmap(url, width, height);
          }
          if (ok || bm == null) {
            try {
              try {
                byte[] data = GetHttpClient.get(uri, null, httpResponseHandler);
                // When both sizes are positive this samples and scales to exactly width by height;
                // otherwise it decodes at full size.
                bm = decodeByteArray(data, width, height);
                if (bm != null) {
                  // The file cache is written before the memory cache; a waiting request reads
                  // memory first and then file.
                  BitmapFileCacheProcessor.getInstance().putBitmap(url, bm, width, height);
                  BitmapMemoryCacheProcessor.getInstance().offerBitmap(url, bm);
                }
              } catch (IOException e) {
                com.samsung.common.debug.Log.i("ReadersHubStore", "Http IOException : " + e.toString());
                com.samsung.common.debug.Log.e("ReadersHubStore", "[Http IOException] URL : " + url);
              } catch (RuntimeException e) {
                com.samsung.common.debug.Log.i("ReadersHubStore", "Http Critical RuntimeException : "
                    + e.toString());
                com.samsung.common.debug.Log.e("ReadersHubStore", "[RuntimeException] URL : " + url);
              }
            } finally {
              // Only the request that claimed the URL releases it, and the finally also runs when
              // the download or decode fails, so the waiters are released in every case.
              if (key != 0 && ok) {
                endDownload(url);
                com.samsung.common.debug.Log.e("ReadersHubStore", "[finally]downloadingImage.remove(url) : " + url);
              }
            }
          }
        }
        return new BitmapAndKey(bm, params[1], Integer.parseInt(params[2]), url);
      }

      @Override
      protected void onPostExecute(BitmapAndKey result) {
        Bitmap resultBitmap = null;
        String res = "";

        try {
          res = getResources().getResourceName(default_image);
        } catch (Resources.NotFoundException e) {
          e.printStackTrace();
        }

        // The code stays -1 unless a bitmap with a matching key, not recycled, is used.
        int nResultCode = -1;
        clearAnimation();
        if(loadAnimation)
          loadAnimation = false;
          
        WebImageView.this.setScaleType(ScaleType.FIT_XY);
        // A result whose key differs from oldKey comes from an older request. It changes neither
        // the image nor the code, but stopLoading and the listener still run, with -1.
        if (result != null && oldKey != null && result.key.equals("" + oldKey.get())) {
          if (result.bitmap == null) {
            if (result.error_image > 0) {
              setImageResource(result.error_image);
            }
          } else if (!result.bitmap.isRecycled()) {
            nResultCode = 0;
            if(res.contains("adult")) {
              Bitmap bm2 = BitmapFactory.decodeResource(getResources(), com.sec.readershub2.store.R.drawable.thumbnail_tag_adult_01);
              resultBitmap = overlayMark(result.bitmap, bm2, 0, 0); 
              // With isUrlCheck the bitmap goes only to the URL listener, and the view's image is
              // left unchanged.
              if (!isUrlCheck)
                setImageBitmap(overlayMark(result.bitmap, bm2, 0, 0));
            } else {
              resultBitmap = result.bitmap;
              if (!isUrlCheck)
                setImageBitmap(result.bitmap);
            }            
          }
        }
        
        stopLoading();
        if(isUrlCheck)
        	invokeWebImageListener(nResultCode, url, resultBitmap);
        else
        	invokeWebImageLister(nResultCode);
      }
    };
    try {
      // If the pool rejects the task, ThreadPoolTask.clearQueue is called and the request ends
      // there. No listener is called, and the default image stays.
      task.execute(url, key + "", error_image + "");
    } catch (RejectedExecutionException e) {
      ThreadPoolTask.clearQueue();
    }
  }
  
  /**
   * Uses the same claim-and-wait scheme as asyncLoadBitmapFromCache, with two differences: the
   * file cache is read without a size, and decoding uses decodeByteArray(data, isSample). On a
   * match, onPostExecute blurs and crops the bitmap with density_crop.
   */
  private void asyncLoadBitmapFromCacheCrop(String url, int key, final int error_image, final int width,
      final int height, boolean isSample) {
    ThreadPoolTask<String, BitmapAndKey> task = new ThreadPoolTask<String, BitmapAndKey>() {
      @Override
      protected BitmapAndKey doInBackground(String... params) {
        String url = params[0];
        if (url == null || url.length() == 0) {
          return new BitmapAndKey(null, params[1], Integer.parseInt(params[2]), url);
        }
        Bitmap bm = BitmapMemoryCacheProcessor.getInstance().getBitmap(url);
        if (bm == null) {
          bm = BitmapFileCacheProcessor.getInstance().getBitmap(url);
          if(bm != null)
            BitmapMemoryCacheProcessor.getInstance().offerBitmap(url, bm);
        }
        if (bm == null) {
          URI uri = parsingURI(url);
          if (uri == null) {
            return new BitmapAndKey(null, params[1], Integer.parseInt(params[2]), url);
          }
          boolean ok = true;
          if (key != 0) {
            ok = downloadingImage.addIfAbsent(url);
          }
          if (!ok) {
            waitForDownload(url);
            bm = BitmapMemoryCacheProcessor.getInstance().getBitmap(url);
            if (bm == null)
              bm = BitmapFileCacheProcessor.getInstance().getBitmap(url);
          }
          if (ok || bm == null) {
            try {
              try {
                byte[] data = GetHttpClient.get(uri, null, httpResponseHandler);
                // setWebImageCrop passes isSample true, so data over IMG_SAMPLE_SIZE bytes is
                // sampled by length divided by IMG_SAMPLE_SIZE.
                bm = decodeByteArray(data, isSample);
                if (bm != null) {
                  BitmapFileCacheProcessor.getInstance().putBitmap(url, bm, width, height);
                  BitmapMemoryCacheProcessor.getInstance().offerBitmap(url, bm);
                }
              } catch (IOException e) {
                com.samsung.common.debug.Log.i("ReadersHubStore", "Http IOException : " + e.toString());
              } catch (RuntimeException e) {
                com.samsung.common.debug.Log.i("ReadersHubStore", "Http Critical RuntimeException : "
                    + e.toString());
                com.samsung.common.debug.Log.e("ReadersHubStore", " URL : " + url);
              }
            } finally {
              if (key != 0 && ok) {
                endDownload(url);
              }
            }
          }
        }
        return new BitmapAndKey(bm, params[1], Integer.parseInt(params[2]), url);
      }

      @Override
      protected void onPostExecute(BitmapAndKey result) {
        int nResultCode = -1;
        clearAnimation();
        if(loadAnimation)
          loadAnimation = false;
        WebImageView.this.setScaleType(ScaleType.FIT_XY);
        // Stale results are handled as in asyncLoadBitmapFromCache: no image change, and -1 is
        // reported.
        if (result != null && oldKey != null && result.key.equals("" + oldKey.get())) {
          if (result.bitmap == null) {
            if (result.error_image > 0) {
              setImageResource(result.error_image);
            }
          } else if (!result.bitmap.isRecycled()) {
            nResultCode = 0;
            resizeCropBitmap(BitmapUtils.createBlurredBitmap(result.bitmap), density_crop);
          }
        }
        
        stopLoading();
        invokeWebImageLister(nResultCode);
      }
    };
    try {
      task.execute(url, key + "", error_image + "");
    } catch (RejectedExecutionException e) {
      ThreadPoolTask.clearQueue();
    }
  }

  /**
   * Scales the bitmap 5x and cuts a (int)density*360 by (int)density*224 window from the center.
   * Any exception, including a crop window larger than the scaled image, falls back to showing the
   * uncropped bitmap.
   */
  private void resizeCropBitmap(Bitmap bm, float density) {

    int width = bm.getWidth()*5;
    int height = bm.getHeight()*5;

    try {
      Bitmap sizingBmp = Bitmap.createScaledBitmap(bm, width, height, true);
      if (sizingBmp != null) {
        int x = 0;
        int y = 0;
        int imgW = 360;
        int imgH = 384-160;
        int w = (int) density * imgW; 
        int h = (int) density * imgH;

        // Worked case: density 2 gives 720x448, but a 120x80 source scales only to 600x400. The
        // window then becomes 360x224 at x = (600-360)/2 = 120 and y = (400-224)/2 = 88.
        if(width < w || height < h) {
          w = 360;
          h = 224;
        }  
        if (width > w)
          x = (width - w) / 2;
        if (height > h)
          y = (height - h) / 2;
        Bitmap cropBmp = Bitmap.createBitmap(sizingBmp, x, y, w, h);
        if (cropBmp != null) {
          setImageBitmap(cropBmp);
        } else {
          setImageBitmap(bm);
        }
      } else {
        setImageBitmap(bm);
      }
    } catch(Exception e) {
      setImageBitmap(bm);
      e.printStackTrace();
    }
  }

  /**
   * Decodes with optional length-based sampling and returns null for null data or when memory runs
   * out.
   */
  private Bitmap decodeByteArray(byte[] data, boolean isSample) {
    Bitmap bitmap = null;
    if (data != null) {
      int len = data.length;
      BitmapFactory.Options options = new BitmapFactory.Options();
      if(isSample) {
        if ( len > IMG_SAMPLE_SIZE ) {
          // Integer division, so 19,999,999 bytes still gives a sample size of 1.
          int s = (len/IMG_SAMPLE_SIZE);
          options.inSampleSize = s;
        }  
      } else {
        options.inSampleSize = 1;
      }

      try {
        if(width == 0 || height == 0) {
          bitmap = BitmapFactory.decodeByteArray(data, 0, len, options);
        } else {
          // This replaces any sample size chosen above. For example, 45,000 bytes gives 4, and the
          // decoded bitmap then goes through resizeBitmapImage.
          if(len > 10000)
            options.inSampleSize = (len/10000);
          bitmap = BitmapFactory.decodeByteArray(data, 0, len, options);
          if (bitmap != null)
            bitmap = resizeBitmapImage(bitmap);
        }  
         
      } catch (OutOfMemoryError e) {
        if (Log.V_ENABLED) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  /**
   * Reads only the bounds first, then samples by the smaller of the two integer ratios and scales
   * the result to exactly width by height. For example, 1000x600 into 200x200 gives ratios 5 and
   * 3, a sample size of 3, and a final 200x200 bitmap.
   */
  private Bitmap decodeByteArray(byte[] data, int width, int height) {
    Bitmap bitmap = null;
    if (data != null) {
      if (width > 0 && height > 0) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, option);
        BitmapFactory.Options sizeOption = new BitmapFactory.Options();
        int widthRatio = option.outWidth / width;
        int heightRatio = option.outHeight / height;
        sizeOption.inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
        Bitmap bitmap2 = BitmapFactory.decodeByteArray(data, 0, data.length, sizeOption);
        bitmap = Bitmap.createScaledBitmap(bitmap2, width, height, false);
      } else {
        // Without a positive target size the data is decoded at full size with default options.
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
      }
    }
    return bitmap;
  }  


  //========================= Event ==========================
  public static interface IWebImageListener {
    /**
     * nResultCode is 0 when an image was shown, and -1 on failure, an empty URL or a stale result.
     */
    public void onWebImageLoaded(View view, int nResultCode);
  }

  public static interface IWebImageWithUrlListener {
    /**
     * Also gets the requested URL and the bitmap, which carries the adult mark when that applies;
     * the bitmap is null on failure.
     */
    public void onWebImageLoaded(View view, int nResultCode, String url, Bitmap bitmap);
  }
  
  private void invokeWebImageLister(int nResultCode) {
    // Does nothing when no plain listener is set.
    if (webImageListner != null)
      webImageListner.onWebImageLoaded(this, nResultCode);
  }

  private IWebImageListener webImageListner;
  private IWebImageWithUrlListener webImageUrlListener;

  public void setWebImageListner(IWebImageListener webImageListner) {
    this.webImageListner = webImageListner;
  }
  
  public void setWebImageUrlListner(IWebImageWithUrlListener webImageListner) {
    this.webImageUrlListener = webImageListner;
  }  

  public void removeWebImageListner() {
    // Only the plain listener is removed; the URL listener stays until it is replaced.
    webImageListner = null;
  }
  
  private void invokeWebImageListener(int nResultCode, String url, Bitmap bitmap) {
	    if (webImageUrlListener != null)
	      webImageUrlListener.onWebImageLoaded(this, nResultCode, url, bitmap);
  } 
  
  public void setCache(boolean cache) {
    // Affects only later calls; a load already started keeps its path.
    this.cache = cache;
  }

  public static void refreshCache() {
    BitmapFileCacheProcessor.getInstance().refreshCache();
  }

  public static void initializeAll(Context c) {
    // Sets up the file cache in the app cache directory, the shared HTTP client pool with the
    // server version and language code, and the memory cache.
    BitmapFileCacheProcessor.getInstance().initialize(c.getCacheDir());
    HttpClientPoolManager.getInstance().initialize(getVersionName(c), getLanguageCode(c));
	BitmapMemoryCacheProcessor.getInstance().initialize();
  }
  
  public static void shutdownAll() {
    BitmapMemoryCacheProcessor.getInstance().shutdown();
    HttpClientPoolManager.getInstance().shutdown();
    BitmapFileCacheProcessor.getInstance().shutDown();
    // Shuts down the memory cache, the HTTP pool and the file cache, then calls
    // ThreadPoolTask.clearQueue.
    ThreadPoolTask.clearQueue();
  }
  
  /**
   * Scales to the width and height fields, first lowering either field to the source size when the
   * source is smaller, so the result is never larger than the source. The lowered values stay in
   * the fields for later decodes: a 300x400 target with a 200x500 source gives 200x400, and width
   * stays 200.
   */
  public Bitmap resizeBitmapImage(Bitmap source) {

    if (source.getWidth() < width) {
      width = source.getWidth();
    }
    if (source.getHeight() < height) {
      height = source.getHeight();
    }
    return Bitmap.createScaledBitmap(source, width, height, true);
  }
  
  public void setResizeImage(int w, int h) {
    this.width = w;
    this.height = h;
  }  
  
  /**
   * Makes the background a vertically flipped copy of the bottom height rows of the current
   * bitmap, then clears the foreground. Height 50 on a 200x300 bitmap copies rows 250 to 299,
   * flipped. The cast requires a plain BitmapDrawable, not the LayerDrawable setImageBitmap builds
   * for an effect.
   */
  public void setBookImgReflection(int height) {
    this.setScaleType(ScaleType.FIT_XY);
    if (this.getDrawable() != null) {
      Bitmap bm = ((BitmapDrawable) this.getDrawable()).getBitmap();
      if (bm != null) {
        Matrix matrix = new Matrix();
        matrix.postScale(1f, -1f);
        bm = Bitmap.createBitmap(bm, 0, bm.getHeight()-height, bm.getWidth(), height, matrix, false);
        Drawable drawable = new BitmapDrawable(bm);
        this.setBackgroundDrawable(drawable);
      }
      if (this.getBackground() != null) {
        this.setImageBitmap(null);
      }
    }
  }
  

  private static String getVersionName(Context context) {
    // Reads the server version from the st_server_version string resource; initializeAll passes it
    // to the HTTP pool.
    String server_version = context.getResources().getString(R.string.st_server_version);
    if (Log.V_ENABLED) {
      Log.v("ReadersHubStore", "Http_header_serverVersion : " + server_version);
    }
    return server_version;
  }

  /**
   * Returns language_COUNTRY when the locale matches one of the twelve listed pairs, and only the
   * language otherwise. For example, en with US gives en_US, while de with DE gives de.
   */
  private static String getLanguageCode(Context context) {

    String lang_arr[] = { "zh_HK", "zh_CN", "zh_TW", "en_GB", "en_US", "fr_CA", "fr_FR", "pt_BR",
        "pt_PT", "es_US", "es_ES", "ar_AE" };
    String resultCode = null;
    String lang_code = context.getResources().getConfiguration().locale.getLanguage();
    String country_code = context.getResources().getConfiguration().locale.getCountry();
    String languageCode = lang_code + "_" + country_code;
    resultCode = lang_code;
    for (int i = 0; i < lang_arr.length; i++) {
      if (lang_arr[i].equals(languageCode)) {
        resultCode = lang_arr[i];
      }
    }
    if (Log.V_ENABLED) {
      Log.v("ReadersHubStore", "Http_header_languageCode" + " : " + resultCode);
    }
    return resultCode;
  }


/**
 * True from setWebAsyncImage(url, default_image) until the first result of that load arrives.
 */
public boolean getLoadAnimation() {
    return loadAnimation;
}

}
