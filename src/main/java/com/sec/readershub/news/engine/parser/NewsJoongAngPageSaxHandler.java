/*
 * Reads one XML document of paper and page data into a NewsPageInfo, which startDocument creates
 * and parse returns. startElement records the open tag's name and raises a section flag.
 * characters sends the text gathered so far to a setter chosen by that name and by which flags are
 * up. endElement stores finished pages and rectangles and clears per-element state. Text before
 * the pages tag fills provider and paper fields, text after it but outside a page fills page-set
 * fields, and text inside a page fills a StartItem and, for articles, a StartMap per rectangle;
 * lexical events are registered but ignored.
 */
package com.sec.readershub.news.engine.parser;

import com.sec.readershub.news.engine.NewsPageInfo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 *	 Joongang Newspaper<BR>
 *	 : News Contents Page Infomation Parsing SAX Handler
 * 
 */
public class NewsJoongAngPageSaxHandler extends DefaultHandler implements LexicalHandler{

    /**
     * Replaced at each startDocument, so after parse it holds only the latest document.
     */
    private NewsPageInfo mPageInfo;

    /**
     * Local name of the element opened last; blanked at every end tag.
     */
    private String mStartTag;
    /**
     * Page being built: created at each page start tag and handed to mPageInfo at the matching end
     * tag.
     */
    private NewsPageInfo.StartItem mStartItem;
    /**
     * Current article's url, title and latest corner values; created at each article start and
     * nulled at its end.
     */
    private NewsPageInfo.StartMap mStartMap;
    /**
     * Holds all text since the last start tag; characters appends to it rather than using only its
     * own chunk.
     */
    private StringBuffer mText = new StringBuffer();
    /**
     * Apart from mFlagCp, mFlagPage, mFlagCategorys, mFlagArticle and mFlagRectangle, which are
     * cleared as noted below, these flags stay true once their start tag has been seen.
     */
    private boolean mFlagCp = false;
    /**
     * Raised by pages and never lowered, so every later element, including those between and after
     * pages, goes to the page-set or page branch of characters.
     */
    private boolean mFlagPages = false;
    private boolean mFlagPage = false;
    private boolean mFlagCategorys = false;
    /**
     * Never lowered, so after the first category, any name inside a page met while mFlagCategorys
     * is up counts as the page name.
     */
    private boolean mFlagCategory = false;
    /**
     * Never lowered; mFlagArticle alone decides whether text is inside an article.
     */
    private boolean mFlagArticles = false;
    private boolean mFlagArticle = false;
    /**
     * mFlagRectangles, mFlagCoordinates and mFlagCoordinate are never lowered, so once each has
     * been seen, only mFlagRectangle and the two counters gate coordinate handling.
     */
    private boolean mFlagRectangles = false;
    private boolean mFlagRectangle = false;
    private boolean mFlagCoordinates = false;
    private boolean mFlagCoordinate = false;
	/**
	 * Rectangles finished in the current article, from 0 to 5, reset at each article end. Branches
	 * exist only for 0 to 4, so no corners are read from the sixth rectangle on.
	 */
	private int mCountRectangle = 0;
    /**
     * Step count over all coordinates of the current article, advanced by each y: rectangle n
     * (counting from 0) uses steps 5n to 5n+4. Each rectangle must have exactly five coordinates.
     * With four, the next rectangle's first coordinate is taken as the previous one's fifth, and
     * its corners come from its second and fourth coordinates.
     */
    private int mCountCoordinate = 0;
 
