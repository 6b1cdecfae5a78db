/*
 * Holds one downloaded news issue as typed fields plus a separate metadata map, and turns that map
 * into cover bitmaps. The typed setters and setMetadata don't sync each other: only setMetadata
 * fills the map, and it also sets path from the map's zipPath. Cover requests go through the
 * BookCovers instance, which hands a reflected loader method, this object and a Context to
 * ResourcesManager. It then falls back to a default image chosen by cpCode, and finally to a
 * bundled drawable. The loaders read a file path from the map or, failing that, open the cover
 * through the zipfs content provider.
 */
package com.sec.readershub.common.model.dbmanager;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.engine.common.utils.resources.LoadingResourceFailedException;
import com.sec.readershub.epub.engine.common.utils.resources.ResourcesManager;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;
import com.sec.readershub.news.engine.NewsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NewsVO implements Serializable {

    private long mId;
    private String mTitle;    
    private String mImagePath;
    private String mCoverBookshelf;
    private int mCurArticle;
    private int mCurrentPage;
    private String mCpCode;
    private String mCopyright;
    private String mZipPath;
    private String mDownDate;
    private String mIssueDate;
    private String mReadDate;
    private String mFileSize;
    private String mZipType;
    private int mTotalPdfCount;
    
    /**
     * Starts at 1, not 0, until setIssueOrder changes it.
     */
    private int mIssueOrder=1; 
    private int mEditOrder;
    
    
    /**
     * Set only through setPath, which setMetadata calls with the map's zipPath; setZipPath leaves
     * it unchanged.
     */
    private String path;
    
    /**
     * Created once in the constructor; its methods use this object's hash code to build resource
     * keys.
     */
    private BookCovers mCovers = null;
    
    
    
    /**
     * Starts empty so getMetadata and the cover loaders work before setMetadata is called;
     * setMetadata replaces the map rather than clearing it.
     */
    private Map<String, Object> mMetadata = new HashMap<String, Object>();

    /**
     * 리소스를 불러오는 메서드가 저장된 객체
     */
    private static Method loadCoverMethodPlain;
    private static Method loadCoverMethodPlainBookshelf;
    private static Method loadCoverMethodPlainList;
    private static Method loadCoverMethodPlainObe;
    
    
    static{
        // Three loaders are looked up on Book and the bookshelf one on NewsVO itself, each taking
        // one Context. If a lookup throws, the message is logged, and that field and any later one
        // in the block stay null.
        try {
            loadCoverMethodPlain = Book.class.getMethod("loadCoverPlain",  new Class[] {Context.class});
            loadCoverMethodPlainBookshelf = NewsVO.class.getMethod("loadCoverPlainBookshelf",  new Class[] {Context.class});
            loadCoverMethodPlainList = Book.class.getMethod("loadCoverPlainList",  new Class[] {Context.class});
            loadCoverMethodPlainObe = Book.class.getMethod("loadCoverPlainObe",  new Class[] {Context.class});
            
        } catch (SecurityException ex) {
            Log.d(Book.class.getSimpleName(), ex.getMessage());
        } catch (NoSuchMethodException ex) {
            Log.d(Book.class.getSimpleName(), ex.getMessage());
        }
    }

    public long getId() {
        return mId;
    }
    
    /**
     * Takes an int though the id is stored as a long, so ids above Integer.MAX_VALUE can't be set
     * here.
     */
    public void setId(int _id) {
    	mId = _id;
	}
    
    public String getTitle() {
        return mTitle;
    }
    
    public void setTitle(String title) {
    	mTitle = title;
	}
    
    public String getImagePath() {
        return mImagePath;
    }
    public void setImagePath(String imagepath) {
    	mImagePath = imagepath;
	}
    
    public String getCoverBookshelf() {
        return mCoverBookshelf;
    }
    public void setCoverBookshelf(String coverbookshelfimg) {
    	mCoverBookshelf = coverbookshelfimg;
	}
    
    public int getCurArticle() {
        return mCurArticle;
    }
    public void setCurArticle(int curarticle) {
    	mCurArticle = curarticle;
	}
    
    public int getCurrentPage() {
        return mCurrentPage;
    }
    public void setCurrentPage(int currentpage) {
    	mCurrentPage = currentpage;
	}
    
    public String getCpCode() {
        return mCpCode;
    }
    public void setCpCode(String cpcode) {
    	mCpCode = cpcode;
	}
    
	public String getCopyright() {
    	return mCopyright;
	}
	public void setCopyright(String copyright) {
		mCopyright = copyright;
	}
	
	public String getZipPath() {
    	return mZipPath;
	}
	public void setZipPath(String zippath) {
		mZipPath = zippath;
	}
	
	public String getDownDate() {
    	return mDownDate;
	}
	public void setDownDate(String downsate) {
		mDownDate = downsate;
	}
	
	public String getIssueDate() {
    	return mIssueDate;
	}
	public void setIssueDate(String issuedate) {
		mIssueDate = issuedate;
	}
	
	public String getReadDate() {
    	return mReadDate;
	}
	public void setReadDate(String readdate) {
		mReadDate = readdate;
	}
	
	public String getFileSize() {
    	return mFileSize;
	}
	public void setFileSize(String filesize) {
    	mFileSize = filesize;
	}
	
	public String getZipType() {
    	return mZipType;
	}
	public void setZipType(String ziptype) {
		mZipType = ziptype;
	}


    public void setMetadata(Map<String, Object> mMetadata) {
        // Copies only these 17 keys into a fresh map. A key missing from the input is still
        // stored, with a null value, so containsKey alone can't tell that a cover path is present.
        // The input map must not be null.
        this.mMetadata = new HashMap<String, Object>();
        this.mMetadata.put("_id",            mMetadata.get("_id"));
        this.mMetadata.put("title",          mMetadata.get("title"));
        this.mMetadata.put("imagePath",      mMetadata.get("imagePath"));
        this.mMetadata.put("coverBookshelf", mMetadata.get("coverBookshelf"));
        this.mMetadata.put("curArticle",     mMetadata.get("curArticle"));
        this.mMetadata.put("currentPage",    mMetadata.get("currentPage"));
        this.mMetadata.put("cpCode",         mMetadata.get("cpCode"));
        this.mMetadata.put("copyright",      mMetadata.get("copyright"));
        this.mMetadata.put("zipPath",        mMetadata.get("zipPath"));
        this.mMetadata.put("downDate",       mMetadata.get("downDate"));
        this.mMetadata.put("issueDate",      mMetadata.get("issueDate"));
        this.mMetadata.put("readDate",       mMetadata.get("readDate"));
        this.mMetadata.put("fileSize",       mMetadata.get("fileSize"));
        this.mMetadata.put("zipType",        mMetadata.get("zipType"));
        this.mMetadata.put("isAllPdfDowned", mMetadata.get("isAllPdfDowned"));
        this.mMetadata.put("totalPdfCount",  mMetadata.get("totalPdfCount"));
        this.mMetadata.put("issueOrder",     mMetadata.get("issueOrder"));

        // The zipPath value must be a String or null, or the cast throws ClassCastException.
        setPath((String)mMetadata.get("zipPath"));
    }



    public NewsVO() {
        super();
        // BookCovers is an inner class, so it keeps a reference to this object and loads covers on
        // its behalf.
        mCovers = new BookCovers();
    }
    public Map<String, Object> getMetadata() {
        return mMetadata;
    }

    /**
     * Reached through reflection from BookCovers offset 1; reads the map's coverBookshelf entry.
     */
    public Bitmap loadCoverPlainBookshelf(Context context) {
        return loadCoverPlain(context, "coverBookshelf");
    }
     
     public Bitmap loadCoverPlain(Context context, String cover) {
         try {
        	 
             Bitmap bitmap = null;
             // Both checks are needed because setMetadata stores absent keys as null. For example,
             // "coverBookshelf" mapped to an existing file is decoded directly; mapped to a
             // missing file, or to null, it makes loadCover try the content provider instead.
             if (mMetadata.containsKey(cover) && mMetadata.get(cover) != null) {

                 if (Log.V_ENABLED) Log.v(Book.class.getSimpleName(),"loadCoverPlain way\n"+cover+" = "+mMetadata.get(cover));
 
                 // The map value must be a String path.
                 File file = new File((String)mMetadata.get(cover));
                 if (file.exists()) {
                     // Resolving the canonical path can throw IOException, which is caught below
                     // and yields null; an image that can't be decoded makes decodeFile return
                     // null.
                     bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());
                 }else{
                     // Fall back to the content provider
                     bitmap = loadCover(context);
                 }
             } else {
                bitmap = loadCover(context);
             }
     
             return bitmap;
         } catch (FileNotFoundException ex) {
             if (Log.V_ENABLED) Log.v(Book.class.getSimpleName(), cover+" file not found for book " + this + ".");
             return null;
         } catch (IOException ex) {
             if (Log.V_ENABLED) Log.v(Book.class.getSimpleName(), cover+" file not found for book " + this + ". Exception: " + ex.getMessage(), ex);
             return null;
         }
    }
    
    /**
     * Opens the image named by the map's cover entry inside the map's location through the
     * zipfs_rh2.0 provider, then decodes it. Returns null when no provider client is available,
     * when cover is absent or null, or when opening fails.
     */
    public Bitmap loadCover(Context context) 
    {
                Bitmap bitmap = null;
                    ContentResolver resolver = context.getApplicationContext().getContentResolver();
                    ContentProviderClient client = resolver.acquireContentProviderClient("zipfs_rh2.0");
                    if (client != null) {


                        InputStream is = null;
                        try {
                            if (mMetadata.containsKey("cover") && mMetadata.get("cover") != null) {
                                
                                Log.i(Book.class.getSimpleName(), "loadCover way");
                                
                                // Opened read-only; a null descriptor leaves the bitmap null.
                                ParcelFileDescriptor fd = client.openFile(FsProvider.createFileUri(null, (String)mMetadata.get("location"), (String)mMetadata.get("cover")), "r");

                                if (fd != null) {
                                    is = new ParcelFileDescriptor.AutoCloseInputStream(fd);
                                    bitmap = BitmapFactory.decodeStream(is);
                                }
                            }
                        } catch (FileNotFoundException ex) {
                            Log.w(Book.class.getSimpleName(), "Cover-file not found for book " + this + ".");
                            // The finally block still runs before this return, so the stream is
                            // closed and the client released on every path.
                            return bitmap;
                        } catch (RemoteException ex) {
                            Log.w(Book.class.getSimpleName(), "Remote invokation error when cover were loading for book " + this + ".");
                            return bitmap;
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ex) {
                                    Log.w(Book.class.getSimpleName(), "getCover() failed. Reason: " + ex);
                                }
                            }
                            // The client is acquired fresh on each call, so it is released each
                            // time as well.
                            client.release();
                        }
                    }
                    return bitmap;
    }
    
