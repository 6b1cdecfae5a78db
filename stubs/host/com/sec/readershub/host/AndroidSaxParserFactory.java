/*
 * Stands in for Android's SAX parser factory (the platform's Expat-based one): as on the device, a parser from a
 * factory that was not told otherwise processes namespaces, so handlers get each element's local name; the JDK's
 * default factory gives an empty local name. setNamespaceAware(false) turns it off as on the device. The parsing
 * itself is the JDK's. Named by the system property javax.xml.parsers.SAXParserFactory in the pom's surefire set-up.
 */
package com.sec.readershub.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class AndroidSaxParserFactory extends SAXParserFactory {
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        jdk.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return jdk.newSAXParser();
    }

    @Override
    public void setNamespaceAware(boolean awareness) {
        jdk.setNamespaceAware(awareness);
    }

    @Override
    public boolean isNamespaceAware() {
        return jdk.isNamespaceAware();
    }

    @Override
    public void setValidating(boolean validating) {
        jdk.setValidating(validating);
    }

    @Override
    public boolean isValidating() {
        return jdk.isValidating();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }

    @Override
    public void setSchema(Schema schema) {
        jdk.setSchema(schema);
    }

    @Override
    public Schema getSchema() {
        return jdk.getSchema();
    }

    @Override
    public void setXIncludeAware(boolean state) {
        jdk.setXIncludeAware(state);
    }

    @Override
    public boolean isXIncludeAware() {
        return jdk.isXIncludeAware();
    }
}