    /**
     * Only mPageInfo is renewed here. Flags, counters, mStartItem and mStartMap keep whatever a
     * previous document left if the same handler parses again; e.g. mFlagPages stays true, and the
     * next document's header text goes to the page-set branch.
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mPageInfo = new NewsPageInfo();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Starting each element with empty text keeps whitespace and text from earlier elements
        // out of this value.
        mText.setLength(0);
        // Names are matched case-insensitively on localName; qName and attributes are not read.
        mStartTag = localName;
        if ("cp".equalsIgnoreCase(localName)) {
            mFlagCp = true;
        } else if ("pages".equalsIgnoreCase(localName)) {
            mFlagPages = true;
        } else if ("page".equalsIgnoreCase(localName)) {
            mFlagPage = true;
            // Stored into mPageInfo only when this page's end tag arrives.
            mStartItem = new NewsPageInfo.StartItem();
        } else if ("categorys".equalsIgnoreCase(localName)) {
            mFlagCategorys = true;
        } else if ("category".equalsIgnoreCase(localName)) {
            mFlagCategory = true;
        } else if ("articles".equalsIgnoreCase(localName)) {
            mFlagArticles = true;
        } else if ("article".equalsIgnoreCase(localName)) {
            mFlagArticle = true;
            // Each article starts from a new StartMap, so no url, title or corners carry over from
            // the previous article.
            mStartMap = new NewsPageInfo.StartMap();
        } else if ("rectangles".equalsIgnoreCase(localName)) {
            mFlagRectangles = true;
        } else if ("rectangle".equalsIgnoreCase(localName)) {
            mFlagRectangle = true;
        } else if ("coordinates".equalsIgnoreCase(localName)) {
            mFlagCoordinates = true;
        } else if ("coordinate".equalsIgnoreCase(localName)) {
            mFlagCoordinate = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Because mText keeps earlier chunks, a value split over several callbacks reaches its
        // setter once per chunk, each time longer, and the last call stores the full text.
        StringBuffer sb = mText;
        for(int i = start; i < start + length; i++) {
            sb.append(ch[i]);
        }
        String value = sb.toString();

        if (!mFlagPages) {
            // Inside cp, name and image go to the provider. image lowers mFlagCp, so a cp name
            // placed after its image would be stored as the paper name.
            if (true == mFlagCp) {
                if ("name".equalsIgnoreCase(mStartTag)) {
                    mPageInfo.setCpName(value);
                } else if ("image".equalsIgnoreCase(mStartTag)) {
                    mPageInfo.setCpImagePath(value);
                    mFlagCp = false;
                }
            } else {
                // parent node
                if ("name".equalsIgnoreCase(mStartTag)) {
                    mPageInfo.setNewsPaperName(value);
                } else if ("code".equalsIgnoreCase(mStartTag)) {
                    mPageInfo.setCpCode(value);
                } else if ("issue".equalsIgnoreCase(mStartTag)) {
                    mPageInfo.setJoongangIssue(value);
                } else if ("date".equalsIgnoreCase(mStartTag)) {
                    // Keeps the text before the last space, e.g. "A B C" gives "A B". Text with no
                    // space makes substring throw StringIndexOutOfBoundsException, which ends the
                    // parse.
                    String date = value.substring(0, value.lastIndexOf(" "));
                    mPageInfo.setNewsDate(date);
                } else if ("number".equalsIgnoreCase(mStartTag)) {
                    mPageInfo.setNumber(value);
                } else if ("image".equalsIgnoreCase(mStartTag)) {
                    mPageInfo.setCoverImagePath(value);
                } else if("internetNewsUrl".equalsIgnoreCase(mStartTag)){
                    mPageInfo.setInternetNewsUrl(value);
                }
            }
        } else if (!mFlagPage) {            
            // Reached after pages has been seen, outside any page: fields for the whole page set.
            if ("size".equalsIgnoreCase(mStartTag)) {
                mPageInfo.setTotalPage(value);
                
                // Whichever of size and url comes last sets the PDF value, and size always gives
                // this fixed name.
                String path = "newspaper.pdf";
                mPageInfo.setJoongangPdfUrl(path);
                
            } else if ("url".equalsIgnoreCase(mStartTag)) {
                mPageInfo.setJoongangPdfUrl(value);
            } else if("width".equalsIgnoreCase(mStartTag)){
                mPageInfo.setJoongangWidth(value);
            } else if("height".equalsIgnoreCase(mStartTag)){
                mPageInfo.setJoongangHeight(value);
            }

        } else {
            
            // Matched for every element in the page, at any depth.
            if ("number".equalsIgnoreCase(mStartTag)) {
                mStartItem.setNumber(value);
            } else if ("edition".equalsIgnoreCase(mStartTag)) {
                mStartItem.setEdition(value);
            } else if ("url".equalsIgnoreCase(mStartTag)) {
                mStartItem.setImgUrl(value);
            }
            
            // Reading a name clears mFlagCategorys, so only the first name after each categorys
            // start becomes the page name.
            if (true == mFlagCategorys && true == mFlagCategory) {
                if ("name".equalsIgnoreCase(mStartTag)) {
                    mStartItem.setPageName(value);
                    mFlagCategorys = false;
                }
            }
            
            // url and title fill the StartMap of the article being read.
            if (true == mFlagArticles && true == mFlagArticle) {
                if ("url".equalsIgnoreCase(mStartTag)) {
                    mStartMap.setObject(value);
                } else if ("title".equalsIgnoreCase(mStartTag)) {
                    mStartMap.setAdded(value);
                }
                
                // one rectangle
                if (true == mFlagRectangles && true == mFlagRectangle && mCountRectangle == 0) {
    
                    // Within each rectangle, the five coordinates are taken in order. The first
                    // gives the left x and y, the third gives the right x and y, and the second,
                    // fourth and fifth are only counted. Only a y moves the step on, so in each
                    // coordinate x has to come before y; otherwise the x is read under the next
                    // step.
                    if (true == mFlagCoordinates) {
                        if (true == mFlagCoordinate && mCountCoordinate == 0) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                // The float is truncated toward zero, e.g. "12.9" gives 12 and
                                // "-3.5" gives -3. Text that is not a number throws
                                // NumberFormatException out of parse.
                                mStartMap.setLeftX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setLeftY((int)Float.parseFloat(value));
                                mCountCoordinate = 1;
                            }
                            
                        } else if (true == mFlagCoordinate &&  1 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 2;
                            }
                            
                        } else if (true == mFlagCoordinate && 2 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightY((int)Float.parseFloat(value));
                                mCountCoordinate = 3;
                            }
                            
                        } else if (true == mFlagCoordinate && 3 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 4;
                            }
                            
                        } else if (true == mFlagCoordinate && 4 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 5;
                                // The fifth y moves both counters on, so the next rectangle enters
                                // the branch for mCountRectangle 1 at step 5.
                                mCountRectangle = 1;
                            }
                            
                        } 
                    }
                    
                    // two rectangle
                } else if (true == mFlagRectangles && true == mFlagRectangle && 1 == mCountRectangle) {
                    
                    // Same pattern for steps 5 to 9. Its corners overwrite those of the previous
                    // rectangle in mStartMap after that rectangle's end tag has already added its
                    // entry.
                    if (true == mFlagCoordinates) {
                        if (true == mFlagCoordinate && 5 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setLeftX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setLeftY((int)Float.parseFloat(value));
                                mCountCoordinate = 6;
                            }
                            
                        } else if (true == mFlagCoordinate && 6 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 7;
                            }
                            
                        } else if (true == mFlagCoordinate && 7 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightY((int)Float.parseFloat(value));
                                mCountCoordinate = 8;
                            }
                            
                        } else if (true == mFlagCoordinate && 8 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 9;
                            }
                            
                        } else if (true == mFlagCoordinate && 9 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 10;
                                mCountRectangle = 2;
                            }
                            
                        } 
                    }
                    
                    //three rectangle
                } else if (true == mFlagRectangles && true == mFlagRectangle && 2 == mCountRectangle) {
                    
                    // Steps 10 to 14, for the third rectangle.
                    if (true == mFlagCoordinates) {
                        if (true == mFlagCoordinate && 10 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setLeftX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setLeftY((int)Float.parseFloat(value));
                                mCountCoordinate = 11;
                            }
                            
                        } else if (true == mFlagCoordinate && 11 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 12;
                            }
                            
                        } else if (true == mFlagCoordinate && 12 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightY((int)Float.parseFloat(value));
                                mCountCoordinate = 13;
                            }
                            
                        } else if (true == mFlagCoordinate && 13 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 14;
                            }
                            
                        } else if (true == mFlagCoordinate && 14 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 15;
                                mCountRectangle = 3;
                            } 
                        }
                    }
                    
                    // four rectangle
                } else if (true == mFlagRectangles && true == mFlagRectangle && 3 == mCountRectangle) {
                    
                    // Steps 15 to 19, for the fourth rectangle.
                    if (true == mFlagCoordinates) {
                        if (true == mFlagCoordinate && 15 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setLeftX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setLeftY((int)Float.parseFloat(value));
                                mCountCoordinate = 16;
                            }
                            
                        } else if (true == mFlagCoordinate && 16 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 17;
                            }
                            
                        } else if (true == mFlagCoordinate && 17 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightY((int)Float.parseFloat(value));
                                mCountCoordinate = 18;
                            }
                            
                        } else if (true == mFlagCoordinate && 18 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 19;
                            }
                            
                        } else if (true == mFlagCoordinate && 19 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 20;
                                mCountRectangle = 4;
                            }   
                        }
                    }
                    
                    // five rectangle
                } else if (true == mFlagRectangles && true == mFlagRectangle && 4 == mCountRectangle) {
                    
                    // Steps 20 to 24. The fifth rectangle's last y sets mCountRectangle to 5,
                    // which no branch matches, so a sixth rectangle reads no corners but still
                    // adds an entry at its end tag from mStartMap as the fifth rectangle left it.
                    if (true == mFlagCoordinates) {
                        if (true == mFlagCoordinate && 20 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setLeftX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setLeftY((int)Float.parseFloat(value));
                                mCountCoordinate = 21;
                            }
                            
                        } else if (true == mFlagCoordinate && 21 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 22;
                            }
                            
                        } else if (true == mFlagCoordinate && 22 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightX((int)Float.parseFloat(value));
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mStartMap.setRightY((int)Float.parseFloat(value));
                                mCountCoordinate = 23;
                            }
                            
                        } else if (true == mFlagCoordinate && 23 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 24;
                            }
                            
                        } else if (true == mFlagCoordinate && 24 == mCountCoordinate) {
                            
                            if ("x".equalsIgnoreCase(mStartTag)) {
                                
                            } else if ("y".equalsIgnoreCase(mStartTag)) {
                                mCountCoordinate = 25;
                                mCountRectangle = 5;
                            }
                        }
                    }
                } 
                
            }

        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
        if (true == mFlagPage && "page".equalsIgnoreCase(localName)) {
            // Adds the finished page to mPageInfo, so pages are kept in document order.
            mPageInfo.addStartPrdList(mStartItem);
            mFlagPage = false;
        }
        
        if (true == mFlagArticle && "article".equalsIgnoreCase(localName)) {
            // Resets both counters so the next article starts at its first rectangle and step 0.
            mCountRectangle = 0;
            mCountCoordinate = 0;
            
            if (mStartMap != null) {
                mStartMap = null;
            }
            mFlagArticle = false;
        }
        
        if (true == mFlagRectangle && "rectangle".equalsIgnoreCase(localName)) {
            // Adds one entry per rectangle, built from mStartMap at this point. An article with
            // three rectangles therefore adds three entries, all carrying its url and title if
            // those came before the rectangles.
            mStartItem.addStartMap(new NewsPageInfo.StartMap(mStartMap));
            mFlagRectangle = false;
        }
        
        // Without this, whitespace after the end tag would be matched against the closed element's
        // name. mText is left as it is until the next start tag clears it.
        mStartTag = "";
    }
    
    /**
     * With the lexical-handler property set in parse, the parser calls these for comments, CDATA
     * bounds, DTDs and entities, and each does nothing. CDATA text itself still arrives through
     * characters.
     */
    @Override
    public void comment(char[] ch, int start, int length) throws SAXException {

    }

    @Override
    public void endCDATA() throws SAXException {

    }

    @Override
    public void endDTD() throws SAXException {

    }

    @Override
    public void endEntity(String name) throws SAXException {

    }

    @Override
    public void startCDATA() throws SAXException {

    }

    @Override
    public void startDTD(String name, String publicId, String systemId)
            throws SAXException {

    }

    @Override
    public void startEntity(String name) throws SAXException {

    }

    /**
     * Makes a new parser on each call, wires this handler in as both content and lexical handler,
     * and parses synchronously, so the returned NewsPageInfo is complete. A SAXException,
     * IOException or runtime exception from any callback ends the parse and propagates.
     */
    public NewsPageInfo parse(InputStream istream) throws IOException, SAXException , ParserConfigurationException {
        SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
        XMLReader xmlReader = saxParser.getXMLReader();
        // do not resolve external entities
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // setFeature throws SAXNotRecognizedException or SAXNotSupportedException, both
        // SAXExceptions, if the reader cannot apply a feature.
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // setContentHandler does not register the LexicalHandler methods; this property does.
        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
        xmlReader.setContentHandler(this);
        InputSource is = new InputSource(istream);

        xmlReader.parse(is);
        return mPageInfo;
    }
}