public class BookCovers implements Serializable {
    
    /**
     * Index 0 is the plain cover, 1 bookshelf, 2 list view and 3 the Obe variant. Each value both
     * selects the branch and is added to the owner's hash code, so for a hashCode of 1000 the keys
     * are 1000 to 1003.
     */
    private final int[] coverOffsets = new int[]{0, 1, 2, 3};

    
    public int getCoverOffsetsCount(){
    	return coverOffsets.length;
    }
    
    public Bitmap getCover(Context cntx) {
        return loadCover(cntx, coverOffsets[0]);
    }

    public Bitmap getCoverForListView(Context cntx) {
        return loadCover(cntx, coverOffsets[2]);
    }

	public Bitmap getCoverForObe(Context cntx) {
		return loadCover(cntx , coverOffsets[3]);
	}
    
    public Bitmap getCoverForBookshelfView(Context cntx) {
        return loadCover(cntx, coverOffsets[1]);
    }


     /**
      * Picks the reflected loader matching covOff and passes ResourcesManager a key, that method,
      * the owning NewsVO as target and the context as the sole argument. Any failure or null
      * result falls through to the cpCode default cover, and then to the bundled daily_news
      * drawable.
      */
     private Bitmap loadCover(Context cntx, int covOff) {
        Bitmap cover = null;
        try {
        	Log.e("collision" , "BookCovers id " + (NewsVO.this.hashCode() + covOff));
            if (coverOffsets[0] == covOff) {
            	cover = (Bitmap) ResourcesManager.getInstance().load(NewsVO.this.hashCode() + covOff, getLoadCoverMethodPlain(), NewsVO.this, new Object[]{cntx});
            } else if (coverOffsets[1] == covOff) {
            	cover = (Bitmap) ResourcesManager.getInstance().load(NewsVO.this.hashCode() + covOff, getLoadCoverMethodPlainBookshelf(), NewsVO.this, new Object[]{cntx});
            } else if (coverOffsets[2] == covOff) {
            	cover = (Bitmap) ResourcesManager.getInstance().load(NewsVO.this.hashCode() + covOff, getLoadCoverMethodPlainList(), NewsVO.this, new Object[]{cntx});
            } else if (coverOffsets[3] == covOff) {
    			cover = (Bitmap) ResourcesManager.getInstance().load(NewsVO.this.hashCode() + covOff, getLoadCoverMethodPlainObe(), NewsVO.this, new Object[]{cntx});
            } else {
                // Not reached from the four getters, which pass only array entries; the exception
                // is caught just below and the fallbacks apply.
                throw new LoadingResourceFailedException("unkonwn coverOffset " + covOff);
            }
        } catch (LoadingResourceFailedException ex) {
            Log.w(NewsVO.class.getSimpleName(), "ResourcesManager.load() failed. Reason: " + ex);
        }
        if (cover == null) {
            cover = getDefaultCover(cntx);
        }
        if (cover == null) {
            cover = BitmapFactory.decodeResource(cntx.getResources(),R.drawable.daily_news);
        }
        return cover;
    }
     
}
private static Method getLoadCoverMethodPlainObe() {
	return loadCoverMethodPlainObe;
}


