/*
 * Turns bundled PNG raw resources into single-line base64 data URIs once, at construction, and
 * hands them to the page script as JavaScript string variables. It also supplies two fixed-layout
 * control rectangles as HTML, sized for the current orientation, and an empty stylesheet. The
 * constructor runs loadImages, which fills every image field through loadResourceImage.
 * getJavaScriptCode only reads those fields, so its output is complete only after construction has
 * finished. That script adds an isLayoutFinished function, which reports the body's client size
 * through JSInterface.layoutWasLoaded, and then appends the superclass script.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.content.Context;
import android.util.Base64;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.core.EpubProviderFileFilterHelper;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EpubProviderFileFilterHelperFixed extends EpubProviderFileFilterHelper
{
    /**
     * Log tag for the read and close errors in loadResourceImage.
     */
    private static String TAG = EpubProviderFileFilterHelperFixed.class.getSimpleName();

    /**
     * Each image field holds a full data URI, "data:image/png;base64," followed by the encoded
     * bytes. loadImages sets it once. If reading the resource throws IOException, the field holds
     * the prefix alone.
     */
    private String TEXT_MEMO_IMG_BASE64 = null;
    private String VOICE_MEMO_IMG_BASE64 = null;
    private String HIGHLIGHT_BLUE_LEFT_BASE64 = null;
    private String HIGHLIGHT_BLUE_CENTER_BASE64 = null;
    private String HIGHLIGHT_BLUE_RIGHT_BASE64 = null;
    private String HIGHLIGHT_GREEN_LEFT_BASE64 = null;
    private String HIGHLIGHT_GREEN_CENTER_BASE64 = null;
    private String HIGHLIGHT_GREEN_RIGHT_BASE64 = null;
    private String HIGHLIGHT_ORANGE_LEFT_BASE64 = null;
    private String HIGHLIGHT_ORANGE_CENTER_BASE64 = null;
    private String HIGHLIGHT_ORANGE_RIGHT_BASE64 = null;
    private String HIGHLIGHT_PURPLE_LEFT_BASE64 = null;
    private String HIGHLIGHT_PURPLE_CENTER_BASE64 = null;
    private String HIGHLIGHT_PURPLE_RIGHT_BASE64 = null;
    private String HIGHLIGHT_YELLOW_LEFT_BASE64 = null;
    private String HIGHLIGHT_YELLOW_CENTER_BASE64 = null;
    private String HIGHLIGHT_YELLOW_RIGHT_BASE64 = null;
    /**
     * The MEMO_* fields are filled from the ebook_pen_draw resources, and their colors include
     * pink where the highlight set has yellow.
     */
    private String MEMO_BLUE_LEFT_BASE64 = null;
    private String MEMO_BLUE_CENTER_BASE64 = null;
    private String MEMO_BLUE_RIGHT_BASE64 = null;
    private String MEMO_GREEN_LEFT_BASE64 = null;
    private String MEMO_GREEN_CENTER_BASE64 = null;
    private String MEMO_GREEN_RIGHT_BASE64 = null;
    private String MEMO_ORANGE_LEFT_BASE64 = null;
    private String MEMO_ORANGE_CENTER_BASE64 = null;
    private String MEMO_ORANGE_RIGHT_BASE64 = null;
    private String MEMO_PURPLE_LEFT_BASE64 = null;
    private String MEMO_PURPLE_CENTER_BASE64 = null;
    private String MEMO_PURPLE_RIGHT_BASE64 = null;
    private String MEMO_PINK_LEFT_BASE64 = null;
    private String MEMO_PINK_CENTER_BASE64 = null;
    private String MEMO_PINK_RIGHT_BASE64 = null;


    /**
     * loadImages reads resources through the inherited mContext, so it has to run after the super
     * constructor has set up the base class.
     */
    public EpubProviderFileFilterHelperFixed(Context context)
    {
        super(context, true);

        loadImages();
    }


    /**
     * Fixed layout contributes no extra styles, so the result is an empty string.
     */
    @Override
    public String getCssCode()
    {
        return "";
    }

    @Override
    public String getHtmlCode()
    {
        // Orientation is read again on each call, so the markup follows the current orientation.
        // Both rectangles get false as their second argument.
        boolean isPortrait = SettingsManager.isPortrait();
        String code = ControlRectFixedLayout.FIXED_LAYOUT_RECT_1.getHtmlCode(isPortrait, false);
        code += ControlRectFixedLayout.FIXED_LAYOUT_RECT_2.getHtmlCode(isPortrait, false);
        return code;
    }

    @Override
    public String getJavaScriptCode()
    {
        // Each URI is wrapped in single quotes. The base64 alphabet and the data URI prefix
        // contain no quote, and loadResourceImage strips newlines, so each literal stays on one
        // line and stays valid. A field that was never loaded would appear as the text null. The
        // declarations come before the superclass script in the returned string.
        return
            " var TEXT_MEMO_IMG_BASE64 = '" + TEXT_MEMO_IMG_BASE64 + "';\n" +
            " var VOICE_MEMO_IMG_BASE64 = '" + VOICE_MEMO_IMG_BASE64 + "';\n" +

            " var HIGHLIGHT_BLUE_LEFT_BASE64 = '" + HIGHLIGHT_BLUE_LEFT_BASE64 + "';\n" +
            " var HIGHLIGHT_BLUE_CENTER_BASE64 = '" + HIGHLIGHT_BLUE_CENTER_BASE64 + "';\n" +
            " var HIGHLIGHT_BLUE_RIGHT_BASE64 = '" + HIGHLIGHT_BLUE_RIGHT_BASE64 + "';\n" +

            " var HIGHLIGHT_GREEN_LEFT_BASE64 = '" + HIGHLIGHT_GREEN_LEFT_BASE64 + "';\n" +
            " var HIGHLIGHT_GREEN_CENTER_BASE64 = '" + HIGHLIGHT_GREEN_CENTER_BASE64 + "';\n" +
            " var HIGHLIGHT_GREEN_RIGHT_BASE64 = '" + HIGHLIGHT_GREEN_RIGHT_BASE64 + "';\n" +

            " var HIGHLIGHT_ORANGE_LEFT_BASE64 = '" + HIGHLIGHT_ORANGE_LEFT_BASE64 + "';\n" +
            " var HIGHLIGHT_ORANGE_CENTER_BASE64 = '" + HIGHLIGHT_ORANGE_CENTER_BASE64 + "';\n" +
            " var HIGHLIGHT_ORANGE_RIGHT_BASE64 = '" + HIGHLIGHT_ORANGE_RIGHT_BASE64 + "';\n" +

            " var HIGHLIGHT_PURPLE_LEFT_BASE64 = '" + HIGHLIGHT_PURPLE_LEFT_BASE64 + "';\n" +
            " var HIGHLIGHT_PURPLE_CENTER_BASE64 = '" + HIGHLIGHT_PURPLE_CENTER_BASE64 + "';\n" +
            " var HIGHLIGHT_PURPLE_RIGHT_BASE64 = '" + HIGHLIGHT_PURPLE_RIGHT_BASE64 + "';\n" +

            " var HIGHLIGHT_YELLOW_LEFT_BASE64 = '" + HIGHLIGHT_YELLOW_LEFT_BASE64 + "';\n" +
            " var HIGHLIGHT_YELLOW_CENTER_BASE64 = '" + HIGHLIGHT_YELLOW_CENTER_BASE64 + "';\n" +
            " var HIGHLIGHT_YELLOW_RIGHT_BASE64 = '" + HIGHLIGHT_YELLOW_RIGHT_BASE64 + "';\n" +

            " var MEMO_BLUE_LEFT_BASE64 = '" + MEMO_BLUE_LEFT_BASE64 + "';\n" +
            " var MEMO_BLUE_CENTER_BASE64 = '" + MEMO_BLUE_CENTER_BASE64 + "';\n" +
            " var MEMO_BLUE_RIGHT_BASE64 = '" + MEMO_BLUE_RIGHT_BASE64 + "';\n" +

            " var MEMO_GREEN_LEFT_BASE64 = '" + MEMO_GREEN_LEFT_BASE64 + "';\n" +
            " var MEMO_GREEN_CENTER_BASE64 = '" + MEMO_GREEN_CENTER_BASE64 + "';\n" +
            " var MEMO_GREEN_RIGHT_BASE64 = '" + MEMO_GREEN_RIGHT_BASE64 + "';\n" +

            " var MEMO_ORANGE_LEFT_BASE64 = '" + MEMO_ORANGE_LEFT_BASE64 + "';\n" +
            " var MEMO_ORANGE_CENTER_BASE64 = '" + MEMO_ORANGE_CENTER_BASE64 + "';\n" +
            " var MEMO_ORANGE_RIGHT_BASE64 = '" + MEMO_ORANGE_RIGHT_BASE64 + "';\n" +

            " var MEMO_PURPLE_LEFT_BASE64 = '" + MEMO_PURPLE_LEFT_BASE64 + "';\n" +
            " var MEMO_PURPLE_CENTER_BASE64 = '" + MEMO_PURPLE_CENTER_BASE64 + "';\n" +
            " var MEMO_PURPLE_RIGHT_BASE64 = '" + MEMO_PURPLE_RIGHT_BASE64 + "';\n" +

            " var MEMO_PINK_LEFT_BASE64 = '" + MEMO_PINK_LEFT_BASE64 + "';\n" +
            " var MEMO_PINK_CENTER_BASE64 = '" + MEMO_PINK_CENTER_BASE64 + "';\n" +
            " var MEMO_PINK_RIGHT_BASE64 = '" + MEMO_PINK_RIGHT_BASE64 + "';\n" +


          "function isLayoutFinished()" +
          "{" +
          "JSInterface.layoutWasLoaded(" +
          "document.body.clientWidth, document.body.clientHeight);" +
          "}" +

            super.getJavaScriptCode();
    }

    /**
     * Fills all 32 image fields: the text and voice memo icons, then the left, center and right
     * images for each of five highlight colors and five memo colors. Each call opens and encodes
     * one resource, so construction pays the cost of all 32 reads.
     */
    private void loadImages()
    {
        TEXT_MEMO_IMG_BASE64 = loadResourceImage(R.raw.ebook_view_memo_memo_icon);

        VOICE_MEMO_IMG_BASE64 = loadResourceImage(R.raw.ebook_view_memo_voice_icon);


        // Highlight colors are loaded in groups of three pieces, left, center and right, and each
        // piece goes into the matching field.
        HIGHLIGHT_BLUE_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_blue_left);
        HIGHLIGHT_BLUE_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_blue_center);
        HIGHLIGHT_BLUE_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_blue_right);


        HIGHLIGHT_GREEN_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_green_left);
        HIGHLIGHT_GREEN_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_green_center);
        HIGHLIGHT_GREEN_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_green_right);


        HIGHLIGHT_ORANGE_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_orange_left);
        HIGHLIGHT_ORANGE_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_orange_center);
        HIGHLIGHT_ORANGE_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_orange_right);


        HIGHLIGHT_PURPLE_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_purple_left);
        HIGHLIGHT_PURPLE_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_purple_center);
        HIGHLIGHT_PURPLE_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_purple_right);


        HIGHLIGHT_YELLOW_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_yellow_left);
        HIGHLIGHT_YELLOW_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_yellow_center);
        HIGHLIGHT_YELLOW_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_highlight_yellow_right);


        // Memo pieces come from the pen_draw resources and follow the same left, center and right
        // grouping as the highlights.
        MEMO_BLUE_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_blue_left);
        MEMO_BLUE_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_blue_center);
        MEMO_BLUE_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_blue_right);


        MEMO_GREEN_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_green_left);
        MEMO_GREEN_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_green_center);
        MEMO_GREEN_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_green_right);


        MEMO_ORANGE_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_orange_left);
        MEMO_ORANGE_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_orange_center);
        MEMO_ORANGE_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_orange_right);


        MEMO_PURPLE_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_purple_left);
        MEMO_PURPLE_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_purple_center);
        MEMO_PURPLE_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_purple_right);


        MEMO_PINK_LEFT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_pink_left);
        MEMO_PINK_CENTER_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_pink_center);
        MEMO_PINK_RIGHT_BASE64 = loadResourceImage(R.raw.ebook_pen_draw_pink_right);
    }


    /**
     * Reads the whole raw resource into memory, base64-encodes it and puts the PNG data URI prefix
     * in front. On an IOException the prefix is returned alone and the error is logged. Both
     * streams are closed in every case.
     */
    private String loadResourceImage(int imgID)
    {
        InputStream image = mContext.getResources().openRawResource(imgID);

        StringBuilder sb = new StringBuilder();
        sb.append("data:image/png;base64,");

        ByteArrayOutputStream out = null;

        try
        {
            // available() only gives the size of the first buffer and of the output stream. The
            // loop below keeps reading until read reports end of stream.
            int byteNumber = image.available();
            out = new ByteArrayOutputStream(byteNumber);

            byte[] data = new byte[byteNumber];

            // Copy only the bytes actually read on each pass
            int read;
            while((read = image.read(data)) != -1)
                out.write(data, 0, read);

            // After the loop, out holds every byte that was read from the resource.
            data = out.toByteArray();

            // Base64.DEFAULT breaks the encoded output into lines, which are removed at the
            // return.
            sb.append(Base64.encodeToString(data, Base64.DEFAULT));
        }
        catch (IOException e)
        {
            Log.e(TAG, "Error while reading image: " + e);
        }
        finally
        {
            // The streams are closed here so that they are released whether or not the read
            // succeeded.
            try
            {
                if(out != null)
                    out.close();

                if(image != null)
                    image.close();
            }
            catch (IOException e)
            {
                Log.e(TAG, "Error while closing output stream: " + e);
            }
        }

        sb.append("");
        // Removes the line breaks so the URI fits in a single-line JavaScript string. For example,
        // a 100-byte PNG encodes to 136 characters, split by DEFAULT into lines of 76 and 60;
        // after this step it is one 136-character run after the prefix.
        return sb.toString().replaceAll("\n", "");
    }

}
