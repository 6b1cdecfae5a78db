package com.sec.readershub.news.engine.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.ArchiveUtil;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.news.engine.NewsPageInfo;
import com.sec.readershub.news.model.NewsListInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class NewsMetaParser {
	private static final String TAG = "NewsMetaParser";
	
	/**
	 * Reference byte size for cover sampling: getCover divides the image's byte size by this and
	 * takes the square root as the decode sample size.
	 */
	public final Long COVER_IMAGE_DEFAULT_SIZE = 100010L;
	/**
	 * Output thumbnail size in pixels for getCover; the cropped upper half is stretched to exactly
	 * this width and height, so its aspect ratio is not kept.
	 */
	public final int COVER_WIDTH = 255;
	public final int COVER_HEIGHT = 191;
	
	/**
	 * Archive size in bytes as a decimal string, or null when FileManager reports -1 for the
	 * archive.
	 */
	private String mFileSize;
	private String mSrcPath = "";
	private String mContentName = "";
	private String mContentRoot = "";
	private String mTitle;
	private String mImagePath;
	private String mCpCode;
	private String mCopyright;
	private String mDownDate;
	private String mIssueDate;
	/**
	 * Holds the ZipType enum name of the detected layout; stays null when neither metadata XML
	 * exists.
	 */
	private String mZipType;
	/**
	 * Set to 1 only for the readersHubPage.xml layout; otherwise left at 0.
	 */
	private int mTotalPdfCount;
	private int mIssueOrder;
	
	NewsListInfo mNewsinfo = null;
	NewsPageInfo mNewPageInfo = null;
	
    public NewsMetaParser(String filePath) throws Exception {
        mSrcPath = filePath;
        // The path's last segment must contain ".zip"; otherwise lastIndexOf returns -1 and
        // substring throws. For "/data/news/abc.zip" the content name is "abc", the prefix before
        // it is "/data/news/", and the content root becomes "/data/news/.abc", a dot-prefixed
        // folder beside the archive.
        mContentName = mSrcPath.substring(mSrcPath.lastIndexOf("/") + 1, mSrcPath.lastIndexOf(".zip"));
        String contentPath = mSrcPath.substring(0, mSrcPath.lastIndexOf(mContentName));
        mContentRoot = contentPath + "." + mContentName;
        // A result of -1 is mapped to null so callers can tell an unknown size from a real one.
        Long filesize = FileManager.getFileSize(filePath);
        if (-1L != filesize) {        	 
        	mFileSize = filesize.toString();
        }
        else {
        	mFileSize = null;
        }
        
        // Records the time this parser was built as the download time; it is not read from the
        // archive.
        mDownDate = StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                
        // Only flag 1 extracts the whole archive into the content root. Flag 2 is only logged, and
        // any other value skips extraction, so the files already in the content root are read.
        int checkFlag = ArchiveUtil.checkUnzipFlag(new File(mContentRoot));
        if (checkFlag == 1) {
            try {
                ArchiveUtil.unzipAll(new File(mSrcPath), new File(mContentRoot));
            } catch (Exception e) {
                // An unzip failure is logged and passed on to the caller.
                Log.d(TAG, "ArchiveUtil.unzipAll ERROR");
                throw e;
            }
        } else if (checkFlag == 2) {
        	if (Log.V_ENABLED)
        		Log.v(TAG, "ERROR: checkFlag: " + checkFlag);
        }
        
        String chosunNewsXmlFile = mContentRoot + "/news_list_info.xml";
        String chosunCoverImageFile = mContentRoot + "/frontview.jpg";
        
        String joongangNewsXmlFile = mContentRoot + "/readersHubPage.xml";
        String joongangCoverImageFileBase = mContentRoot + "/";
        
        // Set by any of the four caught parse failures so the finally block turns them into one
        // generic Exception; exceptions not listed pass through unchanged because the flag stays
        // false.
        boolean errorFlag = false;
        
        // The news_list_info.xml layout is checked first, so this branch wins when both XML files
        // exist. When neither exists, no branch runs and every metadata field stays null without
        // an error.
        if (true == FileManager.isExistFile(chosunNewsXmlFile)) {
            mZipType = ContentsEnums.ZipType.CHOSUN.toString();
            
        	if (true == FileManager.isExistFile(chosunCoverImageFile)) {
                mImagePath = chosunCoverImageFile;
            } else {
                mImagePath = null;
            }
        	
            // The file is read fully into a string and re-encoded as UTF-8 bytes so the SAX
            // handler can read it as a stream.
            try {
                String str = FileManager.getStringFromFile(new File(chosunNewsXmlFile));
                InputStream istream = new ByteArrayInputStream(str.getBytes("UTF-8"));
                mNewsinfo = new NewsSaxHandler().parse(istream);
                
            } catch (FileNotFoundException e) {
            	Log.d(TAG, "NewsMetaParser() [FileNotFoundException]");
            	errorFlag = true;
            } catch (IOException e) {
            	Log.d(TAG, "NewsMetaParser() [IOException]");
            	errorFlag = true;
            } catch (ParserConfigurationException e) {
            	Log.d(TAG, "NewsMetaParser() [ParserConfigurationException]");
            	errorFlag = true;
            } catch (SAXException e) {
            	Log.d(TAG, "NewsMetaParser() [SAXException]");
            	errorFlag = true;
            }
            finally {
            	// Throwing here after the log means the code below only runs once mNewsinfo has
            	// been parsed.
            	if (true == errorFlag) {
            		throw new Exception("NewsSaxHandler() error");
            	}
            }		
            
            mTitle = mNewsinfo.getCp();
            mCpCode = mNewsinfo.getCpCode();
            mCopyright = mNewsinfo.getName();
            mIssueDate = mNewsinfo.getPubDate();
            mIssueOrder = 1;
        } else if (true == FileManager.isExistFile(joongangNewsXmlFile)) {
            mZipType = ContentsEnums.ZipType.JOONGANG.toString();
            
        	try {
                String str = FileManager.getStringFromFile(new File(joongangNewsXmlFile));
                InputStream istream = new ByteArrayInputStream(str.getBytes("UTF-8"));
                mNewPageInfo = new NewsJoongAngPageSaxHandler().parse(istream);
                
            } catch (FileNotFoundException e) {
            	Log.d(TAG, "NewsMetaParser() [FileNotFoundException]");
            	errorFlag = true;
            } catch (IOException e) {
            	Log.d(TAG, "NewsMetaParser() [IOException]");
            	errorFlag = true;
            } catch (ParserConfigurationException e) {
            	Log.d(TAG, "NewsMetaParser() [ParserConfigurationException]");
            	errorFlag = true;
            } catch (SAXException e) {
            	Log.d(TAG, "NewsMetaParser() [SAXException]");
            	errorFlag = true;
            }
            finally {
            	if (true == errorFlag) {
            		throw new Exception("NewsJoongAngPageSaxHandler error");
            	}
            }		        	

        	// The cover path from readersHubPage.xml is taken as relative to the content root, so
        	// "cover.jpg" gives "<root>/cover.jpg". Unlike the other branch, the file's existence
        	// is not checked here.
        	mImagePath = joongangCoverImageFileBase + mNewPageInfo.getCoverImagePath();
            mTitle = mNewPageInfo.getCpName();
            mCpCode = mNewPageInfo.getCpCode();
            mCopyright = mNewPageInfo.getNewsPaperName();
            mIssueDate = mNewPageInfo.getNewsDate();
            mTotalPdfCount = 1;
            
            // A missing or empty issue value defaults to 1; a non-numeric one makes parseInt throw
            // NumberFormatException out of the constructor.
            String issuecount = mNewPageInfo.getJoongangIssue();
            if (null != issuecount && !issuecount.isEmpty()) {
            	mIssueOrder = Integer.parseInt(issuecount);
            }
            else {
            	mIssueOrder = 1;
            }
        }
    }
    
    public String getFileSize() {
    	return mFileSize;
    }
    
    public void setFileSize(String filesize) {
    	mFileSize = filesize;
    }
    
    public String getSrcPath() {
        return mSrcPath;
    }

    public void setSrcPath(String srcpath) {
        mSrcPath = srcpath;
    }

    public String getContentName() {
        return mContentName;
    }

    public void setContentName(String contentname) {
        mContentName = contentname;
    }

    public String getContentRoot() {
        return mContentRoot;
    }

    public void setContentRoot(String contentroot) {
        mContentRoot = contentroot;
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

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public String getCpCode() {
		return mCpCode;
	}

	public void setCpCode(String cpCode) {
		mCpCode = cpCode;
	}
	
	public String getCopyright() {
		return mCopyright;
	}

	public void setCopyright(String copyright) {
		mCopyright = copyright;
	}

	public String getDownDate() {
		return mDownDate;
	}

	public void setDownDate(String downDate) {
		mDownDate = downDate;
	}

	public String getIssueDate() {
		return mIssueDate;
	}

	public void setIssueDate(String issueDate) {
		mIssueDate = issueDate;
	}


	public String getZipType() {
		return mZipType;
	}

	public void setZipType(String zipType) {
		mZipType = zipType;
	}

	public int getTotalPdfCount() {
		return mTotalPdfCount;
	}

	public void setTotalPdfCount(int totalpdfcount) {
		mTotalPdfCount = totalpdfcount;
	}
	
	public int getIssueOrder() {
		return mIssueOrder;
	}

	public void setIssueOrder(int issueorder) {
		mIssueOrder = issueorder;
	}
	
	public NewsListInfo getNewsListInfo() {
		return mNewsinfo;
	}
	
	public NewsPageInfo getNewsPageInfo() {
		return mNewPageInfo;
	}
	
	/**
	 * Returns null when the file is missing, when decoding fails, or when an exception is caught
	 * and logged.
	 */
	public Bitmap getCover(String imagepath) {
		Bitmap resized = null;
		
        if (true == FileManager.isExistFile(imagepath)) {
            try {
            	Long coverImagefilesize = FileManager.getFileSize(imagepath);
            	// The long division happens before the square root. A 1,000,100-byte file gives
            	// 1,000,100 / 100,010 = 10, sqrt 3.16, so inSampleSize is 3. Any file under
            	// 100,010 bytes gives 0, which BitmapFactory decodes at full size.
            	int nSampleSize = (int)Math.sqrt(coverImagefilesize / COVER_IMAGE_DEFAULT_SIZE);
            	
            	BitmapFactory.Options options = new BitmapFactory.Options();	
            	options.inSampleSize = nSampleSize;
            	Bitmap org_src = BitmapFactory.decodeFile(imagepath, options);	                   
            	if (null != org_src) {
            		// Keep only the upper half of the page as the cover
            		Bitmap hlaf_src =  Bitmap.createBitmap(org_src,0,0,org_src.getWidth(),org_src.getHeight()/2);
            		if (null != hlaf_src ) {
                        // Scaling uses filtering, and the two intermediate bitmaps are recycled
                        // only after the scaled copy has been made from them.
                        resized = Bitmap.createScaledBitmap(hlaf_src, COVER_WIDTH, COVER_HEIGHT, true);	
                        
                        // Recycle the source bitmaps
                        BitmapUtils.recycle(org_src);
                        BitmapUtils.recycle(hlaf_src);
            		}
            	}
            } catch (Exception e) {
                Log.d(TAG, "getCover() [Exception]");
            }
        }
        
        return resized;
	}
}
