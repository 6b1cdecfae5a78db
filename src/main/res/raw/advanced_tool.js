// advanced_tool: links inside the book. A tap on a link to this chapter reports the target's page through
// JSInterface.getLinkedPage(1, page, href), one to another file getLinkedPage(-1, 0, href), which the reader
// resolves and opens, then calls getLinkedPageSearcher2 there; links with a scheme (http:, mailto:) are left to
// the WebView. A footnote reference (epub:type "noteref") to this chapter opens the note in the reader's popup
// instead: JSInterface.showFootNote(base URL, the note's HTML, 0, 0 (popup's own size), x, y below the link).
// Pages here are 1-based columns: the reader halves them where two columns share the screen.

function rhColumnPage(e) {
    var at = HlUtil.pageAt(e.getBoundingClientRect().left + (window.pageXOffset || 0));
    return at.page * at.columns + at.column + 1;
}

function rhLinkTarget(fragment) {
    var id = decodeURIComponent(fragment.replace(/^#/, ''));
    if (!id) return null;
    return document.getElementById(id) || document.getElementsByName(id)[0] || null;
}

// name: "#fragment" of the link that brought the reader to this chapter; reports its page with result 2.
function getLinkedPageSearcher2(name) {
    var e = rhLinkTarget(name || '');
    if (!e) return -1;
    var page = rhColumnPage(e);
    JSInterface.getLinkedPage(2, page, name);
    return page;
}

document.addEventListener('click', function (event) {
    var a = event.target.closest ? event.target.closest('a[href]') : null;
    if (!a || !window.JSInterface || !JSInterface.getLinkedPage) return;
    var href = a.getAttribute('href');
    if (/^[a-z][a-z0-9+.-]*:/i.test(href)) return;
    event.preventDefault();
    var type = a.getAttribute('epub:type') || a.getAttributeNS('http://www.idpf.org/2007/ops', 'type') || '';
    if (href.charAt(0) === '#') {
        var e = rhLinkTarget(href);
        if (!e) return;
        if (/\bnoteref\b/.test(type) && JSInterface.showFootNote) {
            var r = a.getBoundingClientRect();
            JSInterface.showFootNote(document.location.href, e.innerHTML, 0, 0, Math.round(r.left), Math.round(r.bottom));
        } else {
            JSInterface.getLinkedPage(1, rhColumnPage(e), href);
        }
    } else {
        JSInterface.getLinkedPage(-1, 0, href);
    }
}, false);
