/*
 * Static helpers for a PDF viewer's Android UI: pixel sizing, centered text drawing, app version
 * lookup, path and string handling, alerts and toasts, and normalizing link targets. The helpers
 * share no state; those that need strings look them up by resource name through ResourceHelper.
 */
package com.privenex.pdf.lib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Pattern;

public class Utils
{
    /**
     * The context must be an Activity. Converts scaled pixels with the display metrics, so a
     * scaled density of 2.0 turns 14 into 28.
     */
    public static int calcScaledPixelSize(Context ctx, final int pixelSize)
    {
        // Get the screen's density scale
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Convert the scaled pixels to pixels, based on density scale
        return Math.round(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            pixelSize,
            metrics
            ));
    }
    
    public static void drawMsg(
        Canvas canvas,
        Rect bounds,
        String msg)
    {
        // Splits on newlines and centers the block on bounds. Three lines, line height 20 and
        // center y 200 put the first baseline at 170 and the others at 190 and 210; drawText
        // treats y as the baseline. Pattern.split drops trailing empty lines.
        String[] lines = Pattern.compile("\n").split(msg);
        Paint textPaint = new Paint();
        
        textPaint.setColor(0xffcccccc);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        float lineHeight = textPaint.getFontSpacing();
        float x = bounds.centerX();
        float y = bounds.centerY() - (lineHeight * lines.length / 2);
        
        for (int i = 0; i < lines.length; i++)
            canvas.drawText(lines[i], x, y + (lineHeight * i), textPaint);
    }
    
    public static int getAppVersionCode(Context ctx)
    {
        // Stays 1 when the package is not found.
        int code = 1;
        
        try
        {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

            code = info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            ;
        } 

        return code;
    }
    
    public static String getAppVersionName(Context ctx)
    {
        // Stays "?" when the package is not found.
        String name = "?";
        
            try
            {
                PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

                name = info.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                ;
            } 

        return name;
    }
    
    public static String getSDCardPath()   
    {      
        // Path of the primary external storage directory.
        File dir = Environment.getExternalStorageDirectory(); 
        return dir.getPath();
    }

    /**
     * Splits at the last separator and the last dot into directory, base name and extension:
     * "/sdcard/docs/a.pdf" gives "/sdcard/docs", "a" and "pdf", and "file" gives "", "file" and
     * "".
     */
    public static String[] explodePathName(String path)
    {
        String[] componentName = new String[3];
        int indexPathSep = path.lastIndexOf(File.separatorChar);
        
        if (indexPathSep != -1)
            componentName[0] = path.substring(0, indexPathSep);
        else
            componentName[0] = "";
        
        int indexExtSep = path.lastIndexOf('.');
        
        // A dot right after the last separator or before it is no extension, so "/x/.hidden" gives
        // name ".hidden" and an empty extension.
        if (indexExtSep > indexPathSep + 1)
        {
            componentName[1] = path.substring(indexPathSep + 1, indexExtSep);
            componentName[2] = path.substring(indexExtSep + 1);
        }
        else
        {
            componentName[1] = path.substring(indexPathSep + 1);
            componentName[2] = "";
        }
        return componentName;
    }
    
    public static boolean hasNonASCIIChars(String str)
    {
        int nLen = str.length();
        
        for (int i = 0; i < nLen; i++)
        {
            char c = str.charAt(i);
            // Any char above 127 is outside ASCII.
            if (c > 127)
                return true;
        }
        
        return false;
    }
    
    public static boolean isMultitouchSupported()
    {
        // Multi-touch needs SDK level 5 or later
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    public static String replace(Context ctx, final String tmpl, final String orig,
                                 final String replacement)
    {
        // tmpl is a string resource name, resolved through ResourceHelper.
        String strTmpl = ctx.getResources().getString(ResourceHelper.getStringId(tmpl));
        
        return replace(strTmpl, orig, replacement);
    }
    
    /**
     * Replaces each non-overlapping match left to right without rescanning inserted text, so
     * replace("a%sb%s", "%s", "X") gives "aXbX". Null text yields an empty string.
     */
    public static String replace(String textToReplace, final String orig,
                                 final String replacement)
    {
        final StringBuffer buf;
        
        if (textToReplace != null)
        {
            int nLenOrig = orig.length();
            int nPrevPos = 0;
            int nPos;

            buf = new StringBuffer();

            while ((nPos = textToReplace.indexOf(orig, nPrevPos)) != -1)
            {
                buf.append(textToReplace.substring(nPrevPos, nPos));
                buf.append(replacement);
                nPrevPos = nPos + nLenOrig;
            }

            buf.append(textToReplace.substring(nPrevPos));
            
            return buf.toString();
        }
        else
        {
            return "";
        }
    }
    
    public static String sanitizeFilename(String name)
    {
        // Each of : \ / * ? | < > becomes an underscore, so "a:b/c" becomes "a_b_c".
        return name.replaceAll("[:\\\\/*?|<>]", "_");
    }
    
    public static void showAboutDlg(Context ctx)
    {
    }

    public static void showAlertDlg(Context ctx, int iMsgId, boolean bClipLink)
    {
        showAlertDlg(ctx, ctx.getResources().getString(iMsgId), bClipLink);
    }
    
    public static void showAlertDlg(Context ctx, String strMsg, boolean bClipLink)
    {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ctx);
        
        // Title and button text are resource IDs looked up by name; OK only closes the dialog.
        dlgBuilder.setTitle(ResourceHelper.getStringId("pdflib_app_name"));
        dlgBuilder.setMessage(strMsg);
        dlgBuilder.setPositiveButton(
            ResourceHelper.getStringId("pdflib_misc_ok"),
            new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
        {
                dialog.cancel();
            }
        });
        
        dlgBuilder.show();
    }

    public static void showUpdatesDlg(Context ctx)
    {
    }
    
    public static void showWaitPageLoad(Context ctx)
    {
        // Short toast centered on screen.
        Toast toast = Toast.makeText(ctx, ResourceHelper.getStringId("pdflib_wait_page_load"), Toast.LENGTH_SHORT);
        
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    public static String verifyURIScheme(String uri)
    {
        String uriTmp = uri.toLowerCase();

        // If uri has one of the known URI schemes, we can leave it alone
        if (!uriTmp.startsWith("http:") && !uriTmp.startsWith("https:") &&
            !uriTmp.startsWith("mailto:") && !uriTmp.startsWith("tel:"))
        {
            // We have a uri without a URI scheme, so we need to add one
            if (uri.indexOf(':') == -1)
            {
                // If there's an @ in the uri, we assume it's an email address,
                // a phone number if it only has digits and separators,
                // otherwise we use http:
                if (uri.indexOf('@') == -1)
                {
                    boolean bTel = true;
                    int len = uri.length();
                    
                    for (int i = 0; i < len; i++)
                    {
                        char c = uri.charAt(i);

                        if (!Character.isDigit(c) && c != ' ' && c != '-' && c != '.' &&
                            c != '(' && c != ')')
                        {
                            bTel = false;
                            break;
                        }
                    }

                    if (bTel)
                        uri = "tel:" + uri;
                    else
                        uri = "http://" + uri;
                }
                else
                {
                    uri = "mailto:" + uri;
                }
            }
            else
            {
                // Any other URI scheme is rejected
                uri = null;
            }
        }
        
        return uri;
    }
}