public BookCovers getCovers() {
    return mCovers;
}

private static Method getLoadCoverMethodPlain() {
    return loadCoverMethodPlain;
}

private static Method getLoadCoverMethodPlainBookshelf() {
    return loadCoverMethodPlainBookshelf;
}

private static Method getLoadCoverMethodPlainList() {
    return loadCoverMethodPlainList;
}

/**
 * Decodes the default image once and keeps it, so later calls return the kept bitmap even if
 * cpCode has changed. Returns null when nothing is kept and the file doesn't exist.
 */
public Bitmap getDefaultCover(Context context) {
	String coverPath = NewsUtil.getDefaultCover(getCpCode(), false);

	if(defaultCover == null && FileManager.isExistFile(coverPath)){
		defaultCover = BitmapFactory.decodeFile(coverPath);
	}
    
    return defaultCover;
}

/**
 * Transient because Bitmap isn't Serializable; after deserialization it is null and
 * getDefaultCover loads it again.
 */
transient Bitmap defaultCover = null;

public int getTotalPdfCount() {
	return mTotalPdfCount;
}

public void setTotalPdfCount(int totalpdfcount) {
	mTotalPdfCount = totalpdfcount;
}

public void setPath(String path) {
	this.path = path;
}

public String getPath() {
	return path;
}

public int getIssueOrder() {
    return mIssueOrder;
}
public void setIssueOrder(int issueorder) {
	mIssueOrder = issueorder;
}

public void setEditOrder(int mEditOrder) {
	this.mEditOrder = mEditOrder;
}

public int getEditOrder() {
	return mEditOrder;
}



/**
 * Fixed so that serialized instances stay readable after compatible class changes.
 */
private static final long serialVersionUID = 8168461942035776323L;

}
