// hl_highlightmanager: the marks as a set: those overlapping a stretch of text, and, where the page draws the marks
// itself (fixed layout), a tap on one: it is outlined (the proxy) and its popup asked for through
// HlJSInterface.showPenHighlightPopup or showMemoPopup.
var HlManager = {
    proxy: null,
    // Ids of the memos (memo true) or pen highlights (memo false) that share text with start..end.
    overlapping: function (start, end, memo) {
        var ids = [];
        for (var id in HlJavaInterface.marks) {
            var m = HlJavaInterface.marks[id];
            if (m.start < end && start < m.end && (m.isComment > 0) === memo) ids.push(id);
        }
        return ids;
    },
    // Outlines the mark with the id (null: none); returns how many spans lost the outline.
    setProxy: function (id) {
        var old = HlManager.proxy === null ? [] : HlUtil.spans(HlManager.proxy);
        for (var i = 0; i < old.length; i++) old[i].style.outline = '';
        HlManager.proxy = id;
        var spans = id === null ? [] : HlUtil.spans(id);
        for (i = 0; i < spans.length; i++) spans[i].style.outline = '1px dashed gray';
        return old.length;
    },
    onTap: function (event) {
        if (window.useJavaHighlightRendering || !window.HlJSInterface || !event.target.closest) return;
        var e = event.target.closest('span.rh_hl, img.rh_memo_icon');
        var id = e ? e.getAttribute('data-hlid') : null, m = id === null ? null : HlJavaInterface.marks[id];
        if (!m) return;
        HlManager.setProxy(id);
        var rect = JSON.stringify(HlUtil.viewRect(e.getBoundingClientRect()));
        var ids = JSON.stringify([{ type: m.isComment > 0 ? 'memo' : 'highlight', id: parseInt(id, 10) }]);
        if (m.isComment > 0) HlJSInterface.showMemoPopup(ids, rect); else HlJSInterface.showPenHighlightPopup(ids, rect);
        event.preventDefault();
    }
};
document.addEventListener('click', function (event) { HlManager.onTap(event); }, false);
