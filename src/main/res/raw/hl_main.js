// hl_main: highlight marks on the page (HlJavaInterface, called by the reader's scripts). A mark's start and end
// are kept as "c<offset>": the character offset in the chapter's text, which wrapping text in marks leaves as is.
var HlJavaInterface = {
    layout: null,
    savedPath: true,
    marks: {},
    SetLayoutParams: function (layoutType, columnCount, columnGap, viewportWidth, viewportHeight, fontSize, lineSpace, publisherStyle, tablet) {
        HlJavaInterface.layout = { layoutType: layoutType, columnCount: columnCount, columnGap: columnGap,
            viewportWidth: viewportWidth, viewportHeight: viewportHeight, fontSize: fontSize, lineSpace: lineSpace,
            publisherStyle: publisherStyle, tablet: tablet };
    },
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
    // Wraps the text between the two offsets in spans of the mark; returns the marked text.
    wrap: function (start, end, id, color) {
        var nodes = HlJavaInterface.textNodes(), at = 0, text = '';
        for (var i = 0; i < nodes.length; i++) {
            var n = nodes[i], len = n.data.length, s = Math.max(start, at), e = Math.min(end, at + len);
            if (s < e && /\S/.test(n.data.substring(s - at, e - at))) {
                if (e - at < len) n.splitText(e - at);
                if (s > at) n = n.splitText(s - at);
                var span = document.createElement('span');
                span.className = 'rh_hl';
                span.setAttribute('data-hlid', id);
                span.style.backgroundColor = color;
                n.parentNode.replaceChild(span, n);
                span.appendChild(n);
                text += n.data;
            }
            at += len;
        }
        HlJavaInterface.marks[id] = { start: start, end: end, color: color };
        return text;
    },
    // Marks the current selection and hands it to HlJSInterface.addHighlight.
    AddHighlight: function (color, id, isComment) {
        var sel = window.getSelection();
        if (!sel.rangeCount || sel.isCollapsed) return false;
        var r = sel.getRangeAt(0);
        var start = HlJavaInterface.offsetOf(r.startContainer, r.startOffset), end = HlJavaInterface.offsetOf(r.endContainer, r.endOffset);
        var text = HlJavaInterface.wrap(start, end, id, color);
        sel.removeAllRanges();
        HlJSInterface.addHighlight('c' + start, 'c' + end, text, color, String(id), String(isComment), 0, '', '', '');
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
        HlJavaInterface.wrap(parseInt(f[0].substring(1), 10), parseInt(f[1].substring(1), 10), f[2], f[3]);
    },
    DisplayAllHighlights: function (isPageCounter) {
        if (isPageCounter !== 'true' && window.HlJSInterface) HlJSInterface.onHLWasRendered();
    },
    HighlightsWasRendered: function () {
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
        delete HlJavaInterface.marks[id];
        if (redraw && window.HlJSInterface) HlJSInterface.onRemoveHighlight();
        return spans.length;
    },
    RemoveHighlights: function (idsJson) {
        var ids = JSON.parse(idsJson);
        for (var i = 0; i < ids.length; i++) HlJavaInterface.RemoveHighlight(String(ids[i]), false);
        if (window.HlJSInterface) HlJSInterface.onRemoveHighlight();
    },
    UpdateHighlightColor: function (idsJson, color, redraw) {
        var ids = JSON.parse(idsJson);
        for (var i = 0; i < ids.length; i++) {
            var spans = document.querySelectorAll('span.rh_hl[data-hlid="' + ids[i] + '"]');
            for (var j = 0; j < spans.length; j++) spans[j].style.backgroundColor = color;
            if (HlJavaInterface.marks[ids[i]]) HlJavaInterface.marks[ids[i]].color = color;
        }
        if (redraw && window.HlJSInterface) HlJSInterface.onHLWasRendered();
    }
};
