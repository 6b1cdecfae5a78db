;
// eu_fast_search_algorithm: finds a word in the laid-out chapter (the search WebView). Function declarations
// only: the reader calls findWord in the same script, ahead of this file.

// The chapter's text nodes with the offset each starts at in the joined text.
function rhTextNodes() {
    var nodes = [], starts = [], text = '', node;
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    while ((node = walker.nextNode())) {
        var p = node.parentNode.nodeName.toLowerCase();
        if (p === 'script' || p === 'style') continue;
        nodes.push(node);
        starts.push(text.length);
        text += node.data;
    }
    return { nodes: nodes, starts: starts, text: text };
}

// Index of the node holding character offset of the joined text.
function rhNodeAt(t, offset) {
    var lo = 0, hi = t.nodes.length - 1;
    while (lo < hi) {
        var mid = (lo + hi + 1) >> 1;
        if (t.starts[mid] <= offset) lo = mid; else hi = mid - 1;
    }
    return lo;
}

// Each hit, case-insensitive, as "index#page#wrappedWord", joined by <jsSearchResultElementString>: page is the
// 1-based screen (viewport width) it is on, index counts the columns from it to the screen's last column, and
// wrappedWord is the hit with up to 30 characters either side.
function findWord(word, gapWidth, viewportWidth, viewportHeight) {
    if (!word || !document.body) return '';
    var t = rhTextNodes(), lower = t.text.toLowerCase(), needle = word.toLowerCase(), results = [];
    var cs = window.getComputedStyle(document.body);
    var cw = parseFloat(cs.webkitColumnWidth || cs.columnWidth);
    var cols = cw > 0 ? Math.max(1, Math.floor((viewportWidth + gapWidth) / (cw + gapWidth))) : 1;
    var range = document.createRange(), sx = window.pageXOffset || 0;
    for (var at = lower.indexOf(needle); at >= 0; at = lower.indexOf(needle, at + needle.length)) {
        var n = rhNodeAt(t, at);
        range.setStart(t.nodes[n], at - t.starts[n]);
        range.setEnd(t.nodes[n], Math.min(t.nodes[n].data.length, at - t.starts[n] + 1));
        var rects = range.getClientRects(), left = rects.length ? rects[0].left + sx : 0;
        var page = Math.floor(Math.max(0, left) / viewportWidth);
        var column = Math.min(cols - 1, Math.floor((left - page * viewportWidth) * cols / viewportWidth));
        var from = Math.max(0, at - 30), to = Math.min(t.text.length, at + needle.length + 30);
        var wrapped = t.text.substring(from, to).replace(/\s+/g, ' ').replace(/^ | $/g, '');
        results.push((cols - 1 - Math.max(0, column)) + '#' + (page + 1) + '#' + wrapped);
    }
    return results.join('<jsSearchResultElementString>');
}
