;
// search_highlight_tree: marks the hits of a search term on the page. Function declarations only: the reader
// calls highlightTerms in the same script, ahead of this file.

// Wraps each occurrence of term in a span with the given background colour. replaceFound drops the marks of the
// previous term first; ignoreCase matches regardless of case; wholeWords only matches whole words. Returns the
// number of marks made.
function highlightTerms(term, replaceFound, ignoreCase, wholeWords, color) {
    if (replaceFound) removeHighlightText();
    if (!term || !document.body) return 0;
    var escaped = term.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
    var re = new RegExp(wholeWords ? '\\b' + escaped + '\\b' : escaped, ignoreCase ? 'gi' : 'g');
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    var nodes = [], node, count = 0;
    while ((node = walker.nextNode())) {
        var p = node.parentNode;
        if (p.nodeName === 'SCRIPT' || p.nodeName === 'STYLE' || p.className === 'rh_search_hl') continue;
        nodes.push(node);
    }
    for (var i = 0; i < nodes.length; i++) {
        var text = nodes[i].data, m, last = 0, frag = null;
        re.lastIndex = 0;
        while ((m = re.exec(text)) && m[0].length) {
            if (!frag) frag = document.createDocumentFragment();
            frag.appendChild(document.createTextNode(text.substring(last, m.index)));
            var span = document.createElement('span');
            span.className = 'rh_search_hl';
            span.style.backgroundColor = color;
            span.appendChild(document.createTextNode(m[0]));
            frag.appendChild(span);
            last = m.index + m[0].length;
            count++;
        }
        if (frag) {
            frag.appendChild(document.createTextNode(text.substring(last)));
            nodes[i].parentNode.replaceChild(frag, nodes[i]);
        }
    }
    if (window.JSInterface && JSInterface.setSearchResultsVisible) JSInterface.setSearchResultsVisible(count > 0);
    return count;
}

// Unwraps all search marks, leaving the text as it was. Returns how many were removed.
function removeHighlightText() {
    var marks = document.querySelectorAll('span.rh_search_hl');
    for (var i = 0; i < marks.length; i++) {
        var p = marks[i].parentNode;
        while (marks[i].firstChild) p.insertBefore(marks[i].firstChild, marks[i]);
        p.removeChild(marks[i]);
        p.normalize();
    }
    if (marks.length && window.JSInterface && JSInterface.setSearchResultsVisible) JSInterface.setSearchResultsVisible(false);
    return marks.length;
}

function RemoveHighlightedSearchResults() {
    return removeHighlightText();
}
