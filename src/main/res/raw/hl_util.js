// hl_util: between chapter text offsets, DOM ranges and points of the view. Points and rects are the viewport's
// pixels, which are the view's: the filter scales the page with a transform on body, which client rects include.
var HlUtil = {
    offsetsOf: function (range) {
        return { start: HlJavaInterface.offsetOf(range.startContainer, range.startOffset),
            end: HlJavaInterface.offsetOf(range.endContainer, range.endOffset) };
    },
    rangeOf: function (start, end) {
        var nodes = HlJavaInterface.textNodes(), at = 0, r = document.createRange(), found = 0;
        for (var i = 0; i < nodes.length && found < 2; i++) {
            var len = nodes[i].data.length;
            if (found === 0 && start <= at + len) { r.setStart(nodes[i], start - at); found = 1; }
            if (found === 1 && end <= at + len) { r.setEnd(nodes[i], end - at); found = 2; }
            at += len;
        }
        return found === 2 && start >= 0 ? r : null;
    },
    // Chapter offset of the character under a point of the view, or -1.
    offsetAt: function (x, y) {
        var r = document.caretRangeFromPoint(x, y);
        return r ? HlJavaInterface.offsetOf(r.startContainer, r.startOffset) : -1;
    },
    // Id of the innermost mark under a point of the view, or null.
    markAt: function (x, y) {
        var e = document.elementFromPoint(x, y);
        e = e && e.closest ? e.closest('span.rh_hl') : null;
        return e ? e.getAttribute('data-hlid') : null;
    },
    // Where a document x lies: 0-based page (viewport width) and column on it, by the reader's layout.
    pageAt: function (x) {
        var l = HlJavaInterface.layout, vw = l ? l.viewportWidth : window.innerWidth, cols = l && l.columnCount > 0 ? l.columnCount : 1;
        var page = Math.floor(Math.max(0, x) / vw);
        return { page: page, column: Math.min(cols - 1, Math.floor((x - page * vw) * cols / vw)), columns: cols, width: vw };
    },
    spans: function (id) {
        return document.querySelectorAll('span.rh_hl[data-hlid="' + id + '"]');
    },
    // A rect as whole pixels, {left, top, right, bottom}.
    viewRect: function (r) {
        return { left: Math.round(r.left), top: Math.round(r.top), right: Math.round(r.right), bottom: Math.round(r.bottom) };
    }
};
