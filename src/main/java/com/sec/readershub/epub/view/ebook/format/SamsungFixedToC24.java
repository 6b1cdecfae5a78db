/*
 * Loads portrait and landscape navigation maps from an XML file opened through DrmUtil with the
 * given DRM key. After a successful parseOrientationNavi call, each orientation's map holds the
 * toc attribute and the ordered navigation points of a root-level navi-map element of that type.
 * An orientation with no such element keeps whatever value it had before, which starts as null.
 * The getters only return those fields, so they should be read after parsing.
 */
package com.sec.readershub.epub.view.ebook.format;

import android.content.Context;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SamsungFixedToC24 {

    private static final String TAG = SamsungFixedToC24.class.getSimpleName();    
    
    private Context context;
    /**
     * Key handed to DrmUtil to obtain the readable stream; this class uses it for nothing else.
     */
    private String drmKey;
    
    private NaviMap portraitNaviMap;
    private NaviMap landscapeNaviMap;

    public SamsungFixedToC24(Context context, String drmKey) {
        this.context = context;
        this.drmKey = drmKey;
        
        this.portraitNaviMap = null;
        this.landscapeNaviMap = null;
    }
    
    public NaviMap getPortraitNaviMap() {
        return portraitNaviMap;
    }

    public NaviMap getLandscapeNaviMap() {
        return landscapeNaviMap;
    }
    
    /**
     * Returns true only when the file exists as a regular file, a stream is obtained and the XML
     * parses. A missing file, a null stream or a parser or I/O error gives false and leaves the
     * maps unchanged or partly updated.
     */
    public boolean parseOrientationNavi(String filePath) {
        boolean isSuccess = false;
        
        File file = new File(filePath);
        
        if (file.exists() && file.isFile()) {
            InputStream is = null;
            
            try {
                if ((is = DrmUtil.getDrmInputStream(filePath, drmKey, context)) != null) {                    
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // External entities are never resolved
                    db.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    Document doc = db.parse(is);
                    Element root = doc.getDocumentElement();
                    NodeList rootChilds = root.getChildNodes();
                    
                    // Only direct children of the root are examined; item returns null for an
                    // index past the end, and the null check below skips it.
                    for (int k = 0; k <= rootChilds.getLength(); k++) {
                        Node rootChild = rootChilds.item(k);
                        
                        if ((rootChild != null) && ("navi-map".equals(rootChild.getNodeName()))) {
                            NaviMap naviMap = new NaviMap();
                            
                            // getAttribute returns an empty string for an absent attribute, so a
                            // map without a type is built but then stored under neither
                            // orientation.
                            String type = ((Element) rootChild).getAttribute("type");
                            naviMap.toc = ((Element) rootChild).getAttribute("toc");
                            
                            NodeList nl = rootChild.getChildNodes();
                            
                            for (int i = 0; i < nl.getLength(); i++) {
                                Node n = nl.item(i);
                                
                                if (("navi-point".equals(n.getNodeName())) && (n instanceof Element)) {
                                    Element np = (Element) n;
                                    
                                    NaviItem item = new NaviItem();
                                    // A play-order that is missing or not an integer makes
                                    // parseInt throw NumberFormatException, which none of the
                                    // catch clauses below handles, so it reaches the caller.
                                    item.playOrder = Integer.parseInt(np.getAttribute("play-order"));
                                    item.idRef = np.getAttribute("idref");
                                    
                                    naviMap.items.add(item);
                                }
                            }
                            
                            // If several navi-map elements share a type, the last one in document
                            // order wins. For example, a portrait map with a single navi-point
                            // play-order="2" idref="p2" yields one item with playOrder 2 and idRef
                            // "p2".
                            if ("portrait".equals(type)) {
                                portraitNaviMap = naviMap;
                            } else if ("landscape".equals(type)) {
                                landscapeNaviMap = naviMap;
                            }
                        }
                    }
                    
                    isSuccess = true;
                }
            } catch (ParserConfigurationException ex) {
                if (Log.V_ENABLED) Log.v(TAG, "Can't parse file: \"" + filePath + '"', ex);
            } catch (SAXException ex) {
                if (Log.V_ENABLED) Log.v(TAG, "Can't parse file: \"" + filePath + '"', ex);
            } catch (IOException ex) {
                if (Log.V_ENABLED) Log.v(TAG, "Can't parse file: \"" + filePath + '"', ex);
            } finally {
                // The DRM stream is closed whether parsing succeeded or failed; a failure to close
                // is only logged.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ex) {
                    if (Log.V_ENABLED) ex.printStackTrace();
                }
            }
        }
        
        return isSuccess;
    }

    /**
     * One orientation's navigation: the toc attribute plus its navi-points in document order.
     */
    public static class NaviMap {
        public String toc;
        public List<NaviItem> items = new ArrayList<NaviItem>();
    }
    
    public static class NaviItem {
        public int playOrder;
        public String idRef;
    }
}
