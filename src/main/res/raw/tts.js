;
// tts: text of a page, for read-aloud, bookmarks and the current page. Only function declarations here: the
// reader sends a call ahead of this file in the same script, so nothing may depend on top-level statements.

// Text laid out in the rectangle (document coordinates: a word counts when its box starts inside it).
function rhTextInRect(x, y, w, h) {
    var out = [], sx = window.pageXOffset || 0, sy = window.pageYOffset || 0;
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    var range = document.createRange(), node;
    function inside(r) {
        var left = r.left + sx, top = r.top + sy;
        return r.width + r.height > 0 && left >= x && left < x + w && top >= y - 1 && top < y + h;
    }
    while ((node = walker.nextNode())) {
        var p = node.parentNode.nodeName.toLowerCase();
        if (p === 'script' || p === 'style' || !/\S/.test(node.data)) continue;
        range.selectNodeContents(node);
        var rects = range.getClientRects(), all = rects.length > 0, any = false;
        for (var i = 0; i < rects.length; i++) {
            if (inside(rects[i])) any = true; else all = false;
        }
        if (all) { out.push(node.data); continue; }
        if (!any && rects.length === 1) continue;
        // Partly on the page: take it word by word.
        var re = /\S+/g, m, words = [];
        while ((m = re.exec(node.data))) {
            range.setStart(node, m.index);
            range.setEnd(node, m.index + m[0].length);
            var wr = range.getClientRects();
            if (wr.length && inside(wr[0])) words.push(m[0]);
        }
        if (words.length) out.push(words.join(' '));
    }
    return out.join(' ').replace(/\s+/g, ' ').replace(/^ | $/g, '');
}

// Read aloud: columns side by side from x, margin apart; the text goes to JSInterface.setPageText with the id.
function getPageText(x, y, width, height, id, columns, getLanguage, margin) {
    var parts = [], n = columns > 0 ? columns : 1;
    for (var c = 0; c < n; c++) {
        var t = rhTextInRect(x + c * (width + margin), y, width, height);
        if (t) parts.push(t);
    }
    var text = parts.join(' ');
    JSInterface.setPageText(text, id, getLanguage ? text.substring(0, 200) : '');
    return text;
}

// Fixed layout: the whole page is on screen.
function getPageTextFixedLayout(id) {
    var text = (document.body.innerText || document.body.textContent || '').replace(/\s+/g, ' ').replace(/^ | $/g, '');
    JSInterface.setPageText(text, id, '');
    return text;
}

function getPageTextBookMark(x, y, width, height) {
    var text = rhTextInRect(x, y, width, height);
    BookMarkTextPageObtainer.setPageText(text);
    return text;
}

function getTextOfCurrentPage(x, y, width, height) {
    var text = rhTextInRect(x, y, width, height);
    JSInterface.textOfCurrentPage(text);
    return text;
}
