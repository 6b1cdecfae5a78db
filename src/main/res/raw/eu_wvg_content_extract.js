// eu_wvg_content_extract: prepares the chapter's content once the DOM is there (called by the injected script).

// Marks images no wider than half a column, so the filter's .RH2_screen_width_half rule keeps them at that size
// instead of stretching them. Returns how many were marked.
function prepareContent() {
    var cs = window.getComputedStyle(document.body);
    var column = parseFloat(cs.webkitColumnWidth || cs.columnWidth) || document.body.clientWidth;
    var imgs = document.getElementsByTagName('img'), marked = 0;
    for (var i = 0; i < imgs.length; i++) {
        var w = imgs[i].naturalWidth || parseInt(imgs[i].getAttribute('width'), 10) || 0;
        if (w > 0 && w <= column / 2 && (' ' + imgs[i].className + ' ').indexOf(' RH2_screen_width_half ') < 0) {
            imgs[i].className = (imgs[i].className ? imgs[i].className + ' ' : '') + 'RH2_screen_width_half';
            marked++;
        }
    }
    return marked;
}
