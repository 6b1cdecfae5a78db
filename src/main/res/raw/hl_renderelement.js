// hl_renderelement: one mark as HighlightRenderJSInterface reads it: {rects, highlights}. A rect is one line of
// the mark relative to its page, with pageNumber {number: 1-based page, parity: true in the right-hand column};
// highlights holds the mark's {id, type: "memo" or "highlight", color}.
function HlRenderElement(id) {
    var m = HlJavaInterface.marks[id], spans = HlUtil.spans(id), lines = [];
    var sx = window.pageXOffset || 0, sy = window.pageYOffset || 0;
    for (var i = 0; i < spans.length; i++) {
        var rects = spans[i].getClientRects();
        for (var j = 0; j < rects.length; j++) {
            var r = rects[j], at = HlUtil.pageAt(r.left + sx), x = r.left + sx - at.page * at.width, last = lines[lines.length - 1];
            if (!r.width) continue;
            if (last && last.at.page === at.page && Math.abs(last.top - (r.top + sy)) < 1) {
                last.right = Math.max(last.right, x + r.width);
                continue;
            }
            lines.push({ at: at, left: x, top: r.top + sy, right: x + r.width, bottom: r.bottom + sy });
        }
    }
    this.rects = [];
    for (i = 0; i < lines.length; i++) {
        var v = HlUtil.viewRect(lines[i]);
        v.pageNumber = { number: lines[i].at.page + 1, parity: lines[i].at.column % 2 === 1 };
        this.rects.push(v);
    }
    this.highlights = [{ id: parseInt(id, 10), type: m.isComment > 0 ? 'memo' : 'highlight', color: m.color }];
}
