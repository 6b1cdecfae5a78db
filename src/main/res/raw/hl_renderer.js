// hl_renderer: draws the marks after each change. Where useJavaHighlightRendering is set (reflowable books) the
// native HighlightView draws them, from the JSON handed to HighlightRenderJSInterface.renderHighlights; otherwise
// the page paints them itself (hl_renderengines).
var HlRenderer = {
    render: function () {
        if (!window.useJavaHighlightRendering) return HlRenderer.paint();
        if (!window.HighlightRenderJSInterface) return 0;
        var list = [];
        for (var id in HlJavaInterface.marks) {
            var e = new HlRenderElement(id);
            if (e.rects.length) list.push(e);
        }
        HighlightRenderJSInterface.renderHighlights(JSON.stringify(list));
        return list.length;
    },
    // Paints each mark's spans (none while the marks are sent back) and places the memos' icons.
    paint: function () {
        var n = 0;
        for (var id in HlJavaInterface.marks) {
            var m = HlJavaInterface.marks[id], spans = HlUtil.spans(id);
            for (var i = 0; i < spans.length; i++) {
                HlRenderEngines.clear(spans[i]);
                if (!HlJavaInterface.back) {
                    HlRenderEngines[m.isComment > 0 ? 'memo' : 'pen'](spans[i], m.color, i === 0, i === spans.length - 1);
                }
            }
            if (m.isComment > 0) HlMemo.placeIcon(id);
            n++;
        }
        return n;
    }
};
