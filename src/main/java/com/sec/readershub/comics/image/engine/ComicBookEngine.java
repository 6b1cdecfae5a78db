/*
 * Prepares a comic book's images for reading from either a folder or a ZIP archive, and lists them
 * in reading order. The constructor works out a content name and a root folder; for a ZIP it first
 * extracts into that root, through the DRM helper when the file carries one of two DRM types.
 * getImgSequence then lists the root folder, keeps files whose extension matches a supported type,
 * and orders them by the digits in their names. Any other comic type makes the constructor throw.
 */
package com.sec.readershub.comics.image.engine;

import android.content.Context;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.ArchiveUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.drmmanager.DrmEnums;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class ComicBookEngine
{
	
	private static final String TAG = "ComicBookEngine";
	
	private Context mContext;
	private String mSrcPath = "";
	private String mContentName = "";
	private String mContentRoot = "";
	private ContentsEnums.Extension mComicType;

	public ComicBookEngine(String filePath, ContentsEnums.Extension comicType, Context ctx) throws EbookException
	{
		if(Log.V_ENABLED) Log.v(TAG, "[METHOD] void setComicBook(filePath:" + filePath +", comicType:"+ comicType +")");
		
		mSrcPath = filePath;
		mComicType = comicType;
		mContext = ctx;
		
		switch(comicType)
		{
			case DIR:
				Log.d(TAG, "This is directory!");
				// For a folder, the name is the text after the last slash, and the folder itself
				// is the root.
				mContentName = filePath.substring(filePath.lastIndexOf("/")+1);
				mContentRoot = filePath;
				break;
				
			case ZIP:
				Log.d(TAG, "This is ZIP!");
				// Example: "/books/One.zip" gives name "One", contentPath "/books/" and root
				// "/books/.One", a dot-prefixed sibling folder for the extracted files. The path
				// must contain ".zip" in lower case, or substring throws.
				mContentName = filePath.substring(filePath.lastIndexOf("/")+1, filePath.lastIndexOf(".zip"));
				String contentPath = filePath.substring(0, filePath.lastIndexOf(mContentName));
				mContentRoot = contentPath + "." + mContentName;

				try
				{
					unzipComicBook();
				} catch (EbookException e)
				{
					Log.e(TAG, "ComocBookEngine() " + e);
					if(Log.V_ENABLED) Log.v(TAG, " Error unzipComicBook!" );
					// Rethrown so that a book which fails to unpack yields no engine.
					throw e;
				}
				break;
				
			default:
				throw new EbookException("ASSERT HERE!");
		}
		if(Log.V_ENABLED)Log.v(TAG, "mContentName: " + mContentName);
		if(Log.V_ENABLED)Log.v(TAG, "mContentRoot: " + mContentRoot);
	}
	
	private void unzipComicBook() throws EbookException
	{
		Log.i(TAG, "[METHOD] void unzipComicBook()");

		// Any flag other than 1 or 2 leaves the existing root folder as it is.
		int checkFlag = ArchiveUtil.checkUnzipFlag(new File(mContentRoot));
		if(Log.V_ENABLED) Log.v(TAG, "checkFlag: " + checkFlag );
		
		// 1: content still needs unzipping, 2: invalid archive
		if(checkFlag == 1)
		{
			// The two recognised DRM types use their own extraction and are given the .jpg and
			// .jpeg extensions; any other archive is unpacked whole by ArchiveUtil.
			DrmUtil drmUtil = new DrmUtil(mSrcPath, null, mContext);

			if(drmUtil.getDrmType() == DrmEnums.Type.CHOSUN)
			{
				String[] extention = new String[2];
				extention[0] = ".jpg";
				extention[1] = ".jpeg";
				drmUtil.unzipChosunDrmFile(mContentRoot, extention);
			}
			else if(drmUtil.getDrmType() == DrmEnums.Type.TEXTORE)
			{
				String[] extention = new String[2];
				extention[0] = ".jpg";
				extention[1] = ".jpeg";
				drmUtil.unzipTextoreDrmFile(mContentRoot, extention);
			}
			else
			{
				ArchiveUtil.unzipAll(new File(mSrcPath), new File(mContentRoot));
			}
		}
		else if(checkFlag == 2)
		{
			throw new EbookException(mContext.getString(R.string.st_exception_invalid_file));
		}
	}	
	
	public String[] getImgSequence()
	{
		Log.i(TAG, "[METHOD] String[] getImgSequence()");
		
		File rootDir = new File(mContentRoot);
		String[] contentFiles = rootDir.list();
		ArrayList<String> supportImgFiles = new ArrayList<String>();
		for (String fileName : contentFiles) 
		{
			// A name without a dot yields the whole name as its extension, which must then match a
			// type to be kept.
			String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
			if (isSupportFormat(extension)) 
			{
				supportImgFiles.add(fileName);
			}
		}
		String[] imgRawList = supportImgFiles.toArray(new String[]{});
			
		String[] imgSortedList = sortByName(imgRawList);
		if(Log.V_ENABLED)Log.v(TAG, "imgSortedList: " + imgSortedList.toString());
	
		return imgSortedList;
	}
	
	private String[] sortByName(String[] fileList)
	{
		if(Log.V_ENABLED)Log.v(TAG, "[METHOD] String[] sortByName(fileList:" + fileList.toString() + ")");
		
		TreeMap<Long, String> sortedMap = new TreeMap<Long, String>();
		// Casting to long before multiplying keeps key*length from overflowing an int.
		for(int i=0;i<fileList.length; i++)
		{
			String fileName = fileList[i];
			int key;
			
			try
			{
				// Example: "v1_p12.jpg" gives 112, because all digits are joined. A name with no
				// digits, or with too many digits to fit an int, throws NumberFormatException.
				key = extractNumbers(fileName);
			}
			catch (NumberFormatException e)
			{
				if(Log.V_ENABLED)Log.v(TAG, "File has no number!" + fileName );
				// Digit-free names are keyed by first character, so a name starting with 'a' gets
				// 970000 plus its index and sorts after pages numbered below that.
				key = fileName.charAt(0)*10000 + i;
			}
		
			// Equal numbers are told apart by list position, so when two files yield the same number
			// both are kept, in list order.
			sortedMap.put((long) key * fileList.length + i, fileName);
			if(Log.V_ENABLED)Log.v(TAG, "sortedMap.put("+ key + ", " + fileName +")");
		}
		
		// Example: for "p10.jpg" then "p2.jpg", the keys become 10*2+0=20 and 2*2+1=5; the map
		// iterates keys in ascending order, so p2 comes first.
		final int size = sortedMap.size();
		String[] result = new String[size];
		int idx=0;
		for(Iterator<Long> itr = sortedMap.keySet().iterator(); itr.hasNext();)
		{
			result[idx]= sortedMap.get(itr.next());
			idx++;
		}
		if(Log.V_ENABLED)Log.v(TAG, "result: " + result.toString());
		
		return result;
	}
	
	public String getSrcPath()
	{
		return mSrcPath;
	}
	
	public String getContentName()
	{
		return mContentName;
	}
	
	public String getContentRoot()
	{
		return mContentRoot;
	}

	public ContentsEnums.Extension getComicType()
	{
		return mComicType;
	}

	
	private Integer extractNumbers(String expression)
	{
	    StringBuffer result = new StringBuffer();
	    char letter;

	    for (int i = 0; i < expression.length(); i++)
	    {
	        letter = expression.charAt(i);

	        if (Character.isDigit(letter))
	            result.append(letter);
	    }

	    return Integer.valueOf(result.toString());
	}
	
	public static boolean isSupportFormat(String extension)
	{

		// Null or empty input is rejected before the loop; the match against each SupportType's
		// name ignores case.
		if (extension == null || extension.length() == 0)
		{
			return false;
		}

		for (ContentsEnums.SupportType sf : ContentsEnums.SupportType.values())
		{
			if (extension.equalsIgnoreCase(sf.toString()))
			{
				return true;
			}
		}
		return false;
	}
	
}
