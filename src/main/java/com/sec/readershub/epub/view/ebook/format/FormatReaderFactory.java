/*
 * Picks and constructs the IFormatReader implementation for a content file, either from the file's
 * detected format alone or from its extension combined with a content genre. Both entry points are
 * stateless static methods that return a newly built reader. When no reader matches, they throw
 * FormatReaderFactoryException instead of returning null.
 */
package com.sec.readershub.epub.view.ebook.format;

import android.content.Context;

import com.sec.readershub.acsm.engine.AcsmFormatReader;
import com.sec.readershub.comics.image.engine.ImageFormatReader;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;
import com.sec.readershub.common.engine.docmanager.ExtensionChecker;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.news.engine.NewsFormatReader;
import com.sec.readershub.pdf.engine.PdfFormatReaderInfra;
import com.sec.readershub.reader.view.format.FormatChecker;

public class FormatReaderFactory {

    /**
     * Checked exception thrown by both createReader methods when no reader matches; its message is
     * always the same fixed text.
     */
    public static class FormatReaderFactoryException extends Exception {
        private static final long serialVersionUID = -7986964824429838402L;

        public FormatReaderFactoryException(String msg) {
            super(msg);
        }
    }

    /**
     * Format-only selection: EPUB files get an EPubFormatReader and PDF files a
     * PdfFormatReaderInfra. Any other result from FormatChecker ends in the exception, so callers
     * must be ready to catch it.
     */
    public static IFormatReader createReader(Context context, String path) throws FormatReaderFactoryException {
        IFormatReader reader;
        FormatChecker checker = new FormatChecker();

        if (FormatChecker.SupportedFormats.EPUB == checker.check(path)) {
            reader = new EPubFormatReader(context, path);
        } else if (FormatChecker.SupportedFormats.PDF == checker.check(path)) {
            reader = new PdfFormatReaderInfra(context, path);
        } else {
            throw new FormatReaderFactoryException("File format not supported.");
        }

        return reader;
    }

    /**
     * Genre-aware selection: the extension is resolved for this genre first, then a per-genre
     * table maps it to a reader. For example, a ZIP file becomes an ImageFormatReader for BOOK,
     * COMIC or MAGAZINE but a NewsFormatReader for NEWS, while an EPUB under MAGAZINE or EXPERTISE
     * falls through to the exception.
     */
    public static IFormatReader createReader(Context context, String path, ContentsEnums.Genre genre) throws FormatReaderFactoryException {
        ExtensionChecker checker = new ExtensionChecker();
        ContentsEnums.Extension extension = checker.check(path, genre);

        // In common-viewer-only mode without SDRM, every file goes through the ACSM reader
        if (CommonViewerManager.isCommonViewerOnlyMode() && !CommonViewerManager.isCommonViewerSdrmMode()) {
            return new AcsmFormatReader(context, path);
        }

        if (ContentsEnums.Genre.BOOK == genre) {
            switch (extension) {
            case PDF:
                return new PdfFormatReaderInfra(context, path);
            case EPUB:
                return new EPubFormatReader(context, path);
            case ACSM:
                return new AcsmFormatReader(context, path);
            case ZIP:
            	return new ImageFormatReader(context, path);
            default:
                break;
            }
        } else if (ContentsEnums.Genre.COMIC == genre) {
            switch (extension) {
            case PDF:
                return new PdfFormatReaderInfra(context, path);
            case EPUB:
                return new EPubFormatReader(context, path);
            case ACSM:
                return new AcsmFormatReader(context, path);
            case ZIP:
            // Only the COMIC genre accepts a directory, and reads it the same way as a ZIP archive
            // of images.
            case DIR:
                return new ImageFormatReader(context, path);
            default:
                break;
            }
        } else if (ContentsEnums.Genre.MAGAZINE == genre) {
            switch (extension) {
            case PDF:
                return new PdfFormatReaderInfra(context, path);
            case ACSM:
                return new AcsmFormatReader(context, path);
            case ZIP:
                return new ImageFormatReader(context, path);
            default:
                break;
            }
        } else if (ContentsEnums.Genre.EXPERTISE == genre) {
            // EXPERTISE content is limited to PDF and ACSM files.
            switch (extension) {
            case PDF:
                return new PdfFormatReaderInfra(context, path);
            case ACSM:
                return new AcsmFormatReader(context, path);
            default:
                break;
            }
        } else if (ContentsEnums.Genre.NEWS == genre) {
            switch (extension) {
            case ZIP:
                return new NewsFormatReader(context, path);
            default:
                break;
            }
        }
        // Reached for any genre not listed above and for any extension that a genre's switch does
        // not handle.
        throw new FormatReaderFactoryException("File format not supported.");
    }
}
