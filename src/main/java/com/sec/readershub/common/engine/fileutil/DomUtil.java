/*
 * Parses XML into a W3C DOM Document from a path, a File or an InputStream. The path overload
 * wraps the path in a File, the File overload opens a stream and passes it to the stream overload,
 * which does the actual parsing. The File overload closes the stream it opened, while the stream
 * overload leaves closing to its caller. Any I/O, parse or parser-setup failure is logged when
 * verbose logging is on and rethrown as an EbookException carrying only the original message.
 */
package com.sec.readershub.common.engine.fileutil;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.exceptionutil.EbookException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DomUtil {

    private static final String TAG = "DomUtil";

    /**
     * Same result and exceptions as the File overload; a relative path resolves against the
     * process working directory, as java.io.File does.
     */
    public static Document getDom(String absolutePath) throws EbookException {
        return getDom(new File(absolutePath));
    }

    public static Document getDom(File file) throws EbookException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // parse reads the whole stream before returning, so closing it in the finally block
            // afterwards does not cut the document short.
            return getDom(fis);
        } catch (FileNotFoundException e) {
            if (Log.V_ENABLED)
                Log.v(TAG, "getDom() " + e);

            // FileInputStream throws this when the file is missing, is a directory or cannot be
            // opened; only its message is kept in the EbookException.
            throw new EbookException(e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    // A failure to close is only logged, so a Document that was already parsed is
                    // still returned.
                    fis.close();
                } catch (IOException e) {
                    if (Log.V_ENABLED)
                        e.printStackTrace();
                }
            }
        }
    }

    /**
     * The caller keeps ownership of istream; this method never closes it.
     */
    public static Document getDom(InputStream istream) throws EbookException {

        Document dom;

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Turning off both external-entity features keeps the parser from loading
                // resources that a DOCTYPE declares outside the document.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the parser does not support these features and keeps its own defaults
            }
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            dom = documentBuilder.parse(istream);

            DOMImplementation domImpl = dom.getImplementation();

            // This check only writes a verbose log line; the returned Document is the same
            // whichever branch runs.
            if (domImpl.hasFeature("Core", "2.0")) {
                if (Log.V_ENABLED)
                    Log.v(TAG, "DOM Core 2.0 is supported. (istream)");
            } else if (domImpl.hasFeature("Core", "5.0")) {
                if (Log.V_ENABLED)
                    Log.v(TAG, "DOM Core 5.0 is supported. (istream)");
            }
        } catch (IOException e) {
            if (Log.V_ENABLED)
                e.printStackTrace();

            throw new EbookException(e.getMessage());
        } catch (SAXException e) {
            if (Log.V_ENABLED)
                e.printStackTrace();

            throw new EbookException(e.getMessage());
        } catch (ParserConfigurationException e) {
            if (Log.V_ENABLED)
                e.printStackTrace();

            throw new EbookException(e.getMessage());
        }
        // Reached only after a successful parse, since every caught exception is rethrown.
        return dom;
    }
}
