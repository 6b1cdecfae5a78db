/*
 * Builds the article records and the headline record for one news issue from whichever parsed
 * source is present. With a category list, each article gets the issue id and category name and is
 * matched to a thumbnail file by bare name. The first article supplies the headline, and its image
 * is copied into the headline folder. With a page list, one article is made per distinct title on
 * each page. All work is done in the constructor and read back through the two getters.
 */
package com.sec.readershub.news.engine.parser;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.common.model.dbmanager.NewsHeadlineVO;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.news.engine.NewsPageInfo;
import com.sec.readershub.news.model.Category;
import com.sec.readershub.news.model.NewsListInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.io.FilenameUtils;

/**
 *	 Complete News Article<BR>
 *	 : News Contents Article Parsing and manage
 * 
 */
public class NewsArticleMetaParser {
	private static final String TAG = "NewsArticleMetaParser";
	ArrayList<ArticleVO> mArticleList = null;
	NewsHeadlineVO		mHeadline = null;
		
	/**
	 * Rejects a null path or an issue id of zero or less, leaving both results null. The category
	 * list is used whenever it is non-null, even if a page list is also given.
	 */
	public NewsArticleMetaParser(String filepath, NewsListInfo newslist, NewsPageInfo newspage, NewsVO news) throws Exception {
		int masterid = (int)news.getId();
		if(filepath == null || masterid <= 0){
			if(Log.V_ENABLED){
				Log.v(TAG, "input arg error");
			}	
			mArticleList = null;
			mHeadline = null;
			return;
		} else if(newslist != null){
			mArticleList = new ArrayList<ArticleVO>();
			mHeadline = new NewsHeadlineVO();
			// E.g. "/a/b/paper.zip" gives "paper", "/a/b/" and thumbnails in
			// "/a/b/.paper/thumb_img". A path whose last segment lacks ".zip" makes substring
			// throw before the try block.
			String zipFileName = filepath.substring(filepath.lastIndexOf("/")+1, filepath.lastIndexOf(".zip"));
			String zipFilePath = filepath.substring(0, filepath.lastIndexOf(zipFileName));
			String targetZipDir =  zipFilePath+"."+zipFileName;
			String ThumbnailPath = targetZipDir+"/thumb_img";
			boolean isheadline = false;
			HashSet<String> ThumbDir = createHashSetfromDir(ThumbnailPath);
			ArrayList<Category> catogories = newslist.getCatogories();  
			try{
				for(Category partList : catogories){
	        	
					ArrayList<ArticleVO>  ArticleList = partList.getArticles();
					String catName = partList.getName();
					for(int j=0; j<ArticleList.size(); j++){
						ArticleList.get(j).setNewsId(masterid);
						ArticleList.get(j).setKind(catName);
						ArticleList.get(j).setArticleMemo(null);
						
						//Thumbnail
						String findImg = ArticleList.get(j).getImagePath();
						if( findImg != null ){
							findImg = FilenameUtils.getName(findImg); 
						}
						if(ThumbDir != null && ThumbDir.contains(findImg)) {
							// Removing the name gives each thumbnail to the first article naming
							// it; a later article with the same file name keeps its own image
							// path.
							ThumbDir.remove(findImg);
							String getThumbNail = ThumbnailPath+"/"+findImg;/*Thumbnail*/
							ArticleList.get(j).setImagePath(getThumbNail);
						} else {
							if(Log.V_ENABLED){
								Log.v(TAG, "There is no Thumbnail Image!");
							}
						}
						//throw cover as headline
						if( j == 0 && isheadline == false)  {
							isheadline = true;
							mHeadline.setCpCode(newslist.getCpCode());
							mHeadline.setNewsId(masterid);
							mHeadline.setIssueDate(news.getIssueDate());
							mHeadline.setTitle(ArticleList.get(j).getArticleTitle());		
							// This is the thumbnail path when one matched, otherwise the article's
							// own image path. A missing source file throws FileNotFoundException,
							// which reaches the caller through the catch below.
							String srcpath = ArticleList.get(j).getImagePath();
							if(srcpath != null) {
								String desDir =  DirectoryManager.mNewsHeadlineDir;
								String despath = desDir+"/"+findImg+".cover";
								File srcFile = new File(srcpath);
								File desFile = new File(despath);								
								FileManager.copy( new FileInputStream(srcFile), new FileOutputStream(desFile));
								if(true == FileManager.isExistFile(despath)) {
									mHeadline.setImagePath(despath);
								} else {
									mHeadline.setImagePath(null);
								}
							}
						 }
					}
					mArticleList.addAll(ArticleList);
				}
		    } catch(Exception e){
		    	
		    	// Any exception ends the loop and is passed on to the caller.
		    	Log.e(TAG, "News Article Parser exception ");
		    	throw e;
		    }
			
		} else if (newspage != null){
			// The map is cleared after each page, so titles are unique per page only. Several
			// entries sharing a title on one page give one article, which holds the first entry's
			// path.
			HashMap<String, ArticleVO> articleMap = new HashMap<String, ArticleVO>();
			mArticleList = new ArrayList<ArticleVO>();
			mHeadline = new NewsHeadlineVO();
			ArrayList<NewsPageInfo.StartItem> startitems = newspage.getStartPrdList();
			boolean isheadline = false;
			for(int i=0; i<startitems.size(); i++){	
				
				NewsPageInfo.StartItem startitem = startitems.get(i);
				ArrayList<NewsPageInfo.StartMap> startmaps = startitem.getStartMap();
				for(int j=0; j<startmaps.size(); j++){
					NewsPageInfo.StartMap startmap = startmaps.get(j);
					String title = startmap.getAdded();
					if(title != null && !title.isEmpty() && articleMap.get(title) == null){
						ArticleVO articlevo = new ArticleVO();
						articlevo.setNewsId(masterid);
						articlevo.setKind(startitem.getPageName());
						articlevo.setArticleTitle(title);
						articlevo.setFilePath(startmap.getObject());
						articleMap.put(title, articlevo);
					}
					// throw cover as headline
					if( j == 0 && isheadline == false)  {
						isheadline = true;
						mHeadline.setCpCode(newspage.getCpCode());
						mHeadline.setNewsId(masterid);
						mHeadline.setIssueDate(news.getIssueDate());
						mHeadline.setTitle(title);
						mHeadline.setIssueOrder(news.getIssueOrder());
					}
				}
				// HashMap values have no fixed order, so articles within a page do not follow
				// entry order; pages still follow list order.
				mArticleList.addAll(articleMap.values());
				articleMap.clear();				
			}
		} 
		
	}

	/**
	 * Returns null, not an empty set, when listFiles gives null or no entries; otherwise it
	 * returns the names of the files and folders directly inside.
	 */
	private HashSet<String> createHashSetfromDir(String pathName) {	
		File  file = new File(pathName);
		File[] listFiles = file.listFiles();
		HashSet<String> retValue = new HashSet<String>();
		
		if(listFiles!= null && listFiles.length > 0)
		{
			for(int i=0; i<listFiles.length; i++)
			{
				retValue.add(listFiles[i].getName());
			}
		}
		else
		{
			retValue = null;
		}		
		return retValue;
	}
	
	/**
	 * Both getters return null when the constructor rejected its arguments or received neither
	 * source.
	 */
	public ArrayList<ArticleVO>getArticleList(){
		return mArticleList;
	}

	public NewsHeadlineVO getHeadLine(){
		return mHeadline;
	}
}
