/*
 * Turns a downloaded news archive into parsed data and article HTML for display. Each public entry
 * point builds a hidden unpack directory next to the archive, made of a dot plus the archive name.
 * It then asks ArchiveUtil.checkUnzipFlag whether to unpack the archive, reject it as damaged, or
 * reuse what is already there, and reads files from that directory. getNewsListInfo and
 * getNewsPageInfo pass XML files to SAX handlers. getArticleStr also unpacks an epub nested in the
 * archive, finds its first navigation point through toc.ncx, and uses getContentRootDir and
 * preprocess2 to return the article with reader CSS injected. preprocess is a separate DOM-based
 * path that inlines linked stylesheets stripped of font rules and adds a script and a font face.
 */
package com.sec.readershub.news.engine;

import android.content.Context;
import android.graphics.Color;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.ArchiveUtil;
import com.sec.readershub.common.engine.fileutil.DomUtil;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.fileutil.XMLSerializerUtil;
import com.sec.readershub.common.model.ContentsEnums.ZipType;
import com.sec.readershub.common.model.TableOfContent;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.news.engine.parser.NewsJoongAngPageSaxHandler;
import com.sec.readershub.news.engine.parser.NewsPageSaxHandler;
import com.sec.readershub.news.engine.parser.NewsSaxHandler;
import com.sec.readershub.news.engine.parser.TocSaxHandler;
import com.sec.readershub.news.model.NewsListInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only static helpers. Calls on the same archive share nothing but the unpack directory on
 * disk, which a later call reuses whenever checkUnzipFlag does not ask for unpacking.
 */
public class NewsEngine {
    /**
     *  for debugging
     */
    private static final String TAG = "NewsEngine";

    /**
     * Extract newslist info from news zip
     *
     * return NewsListInfo object
     *
     * reads news_list_info.xml from the unzipped news directory
     *
     * @param context
     * @param zipPath
     * @return NewsListInfo object
     */
    public static NewsListInfo getNewsListInfo(Context context, String zipPath) throws EbookException {
        if(Log.V_ENABLED) Log.v(TAG, "[METHOD] NewsListInfo getNewsListInfo(zipPath:"+zipPath+")");

        File newsFile = new File(zipPath);
        String newsFileName ="";
        if (newsFile.getName()==null){

        }
        else{
            newsFileName = newsFile.getName();
        }

        // Splits zipPath into a directory and a file name: for "/sdcard/news/daily.zip",
        // newsFileName is "daily.zip", and newsFilePath, the text before its last occurrence, is
        // "/sdcard/news/".
        String newsFilePath = zipPath.substring(0, zipPath.lastIndexOf(newsFileName));
        if(Log.V_ENABLED) Log.v(TAG, "newsFileName: "+newsFileName);
        if(Log.V_ENABLED) Log.v(TAG, "newsFilePath: "+newsFilePath);

        // The file name must contain ".zip"; otherwise lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException, which is not turned into an EbookException.
        String newsName = newsFileName.substring(0, newsFileName.lastIndexOf(".zip"));

        // Continuing the example, the unpack directory is "/sdcard/news/.daily" and the list file
        // is "/sdcard/news/.daily/news_list_info.xml".
        String unzipNewsDir = newsFilePath+"."+newsName;

        String newsXmlFile = unzipNewsDir+"/news_list_info.xml";

        if(Log.V_ENABLED) Log.v(TAG, "newsName: "+newsName);
        if(Log.V_ENABLED) Log.v(TAG, "unzipNewsDir: "+unzipNewsDir);
        if(Log.V_ENABLED) Log.v(TAG, "newsXmlFile: "+newsXmlFile);

        // Flag 1 means unpack now and 2 means the directory is damaged; any other value skips
        // unpacking and reads whatever is already in the directory.
        int checkFlag = ArchiveUtil.checkUnzipFlag(new File(unzipNewsDir));
        if (Log.V_ENABLED) Log.v(TAG, "checkFlag: "+checkFlag);

        if(checkFlag == 1) {
            try {
                ArchiveUtil.unzipAll(new File(zipPath), new File(unzipNewsDir));
            } catch (EbookException e) {
                Log.d(TAG, "getNewsListInfo() [EbookException]");
                // Rethrown unchanged, so the caller sees ArchiveUtil's own message rather than one
                // of the localized messages used below.
                throw e;
            }
        } else if (checkFlag == 2){ // files is damaged
            throw new EbookException(context.getString(R.string.st_exception_invalid_file));
        }

        NewsListInfo newsListInfo = null;
        try {
            //file->string--To prevent FileNotFound Exception and remove BOM
            String str = FileManager.getStringFromFile(new File(newsXmlFile));
            // The text is turned back into UTF-8 bytes because the handler's parse method takes an
            // InputStream.
            InputStream istream = new ByteArrayInputStream(str.getBytes("UTF-8"));
            NewsSaxHandler newsHandler = new NewsSaxHandler();
            newsListInfo = newsHandler.parse(istream);
        } catch (FileNotFoundException e) {
            // Each checked failure becomes an EbookException that carries only a localized
            // message; the original exception is logged by type name only and is not chained.
            Log.d(TAG, "getNewsListInfo() FileNotFoundException");
            throw new EbookException(context.getString(R.string.st_exception_file_not_found));
        } catch (IOException e) {
            Log.d(TAG, "getNewsListInfo() IOException");
            throw new EbookException(context.getString(R.string.st_exception_io));
        } catch (ParserConfigurationException e) {
            Log.d(TAG, "getNewsListInfo() ParserConfigurationException");
            throw new EbookException(context.getString(R.string.st_exception_parser_configuration));
        } catch (SAXException e) {
            Log.d(TAG, "getNewsListInfo() SAXException");
            throw new EbookException(context.getString(R.string.st_exception_sax));
        }

        if(Log.V_ENABLED) Log.v(TAG, "NewsListInfo: "+newsListInfo);
        return newsListInfo;
    }

