// hl_penhl: pen highlights drawn and erased over the text. Points are the view's pixels.
var HlPen = {
    // The pen's start and end points select the text between them, for the AddHighlight that follows.
    select: function (startX, startY, endX, endY) {
        var a = HlUtil.offsetAt(startX, startY), b = HlUtil.offsetAt(endX, endY);
        if (a < 0 || b < 0 || a === b) return false;
        return HlHighlight.select(Math.min(a, b), Math.max(a, b));
    },
    // Removes the pen highlights under the eraser's points ([{x, y}, ...]) from the page and the reader's
    // store (HlJSInterface.removeHighlightFromDB); returns how many.
    removeAt: function (points) {
        var ids = [];
        for (var i = 0; points && i < points.length; i++) {
            var id = HlUtil.markAt(points[i].x, points[i].y), m = id === null ? null : HlJavaInterface.marks[id];
            if (m && m.isComment === 0 && ids.indexOf(id) < 0) ids.push(id);
        }
        for (i = 0; i < ids.length; i++) {
            HlJavaInterface.RemoveHighlight(ids[i], false);
            HlJSInterface.removeHighlightFromDB(ids[i]);
        }
        if (ids.length) {
            HlRenderer.render();
            HlJSInterface.onRemoveHighlight();
        }
        return ids.length;
    }
};

// The eraser's points as separate x and y lists.
function removeByArrayCoordinates(xs, ys) {
    var points = [];
    for (var i = 0; xs && ys && i < xs.length && i < ys.length; i++) points.push({ x: xs[i], y: ys[i] });
    return HlPen.removeAt(points);
}
