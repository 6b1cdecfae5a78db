/*
 * Maps a file path or File to a ContentsEnums.Extension according to the content genre. The
 * extension comes from FileManager.getFileExt and is lowercased, so "Report.PDF" matches "pdf".
 * Each genre accepts its own set of extensions, and any other combination, including an unlisted
 * genre, yields UNKNOWN. COMIC alone can also accept a directory, returning DIR when any entry
 * ends in jpg or jpeg. The two overloads apply the same table and differ in how they obtain the
 * extension and the File used for the directory test.
 */
package com.sec.readershub.common.engine.docmanager;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.model.ContentsEnums;

import java.io.File;

public class ExtensionChecker {

    private static final String TAG = "ExtensionChecker";

    /**
     * Any exception while reading or lowercasing the extension, such as a null extension making
     * toLowerCase throw, returns UNKNOWN before the genre table is consulted.
     */
    public ContentsEnums.Extension check(String filepath, ContentsEnums.Genre genre) {

        String fileExt = null;
        try {
            fileExt = FileManager.getFileExt(filepath).toLowerCase();
        } catch (Exception e) {
            // The stack trace is printed only when verbose logging is enabled; otherwise the
            // failure is silent.
            if (Log.V_ENABLED)
                e.printStackTrace();
            return ContentsEnums.Extension.UNKNOWN;
        }

        File checkFile = null;
        try {
            // The File is needed only for the COMIC directory test below.
            checkFile = new File(filepath);
        } catch (Exception e) {
            Log.w(TAG, "check(String filepath, ContentsEnums.Genre genre)" + e);
            return ContentsEnums.Extension.UNKNOWN;
        }

        // BOOK accepts seven extensions: epub, html, htm, txt, pdf, zip and acsm.
        if (ContentsEnums.Genre.BOOK == genre) {
            if ("epub".equals(fileExt))
                return ContentsEnums.Extension.EPUB;
            else if ("html".equals(fileExt))
                return ContentsEnums.Extension.HTML;
            else if ("htm".equals(fileExt))
                return ContentsEnums.Extension.HTM;
            else if ("txt".equals(fileExt))
                return ContentsEnums.Extension.TXT;
            else if ("pdf".equals(fileExt))
                return ContentsEnums.Extension.PDF;
            else if ("zip".equals(fileExt))
                return ContentsEnums.Extension.ZIP;
            else if ("acsm".equals(fileExt))
                return ContentsEnums.Extension.ACSM;
        } else if (ContentsEnums.Genre.COMIC == genre) {
            // A comic that is not a directory is judged by its own extension; a directory ignores
            // its own name and is judged by its entries.
            if (!checkFile.isDirectory()) {
                if ("epub".equals(fileExt))
                    return ContentsEnums.Extension.EPUB;
                else if ("zip".equals(fileExt))
                    return ContentsEnums.Extension.ZIP;
                else if ("pdf".equals(fileExt))
                    return ContentsEnums.Extension.PDF;
            } else {
                // File.list returns null when the directory cannot be read, which falls through to
                // UNKNOWN.
                String[] subFiles = checkFile.list();

                if (subFiles != null && subFiles.length > 0) {
                    for (String subFileName : subFiles) {
                        // When a name has no dot, lastIndexOf gives -1, so the substring starts at
                        // 0 and the whole name is compared; "Page01.JPG" yields "jpg", while
                        // "cover" yields "cover" and does not match.
                        String extension = subFileName.substring(subFileName.lastIndexOf(".") + 1).toLowerCase();

                        // The first jpg or jpeg entry returns DIR at once; an empty directory or
                        // one without such entries ends as UNKNOWN.
                        if (extension.equals(ContentsEnums.SupportType.jpg.toString())
                                || extension.equals(ContentsEnums.SupportType.jpeg
                                        .toString()))
                            return ContentsEnums.Extension.DIR;
                    }
                }
            }
        } else if (ContentsEnums.Genre.MAGAZINE == genre) {
            // MAGAZINE accepts pdf and zip.
            if ("pdf".equals(fileExt))
                return ContentsEnums.Extension.PDF;
            else if ("zip".equals(fileExt))
                return ContentsEnums.Extension.ZIP;
        } else if (ContentsEnums.Genre.EXPERTISE == genre) {
            // EXPERTISE accepts only pdf, which is the one case ExpertiseScanner imports.
            if ("pdf".equals(fileExt))
                return ContentsEnums.Extension.PDF;
        } else if (ContentsEnums.Genre.NEWS == genre) {
            // NEWS accepts only zip.
            if ("zip".equals(fileExt))
                return ContentsEnums.Extension.ZIP;
        }

        // Reached for any unmatched extension, an unlisted or null genre, or a comic directory
        // without image entries.
        return ContentsEnums.Extension.UNKNOWN;
    }