    /**
     * Check the type of newspaper family.
     *
     * @param unzipnewsdir: unzipped directory path
     * @param newsPageXMLFileName: xml file name of news
     * @return value: ZipType.JOONGANG, ZipType.CHOSUN or ZipType.NORMAL
     */
    static ZipType checkNewspaperFamily(String unzipnewsdir, String newsPageXMLFileName){
        ZipType result=ZipType.NORMAL; // default value
        final String joongangXmlFilename = "readersHubPage.xml";

        // The name test runs first, so readersHubPage.xml in any letter case is JOONGANG even if
        // the file is missing. Any other name is CHOSUN only when that file exists under
        // unzipnewsdir, and NORMAL otherwise.
        if (joongangXmlFilename.equalsIgnoreCase(newsPageXMLFileName)) {  // Joongang
            result = ZipType.JOONGANG;
        } else if (true == FileManager.isExistFile(unzipnewsdir+"/"+newsPageXMLFileName)) {
            result = ZipType.CHOSUN;
        } else {
            result = ZipType.NORMAL;
        }
        return result;
    }

    /**
     * Extract newspage info from news zip
     *
     * return NewsPageInfo object
     *
     * @param context
     * @param zipPath
     * @param newsPageXMLFileName
     * @return
     */

    public static NewsPageInfo getNewsPageInfo(Context context, String zipPath, String newsPageXMLFileName) throws EbookException {
        if(Log.V_ENABLED) Log.v(TAG, "[METHOD] NewsPageInfo getNewsPageInfo(context:"+context+", zipPath:"+zipPath+", newsPageXMLFileName:"+newsPageXMLFileName+")");

        NewsPageInfo newsPageInfo = null;
        File newsFile = new File(zipPath);
        String newsFileName ="";
        if (newsFile.getName()==null){

        }
        else{
            newsFileName = newsFile.getName();
        }
        // Same path split as in getNewsListInfo, with the same need for a ".zip" in the file name.
        String newsFilePath = zipPath.substring(0, zipPath.lastIndexOf(newsFileName));

        if(Log.V_ENABLED) Log.v(TAG, "newsFileName: "+newsFileName);
        if(Log.V_ENABLED) Log.v(TAG, "newsFilePath: "+newsFilePath);

        String newsName = newsFileName.substring(0, newsFileName.lastIndexOf(".zip"));

        String unzipNewsDir = newsFilePath+"."+newsName;

        // newsPageXMLFileName is joined as given, so it is read relative to the unpack directory.
        String newsPageXmlFile = unzipNewsDir+"/"+ newsPageXMLFileName;

        int checkFlag = ArchiveUtil.checkUnzipFlag(new File(unzipNewsDir));
        if (Log.V_ENABLED) Log.v(TAG, "checkFlag: "+checkFlag);

        if(checkFlag == 1) {
            if (Log.V_ENABLED) Log.v(TAG, "Unzip news zip into ["+unzipNewsDir+"]");
            try {
                ArchiveUtil.unzipAll(new File(zipPath), new File(unzipNewsDir));
            } catch (EbookException e) {
                Log.d(TAG, "getNewsPageInfo() [EbookException]");
                throw e;
            }
        } else if (checkFlag == 2){ // files is damaged
            throw new EbookException(context.getString(R.string.st_exception_invalid_file));
        }
        // Classified only after unpacking, because the CHOSUN case depends on the page file
        // already existing on disk.
        ZipType type =checkNewspaperFamily(unzipNewsDir, newsPageXMLFileName);

        try {
            //file->string--To prevent FileNotFound Exception and remove BOM
            String str = FileManager.getStringFromFile(new File(newsPageXmlFile));
            InputStream istream = new ByteArrayInputStream(str.getBytes("UTF-8"));

            // NORMAL matches neither branch, so no handler runs and the method returns null for
            // it, unless reading the file above has already thrown.
            if(ZipType.CHOSUN == type){
                newsPageInfo = new NewsPageSaxHandler().parse(istream);
            } else if (ZipType.JOONGANG == type) {
                NewsJoongAngPageSaxHandler newsjoongangPageHandler = new NewsJoongAngPageSaxHandler();
                newsPageInfo = newsjoongangPageHandler.parse(istream);
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "getNewsPageInfo() FileNotFoundException");
            throw new EbookException(context.getString(R.string.st_exception_file_not_found));
        } catch (IOException e) {
            Log.d(TAG, "getNewsPageInfo() IOException");
            throw new EbookException(context.getString(R.string.st_exception_io));
        } catch (ParserConfigurationException e) {
            Log.d(TAG, "getNewsPageInfo() ParserConfigurationException");
            throw new EbookException(context.getString(R.string.st_exception_parser_configuration));
        } catch (SAXException e) {
            Log.d(TAG, "getNewsPageInfo() SAXException");
            throw new EbookException(context.getString(R.string.st_exception_sax));
        }

        if(Log.V_ENABLED) Log.v(TAG, "newsPageInfo: "+newsPageInfo);
        return newsPageInfo;
    }

