/*
 * Parses XML with SAX into a handler supplied by the caller, reading from a file path or a URL.
 * parseSAX builds a namespace-aware reader, turns off external entity resolution, and picks the
 * input source from the runtime type of the target. It then parses and closes any byte stream.
 * Every failure is logged and swallowed, so the caller learns only what the handler collected. URL
 * content is read fully into memory, with 5-second timeouts, before it is parsed.
 */
package com.sec.readershub.news.engine;

import com.samsung.common.debug.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHelper {
    private static final String TAG = "XmlHelper";

    public static void parseSAX(Object targetXml, DefaultHandler handler) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // the handlers match element local names, which only a namespace-aware parser reports
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // do not resolve external entities; ignore readers that lack these features
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                Log.w(TAG, "parseSAX() : [SAXException] external entity features");
            }
            xr.setContentHandler(handler);
            // A String is treated as a file path and anything else is cast to URL; a value of
            // another type throws a ClassCastException, which the generic catch below logs.
            InputSource insrc = retrieveInputStream(targetXml);
            try {
                xr.parse(insrc);
            } finally {
                // Only file sources have a byte stream to close here; the URL source wraps a
                // StringReader, and its network stream is already closed inside
                // retrieveInputStream(URL).
                if (insrc != null && insrc.getByteStream() != null) {
                    insrc.getByteStream().close();
                }
            }
        } catch (ParserConfigurationException e) {
            Log.w(TAG, "parseSAX() : [ParserConfigurationException]");

        } catch (SAXException e) {
            Log.w(TAG, "parseSAX() : [SAXException]");

        } catch (IOException e) {
            Log.w(TAG, "parseSAX() : [IOException]");

        } catch (Exception e) {
            // Also catches runtime failures such as a wrong target type, so parseSAX never throws
            // to its caller.
            Log.w(TAG, "parseSAX() : [Exception]");

        }
    }

    private static InputSource retrieveInputStream(Object targetXml) {
        InputSource insrc = null;

        if (targetXml instanceof String) {
            insrc = retrieveInputStream((String) targetXml);
        } else {
            insrc = retrieveInputStream((URL) targetXml);
        }

        return insrc;
    }

    /**
     * Returns null when the file cannot be opened; on success the stream stays open for parseSAX
     * to close.
     */
    private static InputSource retrieveInputStream(String filePath) {
        InputSource insrc = null;
        FileInputStream fin = null;

        try {
            fin = new FileInputStream(filePath);
            insrc = new InputSource(fin);

        } catch (FileNotFoundException e) {
            Log.w(TAG, "retrieveInputStream() : [FileNotFoundException]");
        } catch (Exception e) {
            Log.w(TAG, "retrieveInputStream() : [Exception]");

            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e1) {
                    Log.w(TAG, "retrieveInputStream() : [IOException]");
                    if (Log.V_ENABLED)
                        e1.printStackTrace();
                }
            }
        }

        return insrc;
    }

    private static InputSource retrieveInputStream(URL url) {
        InputStream instream = null;
        InputSource insrc = null;

        // using URLConnection for set timeout
        int TIMEOUT_VALUE = 5000;
        URLConnection conn;

        try {

            conn = url.openConnection();
            conn.setConnectTimeout(TIMEOUT_VALUE);
            conn.setReadTimeout(TIMEOUT_VALUE);
            instream = conn.getInputStream();
            insrc = new InputSource(instream);

            // readLine drops line terminators, so each line gets "\n" appended again to keep the
            // original line breaks.
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    instream), 80);

            StringBuffer strbuf = new StringBuffer();
            String line = null;

            while ((line = rd.readLine()) != null) {
                strbuf.append(line + "\n");
            }
            // The parser reads this in-memory copy after the connection stream is closed in
            // finally; trimming removes any leading whitespace, which XML does not allow before
            // the XML declaration.
            insrc = new InputSource(new StringReader(strbuf.toString()
                    .trim()));

        } catch (IOException e) {
            Log.w(TAG, "retrieveInputStream(URL url) : [IOException]");
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return insrc;
    }
}