    /**
     * Applies the same genre table as the path overload, but takes the extension from the File
     * itself. An extension failure is logged as a warning instead of a stack trace.
     */
    public ContentsEnums.Extension check(File file, ContentsEnums.Genre genre) {

        String fileExt = null;
        try {
            fileExt = FileManager.getFileExt(file).toLowerCase();
        } catch (Exception e) {
            Log.w(TAG, "check(File file, ContentsEnums.Genre genre)" + e);
            return ContentsEnums.Extension.UNKNOWN;
        }

        if (ContentsEnums.Genre.BOOK == genre) {
            if ("epub".equals(fileExt))
                return ContentsEnums.Extension.EPUB;
            else if ("html".equals(fileExt))
                return ContentsEnums.Extension.HTML;
            else if ("htm".equals(fileExt))
                return ContentsEnums.Extension.HTM;
            else if ("txt".equals(fileExt))
                return ContentsEnums.Extension.TXT;
            else if ("pdf".equals(fileExt))
                return ContentsEnums.Extension.PDF;
            else if ("zip".equals(fileExt))
                return ContentsEnums.Extension.ZIP;
            else if ("acsm".equals(fileExt))
                return ContentsEnums.Extension.ACSM;
        } else if (ContentsEnums.Genre.COMIC == genre) {
            // The caller's File is used directly for the directory test, so no second File is
            // built.
            if (!file.isDirectory()) {
                if ("epub".equals(fileExt))
                    return ContentsEnums.Extension.EPUB;
                else if ("zip".equals(fileExt))
                    return ContentsEnums.Extension.ZIP;
                else if ("pdf".equals(fileExt))
                    return ContentsEnums.Extension.PDF;
            } else {
                // A null listing from an unreadable directory skips the loop and ends as UNKNOWN.
                String[] subFiles = file.list();

                if (subFiles != null && subFiles.length > 0) {
                    for (String subFileName : subFiles) {
                        String extension = subFileName.substring(subFileName.lastIndexOf(".") + 1).toLowerCase();

                        if (extension.equals(ContentsEnums.SupportType.jpg.toString())
                                || extension.equals(ContentsEnums.SupportType.jpeg
                                        .toString()))
                            return ContentsEnums.Extension.DIR;
                    }
                }
            }
        } else if (ContentsEnums.Genre.MAGAZINE == genre) {
            if ("pdf".equals(fileExt))
                return ContentsEnums.Extension.PDF;
            else if ("zip".equals(fileExt))
                return ContentsEnums.Extension.ZIP;
        } else if (ContentsEnums.Genre.EXPERTISE == genre) {
            if ("pdf".equals(fileExt))
                return ContentsEnums.Extension.PDF;
        } else if (ContentsEnums.Genre.NEWS == genre) {
            if ("zip".equals(fileExt))
                return ContentsEnums.Extension.ZIP;
        }

        // Reached whenever no genre branch returned a match.
        return ContentsEnums.Extension.UNKNOWN;
    }
}