    /**
     * Extract the first article of an epub inside the news zip
     * @param context
     * @param zipPath
     * @param ePubFileName
     * @return String[]: article html path and its preprocessed content
     */
    public static String[] getArticleStr(Context context, String zipPath, String ePubFileName) throws EbookException {
        if(Log.V_ENABLED) Log.v(TAG, "[METHOD] String[] getArticleStr(context:"+context+", zipPath:"+zipPath+", ePubFileName:"+ePubFileName+")");

        // ret[0] receives the navigation point's content path and ret[1] the processed HTML of
        // that file.
        String[] ret = new String[2];
        String articleHtml = "";

        // zipFileName is the text between the last "/" and the last ".zip":
        // "/sdcard/news/daily.zip" gives "daily", and zipFilePath "/sdcard/news/". A path with no
        // ".zip" makes substring throw.
        String zipFileName = zipPath.substring(zipPath.lastIndexOf("/")+1, zipPath.lastIndexOf(".zip"));
        String zipFilePath = zipPath.substring(0, zipPath.lastIndexOf(zipFileName));
        // ePubFileName must contain ".epub"; "a1.epub" gives "a1".
        String ePubName = ePubFileName.substring(0, ePubFileName.lastIndexOf(".epub"));

        if(Log.V_ENABLED) Log.v(TAG, "zipFileName: "+zipFileName);
        if(Log.V_ENABLED) Log.v(TAG, "zipFilePath: "+zipFilePath);
        if(Log.V_ENABLED) Log.v(TAG, "ePubName: "+ePubName);

        // Three paths are built: the unpacked archive directory, the epub file inside it, and a
        // sibling directory named after the epub that it is unpacked into.
        String targetZipDir = zipFilePath+"/."+zipFileName;
        String ePubPath = targetZipDir+"/"+ePubFileName;
        String targetEpubDir = targetZipDir+"/"+ePubName;

        try {
            int checkFlag = ArchiveUtil.checkUnzipFlag(new File(targetZipDir));
            if (Log.V_ENABLED) Log.v(TAG, "checkFlag (zip): "+checkFlag);

            // The outer archive is handled first, because the epub unpacked in the next step
            // exists only inside it.
            if(checkFlag == 1) {
                ArchiveUtil.unzipAll(new File(zipPath), new File(targetZipDir));
            } else if (checkFlag == 2){ // files is damaged
                throw new EbookException(context.getString(R.string.st_exception_invalid_file));
            }
            // The second stage applies the same flag rules to the nested epub and its own target
            // directory.
            checkFlag = ArchiveUtil.checkUnzipFlag(new File(targetEpubDir));
            if (Log.V_ENABLED) Log.v(TAG, "checkFlag (epub): "+checkFlag);

            if (checkFlag == 1) {
                ArchiveUtil.unzipAll(new File(targetZipDir+"/"+ePubFileName), new File(targetEpubDir));
            } else if (checkFlag == 2){ // files is damaged
                throw new EbookException(context.getString(R.string.st_exception_invalid_file));
            }

            // Looks for the navigation entry whose play order is the string "1". If none exists,
            // articleHtml stays empty and preprocess2 receives the content root directory alone.
            for(TableOfContent.NaviPoint np : getTableOfContent(context, ePubPath).getNaviMap()){
                if("1".equals(np.getPlayOrder())){
                    articleHtml = np.getContentSrc();
                    break;
                }
            }
        } catch (EbookException e) {
            Log.d(TAG, "getArticleStr() EbookException");
            throw e;
        }

        ret[0] = articleHtml;
        // The content src is appended directly to the content root, so the navigation path is
        // treated as relative to that root.
        ret[1] = preprocess2(context, getContentRootDir(context, zipPath, ePubFileName)+articleHtml);

        if(Log.V_ENABLED) Log.v(TAG, "ret: "+ret.toString());
        return ret;
    }

