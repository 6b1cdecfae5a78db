/*
 * Stands in for the store's content and image hosts: makes the files the download URLs name, small real ones made
 * from the catalogue entry: an EPUB (format 02), a PDF (01, with PDFBox), a comic zip of page images (04), and
 * solid-colour cover/banner images.
 */
package com.sec.readershub.host.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONException;
import org.json.JSONObject;

class StoreFiles {
    private static final Map<String, byte[]> made = new HashMap<>();

    static String extension(JSONObject pr) throws JSONException {
        switch (pr.getString("formatCode")) {
            case "01": return "pdf";
            case "02": return "epub";
            default: return "zip";
        }
    }

    /** The product's file, made once. */
    static synchronized byte[] make(JSONObject pr) throws JSONException {
        String id = pr.getString("productId");
        byte[] bytes = made.get(id);
        if (bytes == null) {
            String title = pr.getString("productTitle");
            String text = pr.getString("description");
            try {
                switch (extension(pr)) {
                    case "pdf": bytes = pdf(title, text); break;
                    case "epub": bytes = epub(id, title, text); break;
                    default: bytes = comic(id); break;
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            made.put(id, bytes);
        }
        return bytes;
    }

    static byte[] emptyZip() {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            new ZipOutputStream(b).close();
            return b.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] epub(String id, String title, String text) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry e = new ZipEntry("mimetype");
            e.setMethod(ZipEntry.STORED);
            e.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            e.setCrc(crc.getValue());
            zip.putNextEntry(e);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>" + title + "</dc:title><dc:identifier id=\"id\">" + id + "</dc:identifier>"
                    + "<dc:language>en</dc:language></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"" + id + "\"/></head><docTitle><text>"
                    + title + "</text></docTitle><navMap><navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>Chapter 1"
                    + "</text></navLabel><content src=\"chapter1.xhtml\"/></navPoint></navMap></ncx>");
            put(zip, "OEBPS/chapter1.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html "
                    + "xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + text + "</p></body></html>");
        }
        return b.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static byte[] pdf(String title, String text) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (String line : new String[] {title, text}) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    s.beginText();
                    s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                    s.newLineAtOffset(72, 700);
                    s.showText(line);
                    s.endText();
                }
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            doc.save(b);
            return b.toByteArray();
        }
    }

    private static byte[] comic(String id) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            for (int i = 1; i <= 3; i++) {
                zip.putNextEntry(new ZipEntry(String.format("%s_%03d.png", id, i)));
                zip.write(image(id + i, true));
                zip.closeEntry();
            }
        }
        return b.toByteArray();
    }

    /** A solid image, its colour taken from the name. */
    static byte[] image(String name, boolean png) {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, png ? "png" : "jpg", b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }
}
