/*
 * Builds one HTML page and renders it once in headless Chromium before any test runs. The page
 * loads the CHECKS glue first, then the reader scripts named in INJECTED, then the content
 * extraction, page counting and search scripts. The glue's window.onload runs every scenario in
 * one sequence against one shared DOM, so later steps work on the highlights, memos and styles
 * that earlier steps left, such as the merge of highlights 6 and 7. runPage parses the dumped
 * output block into the static results map, and each @Test only asserts on entries of that map.
 */
package com.sec.readershub.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sec.readershub.epub.view.ebook.reader.IsMemoOverlappedScript;
import com.sec.readershub.epub.view.ebook.reader.link.GetLinkedPageScript;
import com.sec.readershub.webviewmodel.InsertHighlightByCoordinatesScript;
import com.sec.readershub.webviewmodel.InsertHighlightByNodePathScript;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the raw page scripts (src/main/res/raw/*.js) in headless Chromium, since Robolectric's WebView runs no
 * script. The page joins the scripts as the reader does, plays the Java side's JS interfaces with recording
 * objects, calls what the Java side calls (in the scripts' own words where they build them from static parts) and
 * writes "key=value" lines into the DOM, which the test reads back.
 */
public class PageScriptsTest {

    /**
     * A class rule, because the page file and the Chromium profile are made once for all tests in
     * runPage.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Script names under src/main/res/raw, joined into one script block in this order, after the
     * CHECKS block.
     */
    private static final String[] INJECTED = { "control_rect", "bootloader", "basic_tool", "advanced_tool", "eu_util",
            "eu_media", "hl_highlightmanager", "hl_highlight", "hl_penhl", "hl_memo", "hl_audiomemo", "hl_main",
            "hl_renderer", "hl_renderelement", "hl_renderengines", "hl_util", "tts" };

    /**
     * Glue run before the reader scripts. rec builds stubs that push "name(args)" into calls, with
     * the arguments joined by commas; last(prefix) returns the latest such entry or ''. put stores
     * "key=value" with newlines turned into spaces, so each result stays on one line. The steps
     * run in a try, so a thrown error becomes the 'error' entry while pre#out is still appended.
     * calls is emptied just before the eraser step, so 'erased' lists only that step's calls.
     */
    private static final String CHECKS = String.join("\n",
            "var calls = [];",
            "function rec(name) { return function () { calls.push(name + '(' + Array.prototype.join.call(arguments, ',') + ')'); }; }",
            "var JSInterface = { updatePageInfo: rec('updatePageInfo'), setNavOffset: rec('setNavOffset'),",
            "  setPageText: rec('setPageText'), textOfCurrentPage: rec('textOfCurrentPage'), onResetPageStyleFinished: rec('onResetPageStyleFinished'),",
            "  onResetPageStylePreload: rec('onResetPageStylePreload'), onWebViewTouch: rec('onWebViewTouch'), isVideoPresent: rec('isVideoPresent'),",
            "  setSearchResultsVisible: rec('setSearchResultsVisible'), onResizeWebViewColumnsFinished: rec('onResizeWebViewColumnsFinished'),",
            "  getLinkedPage: rec('getLinkedPage'), showFootNote: rec('showFootNote') };",
            "var HlJSInterface = { addHighlight: rec('addHighlight'), onHLWasRendered: rec('onHLWasRendered'), pageNumber: rec('pageNumber'),",
            "  onRemoveHighlight: rec('onRemoveHighlight'), onHighlightMerged: rec('onHighlightMerged'), removeHighlightFromDB: rec('removeHighlightFromDB'),",
            "  memoMerge: rec('memoMerge'), cancelMerge: rec('cancelMerge') };",
            "var HighlightRenderJSInterface = { renderHighlights: rec('renderHighlights') };",
            // As the fixed-layout filter hands in the memo icons.
            "var TEXT_MEMO_IMG_BASE64 = 'data:image/png;base64,VEVYVA==', VOICE_MEMO_IMG_BASE64 = 'data:image/png;base64,Vk9JQ0U=';",
            "var BookMarkTextPageObtainer = { setPageText: rec('bookmarkText') };",
            "var out = [];",
            "function put(k, v) { out.push(k + '=' + String(v).replace(/\\n/g, ' ')); }",
            "function last(prefix) { for (var i = calls.length - 1; i >= 0; i--) if (calls[i].indexOf(prefix + '(') === 0) return calls[i]; return ''; }",
            "window.onload = function () {",
            "  try {",
            "    ControlRect.ID = 'control_rect_renderer'; ControlRect.verify(); prepareContent(); updateElements(false);",
            "    put('isVideoPresent', last('isVideoPresent'));",
            "    put('alternate', ControlRect.alternate() + ',' + ControlRect.alternate());",
            "    put('pages', calculatePages(400, 560, 40, 1, ['ch2', 'missing']));",
            "    put('updatePageInfo', last('updatePageInfo')); put('setNavOffset', last('setNavOffset'));",
            "    getPageText(0, 0, 360, 560, 7, 1, false, 40); put('setPageText', last('setPageText'));",
            "    getPageTextBookMark(0, 0, 360, 560); put('bookmarkText', last('bookmarkText'));",
            "    getTextOfCurrentPage(400, 0, 360, 560); put('textOfCurrentPage', last('textOfCurrentPage'));",
            "    put('findWord', findWord('Needle', 40, 400, 560).split('<jsSearchResultElementString>').join('|'));",
            "    put('marks', highlightTerms('needle', true, true, false, 'yellow') + ',' + document.querySelectorAll('span.rh_search_hl').length);",
            "    put('marksAgain', highlightTerms('needle', true, true, false, 'yellow'));",
            "    put('removed', removeHighlightText() + ',' + document.getElementById('p0').textContent.indexOf('needle'));",
            "    setThemeStyleEnabled(true, false); UpdateGlobalPageStyle('serif', 20, 'rgb(1, 2, 3)', 'white', 30);",
            "    HlJavaInterface.SetLayoutParams('FLOAT', 1, 40, 400, 560, 20, 30, false, false); JSInterface.onResetPageStyleFinished();",
            "    put('theme', window.getComputedStyle(document.getElementById('p0')).color + ';' + HlJavaInterface.layout.viewportWidth + ';' + last('onResetPageStyleFinished'));",
            "    put('scrollPage', rhPageCount(400) + ';' + scrollPage(0.5, 400) + ';' + last('onResetPageStylePreload'));",
            "    put('preview', getPrevieText(11));",
            "    var t = document.getElementById('p0').firstChild, r = document.createRange(); r.setStart(t, 4); r.setEnd(t, 20);",
            "    getSelection().removeAllRanges(); getSelection().addRange(r);",
            "    HlJavaInterface.SetLayoutParams('FLOAT', 1, 40, 400, 560, 20, 30, false, false); HlJavaInterface.AddHighlight('#ffff00', '5', '0');",
            "    put('addHighlight', last('addHighlight')); put('pageNumber', HlJavaInterface.getHighlightPageNum('5') + ';' + last('pageNumber'));",
            "    HlJavaInterface.UpdateHighlightColor('[5]', 'rgb(0, 0, 255)', false);",
            "    put('marked', document.querySelector('span.rh_hl').style.backgroundColor + ';' + document.querySelector('span.rh_hl').textContent);",
            "    put('unmarked', HlJavaInterface.RemoveHighlight('5', true) + ';' + document.querySelectorAll('span.rh_hl').length + ';' + last('onRemoveHighlight'));",
            "    HlJavaInterface.RestoreHighlight('c4;c20;6;#00ff00;false'); HlJavaInterface.DisplayAllHighlights('false');",
            "    put('restored', document.querySelector('span.rh_hl').textContent + ';' + document.getElementById('p0').textContent);",
            "    window.scrollTo(0, 0); HlJavaInterface.DisplayAllHighlights('true'); put('counted', last('pageNumber'));",
            "    function at(offset, right) { var r = HlUtil.rangeOf(offset, offset + 1).getBoundingClientRect(); return [right ? r.right - 1 : r.left + 1, r.top + r.height / 2]; }",
            "    function select(node, from, to) { var r = document.createRange(); r.setStart(node, from); r.setEnd(node, to); getSelection().removeAllRanges(); getSelection().addRange(r); }",
            "    var a = at(25, false), b = at(37, true); " + InsertHighlightByCoordinatesScript.execute("a[0], a[1], b[0], b[1]") + " HlJavaInterface.AddHighlight('#0000ff', '7', '0');",
            "    put('pen', last('addHighlight'));",
            "    " + InsertHighlightByNodePathScript.execute("c15", "c27") + " HlJavaInterface.AddHighlight('#ffff00', '9', '0');",
            "    put('merged', last('onHighlightMerged') + ';' + document.querySelectorAll('span.rh_hl[data-hlid=\"6\"], span.rh_hl[data-hlid=\"7\"]').length);",
            "    window.useJavaHighlightRendering = true; HlJavaInterface.HighlightsWasRendered(); window.useJavaHighlightRendering = false;",
            "    put('rendered', last('renderHighlights').replace(/^renderHighlights\\(|\\)$/g, ''));",
            "    var p1 = document.querySelectorAll('p')[1].firstChild; select(p1, 0, 16); " + IsMemoOverlappedScript.execute() + " put('memoFree', last('memoMerge'));",
            "    HlJavaInterface.AddHighlight('#0000ff', '11', '1', 'a note', '', '0'); put('memo', last('addHighlight'));",
            "    var icon = function () { var i = document.querySelector('img.rh_memo_icon[data-hlid=\"11\"]'); return i ? i.getAttribute('src') : 'none'; };",
            "    put('memoIcon', icon()); HlJavaInterface.UpdateMemoIcon(2, 11); put('voiceIcon', icon());",
            "    select(document.querySelector('span.rh_hl[data-hlid=\"11\"]').firstChild, 2, 6); put('memoTaken', HlJavaInterface.memoOverlapped() + ';' + last('cancelMerge'));",
            "    var e = at(30, false), mr = document.querySelector('span.rh_hl[data-hlid=\"11\"]').getBoundingClientRect(), m = [mr.left + 2, mr.top + mr.height / 2]; calls.length = 0;",
            "    put('erased', removeByArrayCoordinates([e[0], m[0]], [e[1], m[1]]) + ';' + calls.join(' ') + ';' + document.querySelectorAll('span.rh_hl[data-hlid=\"9\"]').length + ';' + icon());",
            "    select(p1, 0, 6); awakeSelection(); put('awake', getSelection().rangeCount);",
            "    put('meta', InsertMetaTag() + ';' + InsertMetaTag() + ';' + document.querySelectorAll('meta[name=viewport]').length);",
            "    put('linked', " + GetLinkedPageScript.execute("#ch2") + " + ';' + (Math.floor(document.getElementById('ch2').getBoundingClientRect().left / 400) + 1) + ';' + last('getLinkedPage') + ';' + getLinkedPageSearcher2('#nowhere'));",
            "    var links = document.createElement('p'); links.innerHTML = '<a id=\"in\" href=\"#ch2\">Back</a> <a id=\"out\" href=\"other.xhtml#n1\">On</a> <a id=\"note\" epub:type=\"noteref\" href=\"#fn1\">1</a>'"
                + " + '<aside id=\"fn1\">The <b>note</b>.</aside>'; document.body.appendChild(links);",
            "    var inner = new MouseEvent('click', { bubbles: true, cancelable: true }); document.getElementById('in').dispatchEvent(inner);",
            "    var outer = new MouseEvent('click', { bubbles: true, cancelable: true }); document.getElementById('out').dispatchEvent(outer);",
            "    document.getElementById('note').click(); put('footnote', last('showFootNote'));",
            "    put('linkTaps', calls.filter(function (c) { return c.indexOf('getLinkedPage(') === 0; }).slice(-2).join(' ') + ';' + inner.defaultPrevented + ';' + outer.defaultPrevented);",
            "    touchHandler({ target: document.getElementById('in'), pageX: 10, pageY: 20 }); put('tapLink', last('onWebViewTouch'));",
            "    touchHandler({ target: document.getElementById('p0'), pageX: 30, pageY: 40 }); put('tapText', last('onWebViewTouch'));",
            "  } catch (e) { put('error', e + ' ' + e.stack); }",
            "  var pre = document.createElement('pre'); pre.id = 'out'; pre.textContent = '\\n' + out.join('\\n') + '\\n'; document.body.appendChild(pre);",
            "};");

    /**
     * Filled once by runPage: each key written by put maps to the text after the first '=' of its
     * line.
     */
    private static Map<String, String> results;

    @BeforeClass
    public static void runPage() throws Exception {
        // Reader scripts are joined in INJECTED order into one string.
        StringBuilder injected = new StringBuilder();
        for (String name : INJECTED) {
            injected.append(read(name));
        }
        // Paragraph p0 holds the first search hit and the start of every highlight offset; its
        // text is 45 characters long.
        StringBuilder body = new StringBuilder("<p id=\"p0\">Firstword of the chapter with a needle in it.</p>\n");
        // Thirty-nine filler paragraphs push the ch2 heading and the second hit, a capitalised
        // 'Needle', into later columns.
        for (int i = 1; i < 40; i++) {
            body.append("<p>Filler paragraph number ").append(i).append(" with enough words to take up a line or two.</p>\n");
        }
        body.append("<h2 id=\"ch2\">Second part</h2>\n<p>Lastword here, and one more Needle.</p>\n");
        // The body is 360px wide and 560px tall and is laid out in 360px columns with 40px gaps,
        // so one page step is 360 + 40 = 400px, the width the checks pass to calculatePages,
        // rhPageCount and scrollPage. CHECKS comes first, so the stub interface objects exist
        // before any reader script runs.
        String html = "<html><head><style>html, body { margin: 0; padding: 0; } body { -webkit-column-width: 360px; "
                + "column-width: 360px; -webkit-column-gap: 40px; column-gap: 40px; width: 360px; height: 560px; "
                + "font: 16px/20px serif; }</style>\n"
                + "<script>" + CHECKS + "</script>\n"
                + "<script>" + injected + "</script>\n"
                + "<script>" + read("eu_wvg_content_extract") + read("eu_page_counter") + read("eu_fast_search_algorithm") + read("search_highlight_tree") + "</script>\n"
                + "</head><body>" + body + "</body></html>";
        // The page is loaded by file: URL, which is why the page addresses the scripts report end
        // in page.html.
        File page = tmp.newFile("page.html");
        Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
        // A separate profile directory under the temporary folder, made fresh for this run.
        File profile = tmp.newFolder("profile");

        // --dump-dom prints the DOM once the page has loaded; onload appends pre#out
        // synchronously, so the dump holds the results. The 400px window width matches the page
        // width the checks use. Stderr is discarded.
        Process p = new ProcessBuilder("/usr/bin/chromium", "--headless", "--no-sandbox", "--disable-gpu", "--disable-quic",
                "--no-first-run", "--disable-background-networking", "--disable-component-update", "--disable-sync",
                "--window-size=400,600", "--user-data-dir=" + profile.getAbsolutePath(), "--dump-dom",
                page.toURI().toString()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream dom = new ByteArrayOutputStream();
        // Stdout is read to the end before waitFor, so a large DOM cannot fill the pipe and stall
        // Chromium.
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) dom.write(buf, 0, n);
        }
        // Waits up to 120 seconds for the process to exit after its output has closed.
        assertTrue("chromium did not finish", p.waitFor(120, TimeUnit.SECONDS));
        String text = dom.toString("UTF-8");
        int start = text.indexOf("<pre id=\"out\">");
        assertTrue("no results in the dumped DOM: " + text, start >= 0);
        // Takes the block up to its closing tag and undoes the three entities used to escape text.
        // &amp; goes last: a literal "&lt;" is serialised as "&amp;lt;", which the first two
        // replaces leave alone and the last turns back into "&lt;".
        String pre = text.substring(start, text.indexOf("</pre>", start))
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        results = new HashMap<>();
        for (String line : pre.split("\n")) {
            // eq > 0 skips the blank lines made by the leading and trailing newlines; only the
            // first '=' splits, so values may contain '='.
            int eq = line.indexOf('=');
            if (eq > 0) results.put(line.substring(0, eq), line.substring(eq + 1));
        }
        // A script failure fails here with its message and stack, before any test reads a missing
        // key.
        assertEquals(null, results.get("error"));
    }

    private static String read(String name) throws Exception {
        // The path is relative, so the tests must run with the module root as the working
        // directory.
        return new String(Files.readAllBytes(new File("src/main/res/raw/" + name + ".js").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void pageCounterReportsChapterPagesAndTocOffsets() {
        // The count calculatePages returned for a 400px page and 560px height.
        int pages = Integer.parseInt(results.get("pages"));
        assertTrue("pages " + pages, pages > 2);
        // updatePageInfo must get the page's file URL and the same count calculatePages returned.
        assertTrue(results.get("updatePageInfo"), results.get("updatePageInfo").matches("updatePageInfo\\(file:.*page\\.html," + pages + "\\)"));
        // The heading sits in the last column, so its page is the last one; one column per screen: parity false.
        assertEquals("setNavOffset(" + results.get("updatePageInfo").split("[(,]")[1] + ",ch2,false," + pages + ")",
                results.get("setNavOffset"));
    }

    @Test
    public void pageTextCoversOnlyThatPage() {
        // rec joins the arguments with Array.prototype.join, which writes undefined and null as
        // empty, hence the trailing ",)" after the 7 that getPageText was given.
        String tts = results.get("setPageText");
        assertTrue(tts, tts.startsWith("setPageText(Firstword of the chapter"));
        assertTrue(tts, tts.endsWith(",7,)"));
        assertFalse(tts, tts.contains("Lastword"));
        // The bookmark text for the same rectangle must equal the text sent to setPageText,
        // without the call wrapper and trailing arguments.
        assertEquals(tts.substring("setPageText(".length(), tts.length() - ",7,)".length()),
                results.get("bookmarkText").substring("bookmarkText(".length(), results.get("bookmarkText").length() - 1));
        // getTextOfCurrentPage starts at x = 400, one page step to the right, so it reads the
        // second column.
        String second = results.get("textOfCurrentPage");
        assertFalse(second, second.contains("Firstword"));
        assertTrue(second, second.contains("Filler paragraph"));
    }

    @Test
    public void searchFindsEachHitWithPageAndContext() {
        // The separator the search returns between hits was replaced by '|' in CHECKS.
        String[] hits = results.get("findWord").split("\\|");
        assertEquals(2, hits.length);
        // The search ignores case: 'Needle' also finds 'needle' in p0. The second '#'-separated
        // field is the page, 1 here, and the context text starts inside the first word.
        assertTrue(hits[0], hits[0].startsWith("0#1#rstword of the chapter with a needle in it. Filler"));
        // A limit of 3 keeps any '#' inside the context text in the last field.
        String[] lastHit = hits[1].split("#", 3);
        // The capitalised hit sits in the last paragraph, so its page equals the chapter's page
        // count.
        assertEquals(results.get("pages"), lastHit[1]);
        assertTrue(lastHit[2], lastHit[2].endsWith("one more Needle."));
    }

    @Test
    public void searchHitsAreMarkedAndUnmarked() {
        // Both hits are marked: highlightTerms returns 2 and two span.rh_search_hl elements exist.
        assertEquals("2,2", results.get("marks"));
        // replaceFound drops the old marks first, so the count stays two.
        assertEquals("2", results.get("marksAgain"));
        // Two marks are removed and p0's text still contains 'needle', so unmarking restores the
        // words and does not delete them.
        assertTrue(results.get("removed"), results.get("removed").startsWith("2,") && !results.get("removed").endsWith(",-1"));
    }

    @Test
    public void pageStyleResetAndPreloadScroll() {
        // p0 takes the colour passed to UpdateGlobalPageStyle, and the layout keeps the 400px
        // viewport width passed to SetLayoutParams.
        assertEquals("rgb(1, 2, 3);400;onResetPageStyleFinished()", results.get("theme"));
        // The new font size has changed the page count; half way is page count / 2 (0-based).
        int pages = Integer.parseInt(results.get("scrollPage").split(";")[0]);
        assertTrue("pages " + pages, pages > 2);
        int page = pages / 2;
        // For example, with rhPageCount(400) = 9, scrollPage(0.5, 400) must return 4 and report
        // onResetPageStylePreload(4).
        assertEquals(pages + ";" + page + ";onResetPageStylePreload(" + page + ")", results.get("scrollPage"));
        // getPrevieText(11) gives the first 11 characters: "Firstword" is 9, then the space, then
        // "o".
        assertEquals("Firstword o", results.get("preview"));
    }

    @Test
    public void highlightIsMarkedReportedAndRestoredFromItsOffsets() {
        // The selection covers characters 4 up to 20 of p0, reported as c4,c20 with its 16
        // characters "tword of the cha", then the colour, the id 5 and the type 0.
        assertEquals("addHighlight(c4,c20,tword of the cha,#ffff00,5,0,0,,,)", results.get("addHighlight"));
        // Highlight 5 is on page 1, both as the return value and in the pageNumber call that ends
        // with its id.
        assertEquals("1;pageNumber(1,false,1,5)", results.get("pageNumber"));
        // UpdateHighlightColor takes a list of ids and sets the background of highlight 5's span
        // to blue.
        assertEquals("rgb(0, 0, 255);tword of the cha", results.get("marked"));
        // Removing returns 1, leaves no highlight span and tells the Java side.
        assertEquals("1;0;onRemoveHighlight()", results.get("unmarked"));
        // Restoring highlight 6 from "c4;c20;..." wraps the same 16 characters, and p0's text is
        // unchanged by the added span.
        assertEquals("tword of the cha;Firstword of the chapter with a needle in it.", results.get("restored"));
        // In the page counter the restored marks report their pages.
        assertEquals("pageNumber(1,false,1,6)", results.get("counted"));
    }

    @Test
    public void penHighlightTakesTheTextBetweenItsPointsAndMergesWhatItOverlaps() {
        // The pen's end point lies inside the right edge of character 37, which becomes the
        // exclusive end c38: characters 25 to 37 are "with a needle".
        assertEquals("addHighlight(c25,c38,with a needle,#0000ff,7,0,0,,,)", results.get("pen"));
        // Restored from its stored path, a highlight over both takes them in: the reader drops their rows.
        assertEquals("onHighlightMerged(c4,c38,tword of the chapter with a needle,#ffff00,9,0,0,,,,6,7);0", results.get("merged"));
    }

    @Test
    public void reflowableMarksGoToTheNativeViewPerLineAndPage() {
        // One box per rendered line; every box must be on page 1 with parity false.
        String box = "\\{\"left\":(\\d+),\"top\":\\d+,\"right\":\\d+,\"bottom\":\\d+,\"pageNumber\":\\{\"number\":1,\"parity\":false\\}\\}";
        // Only highlight 9 is left to render, since 6 and 7 were merged into it.
        Matcher m = Pattern.compile("\\[\\{\"rects\":\\[" + box + "(," + box
                + ")*\\],\"highlights\":\\[\\{\"id\":9,\"type\":\"highlight\",\"color\":\"#ffff00\"\\}\\]\\}\\]").matcher(results.get("rendered"));
        assertTrue(results.get("rendered"), m.matches());
        // The mark starts inside its first line.
        assertTrue(m.group(1), Integer.parseInt(m.group(1)) > 0);
    }

    @Test
    public void memoIsRefusedOverAMemoAndItsIconFollowsItsKind() {
        // The selection covers the first 16 characters of the first filler paragraph, which holds
        // no highlight; the answer must be memoMerge led by 0 and followed by two non-zero
        // numbers.
        assertTrue(results.get("memoFree"), results.get("memoFree").matches("memoMerge\\(0,\\d+,[1-9]\\d*,[1-9]\\d*\\)"));
        // Offsets count every text node, including the newline between paragraphs: p0's 45
        // characters plus 1 put the filler paragraph at c46, and "Filler paragraph" ends at c62.
        assertEquals("addHighlight(c46,c62,Filler paragraph,#0000ff,11,1,0,a note,,0)", results.get("memo"));
        // A text memo's icon uses the TEXT_MEMO_IMG_BASE64 value defined in CHECKS.
        assertEquals("data:image/png;base64,VEVYVA==", results.get("memoIcon"));
        // After UpdateMemoIcon(2, 11) the icon of memo 11 switches to the VOICE_MEMO_IMG_BASE64
        // value.
        assertEquals("data:image/png;base64,Vk9JQ0U=", results.get("voiceIcon"));
        // A selection inside memo 11 is refused: memoOverlapped is true and the merge is
        // cancelled.
        assertEquals("true;cancelMerge()", results.get("memoTaken"));
    }

    @Test
    public void eraserRemovesThePenHighlightUnderItAndLeavesTheMemo() {
        // The stroke goes from inside highlight 9, at character 30, to inside memo 11. Exactly one
        // highlight is removed: 9 is deleted from the database and its spans are gone, while the
        // memo keeps its voice icon.
        assertEquals("1;removeHighlightFromDB(9) onRemoveHighlight();0;data:image/png;base64,Vk9JQ0U=", results.get("erased"));
    }

    @Test
    public void loadedChapterGetsItsViewportOnceAndNoCarriedSelection() {
        // The first InsertMetaTag adds the viewport tag and returns true; the second finds it and
        // returns false, leaving one tag.
        assertEquals("true;false;1", results.get("meta"));
        // awakeSelection drops the selection set just before, leaving no range.
        assertEquals("0", results.get("awake"));
    }

    @Test
    public void linksReportTheirTargetPage() {
        String[] linked = results.get("linked").split(";");
        // The script's answer must match the page computed from the heading's position: for
        // example, a left edge of 2800px gives floor(2800 / 400) + 1 = 8.
        assertEquals(linked[1], linked[0]);
        // The third entry is the getLinkedPage call recorded when the script ran.
        assertEquals("getLinkedPage(2," + linked[1] + ",#ch2)", linked[2]);
        // The fourth entry shows that an anchor not found in the chapter gives -1.
        assertEquals("-1", linked[3]);
        // Tapping the in-chapter link reports getLinkedPage(1, its page, the anchor); the link to
        // another file reports -1, 0 and its href. Both clicks have their default navigation
        // prevented.
        assertEquals("getLinkedPage(1," + linked[1] + ",#ch2) getLinkedPage(-1,0,other.xhtml#n1);true;true", results.get("linkTaps"));
        // A note reference opens the note in the popup, at the link.
        assertTrue(results.get("footnote"), results.get("footnote").matches("showFootNote\\(file:.*page\\.html,The <b>note</b>\\.,0,0,\\d+,\\d+\\)"));
    }

    @Test
    public void tapTellsTheElementTypeAndWhetherTheTapIsItsOwn() {
        // touchHandler passes the touch point, the target element's constructor name, and whether
        // the target is a link (true) or plain text (false).
        assertEquals("onWebViewTouch(10,20,HTMLAnchorElement,true)", results.get("tapLink"));
        assertEquals("onWebViewTouch(30,40,HTMLParagraphElement,false)", results.get("tapText"));
    }

    @Test
    public void controlRectAlternatesColourAndMediaIsReported() {
        // Two calls in a row must give different values: 254, then 253.
        assertEquals("254,253", results.get("alternate"));
        // The page has no video, so isVideoPresent is reported as false.
        assertEquals("isVideoPresent(false)", results.get("isVideoPresent"));
    }
}