    /**
     * Read the table of content (toc.ncx) from an epub
     * @param context
     * @param ePubPath
     * @return
     */
    private static TableOfContent getTableOfContent(Context context, String ePubPath) throws EbookException {
        if(Log.V_ENABLED) Log.v(TAG, "[METHOD] TableOfContent getTableOfContent(context:"+context+", ePubPath:"+ePubPath+")");

        TableOfContent toc = new TableOfContent();

        try {
            // toc.ncx is read straight out of the epub archive, not from its unpacked directory. A
            // null result leaves the empty TableOfContent created above as the return value.
            byte[] ncxBytes = ArchiveUtil.unzipOneFile(new File(ePubPath), "toc.ncx");
            if (ncxBytes != null){
                TocSaxHandler handler = new TocSaxHandler();
                InputStream istream = new ByteArrayInputStream(ncxBytes);
                toc = handler.parse(istream);
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "getTableOfContent() FileNotFoundException");
            throw new EbookException(context.getString(R.string.st_exception_file_not_found));
        } catch (IOException e) {
            Log.d(TAG, "getTableOfContent() IOException");
            throw new EbookException(context.getString(R.string.st_exception_io));
        } catch (ParserConfigurationException e) {
            Log.d(TAG, "getTableOfContent() ParserConfigurationException");
            throw new EbookException(context.getString(R.string.st_exception_parser_configuration));
        } catch (SAXException e) {
            Log.d(TAG, "getTableOfContent() SAXException");
            throw new EbookException(context.getString(R.string.st_exception_sax));
        }

        if(Log.V_ENABLED) Log.v(TAG, "toc: "+toc);
        return toc;
    }

