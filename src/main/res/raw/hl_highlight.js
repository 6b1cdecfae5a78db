// hl_highlight: the stretch of text a new mark covers. setPathsToRestore and setCoordinates select it from
// chapter offsets and keep it as the saved path; AddHighlight takes the saved path (unless the reader has
// disabled it) or else the live selection.
var HlHighlight = {
    saved: null,
    // Selects the text between two chapter offsets; returns false when they fall outside the text.
    select: function (start, end) {
        var r = HlUtil.rangeOf(start, end);
        if (!r) return false;
        var sel = window.getSelection();
        sel.removeAllRanges();
        sel.addRange(r);
        HlHighlight.saved = { start: start, end: end };
        return true;
    },
    // The offsets the new mark covers, or null when nothing is selected. The saved path is used once.
    take: function () {
        var o = HlJavaInterface.savedPath ? HlHighlight.saved : null, sel = window.getSelection();
        HlHighlight.saved = null;
        if (!o && sel.rangeCount && !sel.isCollapsed) o = HlUtil.offsetsOf(sel.getRangeAt(0));
        return o && o.start < o.end ? o : null;
    }
};
