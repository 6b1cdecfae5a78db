// hl_main: highlight marks on the page (HlJavaInterface, called by the reader's scripts). A mark's start and end
// are kept as "c<offset>": the character offset in the chapter's text, which wrapping text in marks leaves as is.
// isComment: 0 for a pen highlight, 1 for a text memo, 2 for a voice memo.
var HlJavaInterface = {
    layout: null,
    savedPath: true,
    back: false,
    marks: {},
    SetLayoutParams: function (layoutType, columnCount, columnGap, viewportWidth, viewportHeight, fontSize, lineSpace, publisherStyle, tablet) {
        HlJavaInterface.layout = { layoutType: layoutType, columnCount: columnCount, columnGap: columnGap,
            viewportWidth: viewportWidth, viewportHeight: viewportHeight, fontSize: fontSize, lineSpace: lineSpace,
            publisherStyle: publisherStyle, tablet: tablet };
    },
    // The reflowable reader always marks the live selection, not a path set before (hl_highlight).
    disableSavedPath: function () {
        HlJavaInterface.savedPath = false;
    },
    textNodes: function () {
        var list = [], node, walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
        while ((node = walker.nextNode())) {
            var p = node.parentNode.nodeName;
            if (p !== 'SCRIPT' && p !== 'STYLE') list.push(node);
        }
        return list;
    },
    offsetOf: function (container, offset) {
        var nodes = HlJavaInterface.textNodes(), at = 0;
        if (container.nodeType !== 3) {
            var r = document.createRange();
            r.selectNodeContents(document.body);
            r.setEnd(container, offset);
            return r.toString().length;
        }
        for (var i = 0; i < nodes.length && nodes[i] !== container; i++) at += nodes[i].data.length;
        return at + offset;
    },
    // Wraps the text between the two offsets in spans of the mark; returns the marked text. Painting is the
    // renderer's (hl_renderer).
    wrap: function (start, end, id, color, isComment) {
        var nodes = HlJavaInterface.textNodes(), at = 0, text = '';
        for (var i = 0; i < nodes.length; i++) {
            var n = nodes[i], len = n.data.length, s = Math.max(start, at), e = Math.min(end, at + len);
            if (s < e && /\S/.test(n.data.substring(s - at, e - at))) {
                if (e - at < len) n.splitText(e - at);
                if (s > at) n = n.splitText(s - at);
                var span = document.createElement('span');
                span.className = 'rh_hl';
                span.setAttribute('data-hlid', id);
                n.parentNode.replaceChild(span, n);
                span.appendChild(n);
                text += n.data;
            }
            at += len;
        }
        HlJavaInterface.marks[id] = { start: start, end: end, color: color, isComment: parseInt(isComment, 10) || 0 };
        return text;
    },
    // Marks the selection (or the path set by setCoordinates/setPathsToRestore) and hands it to
    // HlJSInterface.addHighlight; a pen highlight takes in the pen highlights it overlaps, reported through
    // HlJSInterface.onHighlightMerged with their ids.
    AddHighlight: function (color, id, isComment, memo, voicePath, time) {
        var o = HlHighlight.take();
        if (!o) return false;
        var start = o.start, end = o.end, merged = [];
        if (!(parseInt(isComment, 10) > 0)) {
            merged = HlManager.overlapping(start, end, false);
            for (var i = 0; i < merged.length; i++) {
                start = Math.min(start, HlJavaInterface.marks[merged[i]].start);
                end = Math.max(end, HlJavaInterface.marks[merged[i]].end);
                HlJavaInterface.RemoveHighlight(merged[i], false);
            }
        }
        var text = HlJavaInterface.wrap(start, end, String(id), color, isComment);
        window.getSelection().removeAllRanges();
        memo = memo || ''; voicePath = voicePath || ''; time = time || '';
        if (merged.length) {
            HlJSInterface.onHighlightMerged('c' + start, 'c' + end, text, color, String(id), String(isComment), 0, memo, voicePath, time, merged.join(','));
        } else {
            HlJSInterface.addHighlight('c' + start, 'c' + end, text, color, String(id), String(isComment), 0, memo, voicePath, time);
        }
        HlRenderer.render();
        HlJSInterface.onHLWasRendered();
        return true;
    },
    // Sends the 1-based page of the mark's start and whether it is in an odd column to HlJSInterface.pageNumber.
    getHighlightPageNum: function (id) {
        var span = document.querySelector('span.rh_hl[data-hlid="' + id + '"]'), l = HlJavaInterface.layout;
        if (!span || !l) return -1;
        var left = span.getBoundingClientRect().left + (window.pageXOffset || 0);
        var page = Math.floor(Math.max(0, left) / l.viewportWidth);
        var column = Math.floor((left - page * l.viewportWidth) * (l.columnCount || 1) / l.viewportWidth);
        HlJSInterface.pageNumber(String(page + 1), String(column === 1), '1', String(id));
        return page + 1;
    },
    // param: "start;end;id;color;isComment" as the reader stores it.
    RestoreHighlight: function (param) {
        var f = param.split(';');
        if (document.querySelector('span.rh_hl[data-hlid="' + f[2] + '"]')) return;
        HlJavaInterface.wrap(parseInt(f[0].substring(1), 10), parseInt(f[1].substring(1), 10), f[2], f[3], f[4]);
    },
    // In the page counter the restored marks only report their pages; elsewhere they are drawn.
    DisplayAllHighlights: function (isPageCounter) {
        if (isPageCounter === 'true') {
            for (var id in HlJavaInterface.marks) HlJavaInterface.getHighlightPageNum(id);
            return;
        }
        HlJavaInterface.HighlightsWasRendered();
    },
    HighlightsWasRendered: function () {
        HlRenderer.render();
        if (window.HlJSInterface) HlJSInterface.onHLWasRendered();
    },
    RemoveHighlight: function (id, redraw) {
        var spans = document.querySelectorAll('span.rh_hl[data-hlid="' + id + '"]');
        for (var i = 0; i < spans.length; i++) {
            var p = spans[i].parentNode;
            while (spans[i].firstChild) p.insertBefore(spans[i].firstChild, spans[i]);
            p.removeChild(spans[i]);
            p.normalize();
        }
        HlMemo.removeIcon(id);
        delete HlJavaInterface.marks[id];
        if (redraw) {
            HlRenderer.render();
            if (window.HlJSInterface) HlJSInterface.onRemoveHighlight();
        }
        return spans.length;
    },
    RemoveHighlights: function (idsJson) {
        var ids = JSON.parse(idsJson);
        for (var i = 0; i < ids.length; i++) HlJavaInterface.RemoveHighlight(String(ids[i]), false);
        HlRenderer.render();
        if (window.HlJSInterface) HlJSInterface.onRemoveHighlight();
    },
    // Drops the mark of the highlight whose popup was open (fixed layout, hl_highlightmanager).
    RemoveHighlightProxy: function () {
        return HlManager.setProxy(null);
    },
    UpdateHighlightColor: function (idsJson, color, redraw) {
        var ids = JSON.parse(idsJson);
        for (var i = 0; i < ids.length; i++) {
            if (HlJavaInterface.marks[ids[i]]) HlJavaInterface.marks[ids[i]].color = color;
        }
        if (redraw) {
            HlJavaInterface.HighlightsWasRendered();
        } else if (!window.useJavaHighlightRendering) {
            HlRenderer.paint();
        }
    },
    UpdateMemoIcon: function (isComment, id) {
        return HlMemo.update(isComment, String(id));
    },
    memoOverlapped: function () {
        return HlMemo.overlapped();
    },
    setCoordinates: function (startX, startY, endX, endY) {
        return HlPen.select(startX, startY, endX, endY);
    },
    setPathsToRestore: function (startNode, endNode) {
        return HlHighlight.select(parseInt(startNode.substring(1), 10), parseInt(endNode.substring(1), 10));
    },
    removeHighlightByCoordinates: function (points) {
        return HlPen.removeAt(points);
    },
    // While text is being selected the page's own marks step back (fixed layout); the native view draws them
    // otherwise.
    sendHighlightsToBack: function () {
        HlJavaInterface.back = true;
        if (!window.useJavaHighlightRendering) HlRenderer.paint();
    },
    bringHighlightsToFront: function () {
        HlJavaInterface.back = false;
        if (!window.useJavaHighlightRendering) HlRenderer.paint();
    }
};