    /**
     * Set font style
     * @param fileName
     * @return
     */
    public static String preprocess2(Context context, String fileName) {
        if(Log.V_ENABLED) Log.v(TAG, "Process file"+fileName);
        // Without a context there are no settings to read, so an empty string is returned and the
        // file is never opened.
        if (context == null){
            if(Log.V_ENABLED) Log.v(TAG, "Can't process file: "+fileName);
            return "";
        }
        int fontColor = Color.BLACK;
        // style receives the filled-in CSS, and formatStyle is only the String.format template for
        // it.
        StringBuffer style = new StringBuffer("");
        StringBuffer formatStyle = new StringBuffer();
        formatStyle.append("<style> ");
        formatStyle.append("    @font-face {");
        formatStyle.append("     font-family: 'ebook-helvetica';");
        formatStyle.append("     src: url('/system/fonts/DroidSans.ttf');");
        formatStyle.append("    } ");
        formatStyle.append("    @font-face {");
        formatStyle.append("     font-family: 'ebook-monospace';");
        formatStyle.append("     src: url('/system/fonts/DroidSansMono_EBook.ttf');");
        formatStyle.append("    } ");
        formatStyle.append("    @font-face {");
        formatStyle.append("     font-family: 'ebook-times new roman';");
        formatStyle.append("     src: url('/system/fonts/Times.ttf');");
        formatStyle.append("    } ");
        formatStyle.append("    @font-face {");
        formatStyle.append("     font-family: 'ebook-myungjo';");
        formatStyle.append("     src: url('/system/fonts/NanumMyungjo.ttf');");
        formatStyle.append("    } ");
        formatStyle.append("    @font-face {");
        formatStyle.append("     font-family: 'ebook-applemint';");
        formatStyle.append("     src: url('/system/fonts/Applemint.ttf');");
        formatStyle.append("    } ");
        formatStyle.append("    @font-face {");
        formatStyle.append("     font-family: 'ebook-rosemary';");
        formatStyle.append("     src: url('/system/fonts/Rosemary.ttf');");
        formatStyle.append("    } ");

        // The template has four placeholders, filled in this order: font family (%s), font size
        // (%d, so an integral value is needed), line height (%f) and color (%s). h2 elements are
        // exempt from this rule.
        formatStyle.append("*:not(h2) {");
        formatStyle.append("     font-family: '%s' !important;");
        formatStyle.append("     font-size: %dpx   !important;");
        formatStyle.append("     line-height: %f !important;");
        formatStyle.append("     color: %s  !important;");
        formatStyle.append("     margin: 0px !important;");
        formatStyle.append("} ");
        formatStyle.append("*:not(* > video, * > audio) {");
        formatStyle.append("     height: auto !important;");
        formatStyle.append("     width:  auto !important;");
        formatStyle.append("} ");

        formatStyle.append("body {");
        formatStyle.append("     padding:               0px !important;");
        formatStyle.append("      display: inline-block !important;");
        formatStyle.append("      overflow: visible !important;");
        formatStyle.append("      word-wrap: break-word !important;");
        formatStyle.append("     -moz-user-modify: read-write;");
        formatStyle.append("     -webkit-user-modify: read-only;");
        formatStyle.append("} ");

        formatStyle.append("body > * {");
        formatStyle.append("     letter-spacing: normal !important;");
        formatStyle.append("     clear: both !important;");
        formatStyle.append("     float: none !important;");
        formatStyle.append("} ");

        formatStyle.append("img {");
        formatStyle.append("   float: none !important; ");
        formatStyle.append("   clear: both !important; ");
        // %% is format escaping and becomes a single % after String.format, so 95%% is emitted as
        // 95%.
        formatStyle.append("    max-height: 95%%      !important; ");
        formatStyle.append("    max-width: 95%%       !important; ");
        formatStyle.append("    width: auto       !important; ");
        formatStyle.append("    height: auto       !important; ");
        formatStyle.append("   margin:    0px       !important; ");
        formatStyle.append("   padding:   0px       !important; ");
        formatStyle.append("   margin-top:         0px !important;");
        formatStyle.append("   margin-left:          0px !important;");
        formatStyle.append("   margin-right:         0px !important;");
        formatStyle.append("   margin-bottom:        0px !important;");
        formatStyle.append("} ");

        formatStyle.append("video, audio {");
        formatStyle.append("   float: none !important; ");
        formatStyle.append("   clear: both !important; ");
        formatStyle.append("   display: inline-block !important; ");
        formatStyle.append("   max-height: 100%%      !important; ");
        formatStyle.append("   max-width: 90%%       !important; ");
        formatStyle.append("   margin:    0px       !important; ");
        formatStyle.append("   padding:   0px       !important; ");
        formatStyle.append("   margin-top:           0px !important;");
        formatStyle.append("   margin-left:          0px !important;");
        formatStyle.append("   margin-right:         0px !important;");
        formatStyle.append("   margin-bottom:        0px !important;");
        formatStyle.append("} ");

        formatStyle.append("table {");
        formatStyle.append("   display: inline-table !important;");
        formatStyle.append("    table-layout: fixed   !important;");
        formatStyle.append("    word-wrap: break-word !important;");
        formatStyle.append("    width: 95%%           !important;");
        formatStyle.append("} ");

        formatStyle.append("a:hover {");
        formatStyle.append("text-decoration: none      !important;");
        formatStyle.append("}");

        formatStyle.append("</style>");

        SettingsManager sm = SettingsManager.init(context.getApplicationContext());

        // Locale.US keeps %f on a dot decimal separator whatever the device locale, and %f prints
        // six decimals, so a line height of 1.5 becomes 1.500000. The mask removes alpha:
        // Color.BLACK is 0xFF000000, masked to 0 and printed as #000000.
        style.append(String.format(Locale.US, formatStyle.toString(),
                sm.getFontFamily(), sm.getNewsContentFontSize(),
                SettingsManager.getLineSpaceNewsArticleBody(sm.getNewsContentLineSpaceIndex()),
                String.format(Locale.US, "#%06X", 0xFFFFFF & fontColor)));

        // Ending the block with "</head" lets it replace the matched "</head" below while keeping
        // the tag, whose ">" survives from the original line.
        style.append("</head");

        FileReader fr = null;

        try{
            fr = new FileReader(fileName);
            BufferedReader bufferedReader = new BufferedReader(fr);
            StringBuffer outStr = new StringBuffer();
            String lineSep = "\n";
            String line = "";
            boolean inserted = false;

            // Case-insensitive, so "</HEAD" and "</Head" are found as well.
            Pattern pattern_head_tag = Pattern.compile("</head", Pattern.CASE_INSENSITIVE);
            Matcher matcher_head_tag = null;

            int temp_idx2 = -1;
            // insert the style block in place of the first "</head"
            while(null != (line = bufferedReader.readLine())){
                // Only the first match in the whole file is replaced; once inserted is true, later
                // lines are copied unchanged.
                if (false == inserted) {
                    matcher_head_tag = pattern_head_tag.matcher(line);
                    temp_idx2 = matcher_head_tag.find() ? matcher_head_tag.start() : -1;
                    if((temp_idx2 != -1)) {
                        // Example: "  </HEAD>" matches at 2 and becomes "  " + style + ">". The 6
                        // skipped characters are the matched tag text, and the style text supplies
                        // a lowercase replacement.
                        line = line.substring(0, temp_idx2) + style.toString() + line.substring(temp_idx2+6);
                        inserted = true;
                        if(Log.V_ENABLED) Log.v(TAG, "CSS inserted");
                    }
                }
                outStr.append(line);
                // readLine drops the original line terminators, so every line, the last included,
                // ends with a single \n in the output.
                outStr.append(lineSep.charAt(0));
            }
            bufferedReader.close();
            if(Log.V_ENABLED) Log.v(TAG,"retStr: "+outStr.toString());

            // A file with no "</head" comes back with only its line endings normalized.
            return outStr.toString();
        } catch (Exception e) {
            Log.d(TAG, "preprocess2() Exception");
            try {
                // On any failure, such as a missing file, the raw file text is returned through
                // FileManager. If that also fails, the method falls through to return an empty
                // string.
                return FileManager.getStringFromFile(new File(fileName));
            } catch (Exception e2) {
                Log.d(TAG, "preprocess2() Exception e2");
            } finally {
                try {
                    if (fr != null) {
                        fr.close();
                    }
                } catch (IOException e2) {
                    Log.d(TAG, "preprocess2() IOException e2");
                }
            }
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "preprocess2() IOException e2");
            }
        }
        return "";
    }

    /**
     * Prepare ContentHandler
     * Set font style
     * set js function
     * @param context
     * @param fileName
     * @return
     */
    public static String preprocess(Context context, String fileName) throws EbookException {
        if(Log.V_ENABLED) Log.v(TAG, "[METHOD] String preprocess(context:"+context+", fileName:"+fileName+")");

        // Stays null only if neither branch below assigns it.
        String retStr = null;
        Document doc = null;

        try {
            // A parse failure is taken to mean the file is not XML. The exception is logged and
            // swallowed, and the raw text is returned below.
            doc = DomUtil.getDom(fileName);
        } catch (EbookException e) {
            // if file is not xml, read string
            Log.d(TAG, "preprocess() [EbookException]");
        }

        try {
            if (doc == null) {
                // file is not xml
                retStr = FileManager.getStringFromFile(new File(fileName));
            } else {
                // file is xml
                SettingsManager sm = SettingsManager.init(context.getApplicationContext());
                float lineSpace = SettingsManager.getLineSpaceNewsArticleBody(sm.getNewsContentLineSpaceIndex()); // line spaceing
                // Only a file name; it is joined to /system/fonts/ in the @font-face rule added to
                // head.
                String fontPath = SettingsManager.getFontFileName(sm.getFontName());//use your own font path
                int fontColor = Color.BLACK;

                if(Log.V_ENABLED) Log.v(TAG, "lineSpace: "+lineSpace);
                if(Log.V_ENABLED) Log.v(TAG, "fontType: "+fontPath);
                if(Log.V_ENABLED) Log.v(TAG, "fontColor: "+fontColor);

                NodeList nodeList = null;
                Node node = null;
                Element el = null;

                // getElementsByTagName returns a live list in document order. The script and style
                // elements appended to head are therefore visited later, but they match neither
                // branch.
                nodeList = doc.getElementsByTagName("*");
                for (int i=0; i < nodeList.getLength(); i++) {
                    node = nodeList.item(i);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if ("head".equalsIgnoreCase(node.getNodeName())) {
                            // insert custom style in doc's <head>
                            el = (Element) node;
                            String root;
                            try {
                                // The file's directory is the base for resolving stylesheet hrefs,
                                // so fileName must contain "/" or substring throws.
                                root = fileName.substring(0, fileName.lastIndexOf("/"));
                                // Stylesheets are inlined before the script and the font style are
                                // appended, so those two end up last in head.
                                insertExternalStyle(doc, el, root);
                            } catch (FileNotFoundException e) {
                                Log.d(TAG, "preprocess() FileNotFoundException");
                                throw new EbookException(context.getString(R.string.st_exception_file_not_found));
                            } catch (IOException e) {
                                Log.d(TAG, "preprocess() IOException");
                                throw new EbookException(context.getString(R.string.st_exception_io));
                            }
                            Element elChild = doc.createElement("script"); // add js code at last
                            elChild.setAttribute("type", "text/javascript");
                            StringBuffer javascript = new StringBuffer();
                            javascript.append("\n");
                            javascript.append("function getTextPage(){\n");
                            // getTextPage passes the body's text to setMessage on a global Article
                            // object, which must exist in the page's script context when the
                            // function is called.
                            javascript.append(" Article.setMessage(document.body.innerText);\n");
                            javascript.append("}\n");
                            String js = javascript.toString();
                            Log.d(TAG, "javascript: "+js);

                            // Names ending in xhtml, xhtm or xml get a CDATA section, so the
                            // script text is kept literally in XML output. Other names get the
                            // script wrapped in an XML comment.
                            if (fileName.endsWith("xhtml") || fileName.endsWith("xhtm") || fileName.endsWith("xml")) {
                                elChild.appendChild(doc.createCDATASection(js));
                            } else {
                                elChild.appendChild(doc.createComment(js));
                            }
                            el.appendChild(elChild);

                            // add custom font file
                            Element elFont = doc.createElement("style"); // add css code at last
                            el.appendChild(elFont);
                            elFont.setAttribute("type", "text/css");

                            StringBuffer css = new StringBuffer();
                            // The rule is added as a comment node, so it is written out as <!--
                            // ... --> inside the style element.
                            css.append("@font-face { font-family: custom_font; src: url('/system/fonts/"+fontPath+"'); }\n");
                            elFont.appendChild(doc.createComment(css.toString()));

                        } else if ("body".equalsIgnoreCase(node.getNodeName())) {
                            // change body tag style properties
                            el = (Element) node;
                            // setAttribute replaces any inline style the body already had, so only
                            // these three properties remain on it.
                            el.setAttribute("style", "line-height:"+lineSpace+";"
                                    + "font-family:custom_font; "
                                    + "color:#"+StringUtil.translateDecToHex(fontColor)+";");
                        }
                    }
                }

                // make result string from xml
                XMLSerializerUtil xmlUtil = new XMLSerializerUtil();
                // The serializer receives both the modified DOM and the original file text.
                retStr = xmlUtil.documentWriter(doc, FileManager.getStringFromFile(new File(fileName)));
            }
        } catch (DOMException e) {
            Log.d(TAG, "DOMException() [DOMException]");
            // The DOMException's numeric code is appended to the localized message in brackets.
            throw new EbookException(context.getString(R.string.st_exception_dom)+"["+e.code+"]");
        } catch (FileNotFoundException e) {
            Log.d(TAG, "preprocess() [FileNotFoundException]");
            throw new EbookException(context.getString(R.string.st_exception_file_not_found));
        } catch (IOException e) {
            Log.d(TAG, "preprocess() [IOException]");
            throw new EbookException(context.getString(R.string.st_exception_io));
        }

        if(Log.V_ENABLED) Log.v(TAG, "retStr: "+retStr);
        return retStr;
    }

    // replaces each linked stylesheet with an inline <style> stripped of font properties
    private static void insertExternalStyle(Document doc, Element headEl, String root) throws FileNotFoundException, IOException {
        if(Log.V_ENABLED) Log.v(TAG, "[METHOD] void insertExternalStyle(doc:"+doc+", headElement:"+headEl+", root:"+root+")");

        Node node;
        String css;
        NodeList elList = headEl.getChildNodes();
        for (int i=0; i < elList.getLength(); i++) {
            node = elList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && "link".equalsIgnoreCase(node.getNodeName())) {
                Element linkEl = (Element) node;
                if ("stylesheet".equalsIgnoreCase(linkEl.getAttribute("rel"))) {
                    String href = linkEl.getAttribute("href");
                    // href is resolved against root, the directory of the HTML file. A missing or
                    // unreadable stylesheet throws out to preprocess, which maps the error to an
                    // EbookException.
                    css = FileManager.getStringFromFile(new File(StringUtil.getAbsolutePath(root, href)));

                    Element styleEl = doc.createElement("style");
                    styleEl.setAttribute("type", "text/css");

                    // The stripped CSS goes in as a comment node inside the new style element.
                    styleEl.appendChild(doc.createComment(removeFontProperties(css)));

                    // New style elements go to the end of head, so later iterations reach them
                    // too, but they are not link elements and are left alone. Their position
                    // relative to other head children therefore differs from the link they
                    // replace.
                    headEl.appendChild(styleEl);
                    headEl.removeChild(node);
                    // the live child list shifted down by one
                    i--;
                }
            }
        }
    }

    /**
     * Drops each declaration that begins at a spot where font-family, line-height, font-size or
     * text-align (in any case) appears, and copies every other character.
     */
    private static String removeFontProperties(String css) {
        boolean isFontProperty = false;
        StringBuffer sb = new StringBuffer();
        int len = css.length();

        for(int i=0; i < len; i++) {
            // The window is cut at len near the end, so a shorter tail cannot equal the longer
            // property name and no index goes past the string.
            String temp = css.substring(i, i+11 > len ?len :i+11);
            if ("font-family".equalsIgnoreCase(temp)) {
                isFontProperty = true;
            }
            if ("line-height".equalsIgnoreCase(temp)) {
                isFontProperty = true;
            }
            temp = css.substring(i, i+9 > len ?len :i+9);
            if ("font-size".equalsIgnoreCase(temp)) {
                isFontProperty = true;
            }
            temp = css.substring(i, i+10 > len ?len :i+10);
            if ("text-align".equalsIgnoreCase(temp)) {
                isFontProperty = true;
            }

            char ch = css.charAt(i);
            // While skipping, characters are dropped up to and including ';'. A '}' ends the skip
            // but is kept so the rule block stays closed: "p{color:red;font-size:12px}" becomes
            // "p{color:red;}".
            if (isFontProperty) {
                if (ch == ';') {
                    isFontProperty = false;
                } else if (ch == '}') {
                    isFontProperty = false;
                    sb.append(ch);
                }
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Get the content root directory of an epub inside the news zip
     * @param context
     * @param zipPath
     * @param ePubFileName
     * @return
     */
    public static String getContentRootDir(Context context, String zipPath, String ePubFileName) throws EbookException {
        if(Log.V_ENABLED) Log.v(TAG, "[METHOD] String getContentRootDir(context:"+context+", zipPath:"+zipPath+", ePubFileName:"+ePubFileName+")");

        // Same name split as in getArticleStr, with the same need for ".zip" and ".epub" in the
        // inputs.
        String zipFileName = zipPath.substring(zipPath.lastIndexOf("/") + 1, zipPath.lastIndexOf(".zip"));
        String zipFilePath = zipPath.substring(0, zipPath.lastIndexOf(zipFileName));
        String ePubName = ePubFileName.substring(0, ePubFileName.lastIndexOf(".epub"));

        if(Log.V_ENABLED) Log.v(TAG, "zipFileName: "+zipFileName);
        if(Log.V_ENABLED) Log.v(TAG, "zipFilePath: "+zipFilePath);
        if(Log.V_ENABLED) Log.v(TAG, "ePubName: "+ePubName);

        // Example: "/sdcard/news/daily.zip" with "a1.epub" gives targetZipDir
        // "/sdcard/news/.daily", ePubPath "/sdcard/news/.daily/a1.epub" and targetEpubDir
        // "/sdcard/news/.daily/a1".
        String targetZipDir = zipFilePath+"."+zipFileName;
        String ePubPath = targetZipDir+"/"+ePubFileName;
        String targetEpubDir = targetZipDir+"/"+ePubName;
        if(Log.V_ENABLED) Log.v(TAG, "targetZipDir: "+targetZipDir);
        if(Log.V_ENABLED) Log.v(TAG, "ePubPath: "+ePubPath);
        if(Log.V_ENABLED) Log.v(TAG, "targetEpubDir: "+targetEpubDir);

        // The result is targetEpubDir followed by whatever getExtFilePath returns for the epub's
        // .opf entry. Nothing is unpacked here, and getArticleStr appends its content src directly
        // to this value.
        String contentRootDir = targetEpubDir+ArchiveUtil.getExtFilePath(new File(ePubPath), ".opf");

        if(Log.V_ENABLED) Log.v(TAG, "contentRootDir: "+contentRootDir);

        return contentRootDir;
    }
}
