;
// eu_page_counter: counts the pages (viewport widths) of the laid-out chapter and the page of each TOC anchor.
// Function declarations only: the reader calls calculatePages in the same script.

// Reports the page count (eu_util's rhPageCount) to JSInterface.updatePageInfo, and for each fragment id its 1-based
// page and whether it sits in an odd column of the screen to JSInterface.setNavOffset (an empty id, an entry without
// a fragment: the chapter's start, page 1). Returns the page count.
function calculatePages(viewportWidth, viewportHeight, columnGap, columnCount, navPoints) {
    var uri = document.location.href;
    var pages = rhPageCount(viewportWidth);
    var columnWidth = viewportWidth / (columnCount > 0 ? columnCount : 1);
    var sx = window.pageXOffset || 0;
    for (var i = 0; navPoints && i < navPoints.length; i++) {
        if (navPoints[i] === '') { JSInterface.setNavOffset(uri, '', 'false', 1); continue; }
        var e = document.getElementById(navPoints[i]);
        if (!e) { var named = document.getElementsByName(navPoints[i]); e = named.length ? named[0] : null; }
        if (!e) continue;
        var r = e.getBoundingClientRect(), left = Math.max(0, r.left + sx);
        var page = Math.floor(left / viewportWidth);
        var column = Math.floor((left - page * viewportWidth) / columnWidth);
        JSInterface.setNavOffset(uri, navPoints[i], String(column === 1 || column === 3), page + 1);
    }
    JSInterface.updatePageInfo(uri, pages);
    return pages;
}
