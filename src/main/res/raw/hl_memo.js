// hl_memo: memos (isComment 1 text, 2 voice): whether the selection may take a new one, the memo's kind, and its
// icon at the end of the marked text where the fixed-layout filter hands the icon images in
// (TEXT_MEMO_IMG_BASE64, VOICE_MEMO_IMG_BASE64; hl_audiomemo picks one).
var HlMemo = {
    // A selection overlapping a memo takes no new memo (HlJSInterface.cancelMerge); otherwise the memo popup is
    // asked for at the selection's box (HlJSInterface.memoMerge). Returns whether it overlapped.
    overlapped: function () {
        var sel = window.getSelection();
        if (!sel.rangeCount || sel.isCollapsed) return false;
        var r = sel.getRangeAt(0), o = HlUtil.offsetsOf(r);
        if (HlManager.overlapping(o.start, o.end, true).length) {
            HlJSInterface.cancelMerge();
            return true;
        }
        var b = HlUtil.viewRect(r.getBoundingClientRect());
        HlJSInterface.memoMerge(b.left, b.top, b.right - b.left, b.bottom - b.top);
        return false;
    },
    update: function (isComment, id) {
        var m = HlJavaInterface.marks[id];
        if (!m) return false;
        m.isComment = parseInt(isComment, 10) || 0;
        HlJavaInterface.HighlightsWasRendered();
        return true;
    },
    // Puts the memo's icon after the last line of its text (absolutely placed, so the text does not move).
    placeIcon: function (id) {
        HlMemo.removeIcon(id);
        var spans = HlUtil.spans(id), src = HlAudioMemo.iconOf(HlJavaInterface.marks[id].isComment);
        if (!spans.length || !src) return null;
        var rects = spans[spans.length - 1].getClientRects(), r = rects[rects.length - 1];
        var img = document.createElement('img');
        img.className = 'rh_memo_icon';
        img.setAttribute('data-hlid', id);
        img.src = src;
        img.style.cssText = 'position: absolute; margin: 0; padding: 0; left: ' + (r.right + window.pageXOffset) + 'px; top: '
            + (r.top + window.pageYOffset) + 'px; height: ' + r.height + 'px;';
        document.body.appendChild(img);
        return img;
    },
    removeIcon: function (id) {
        var icons = document.querySelectorAll('img.rh_memo_icon[data-hlid="' + id + '"]');
        for (var i = 0; i < icons.length; i++) icons[i].parentNode.removeChild(icons[i]);
    }
};
