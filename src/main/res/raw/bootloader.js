// bootloader: state the injected page script sets up before the content is shown.
var rhScale = 1;
var rhFixedLayout = false;

function setScale(scale) {
    rhScale = scale > 0 ? scale : 1;
}

function setFixedLayout(fixed) {
    rhFixedLayout = !!fixed;
}

// Reports a tap to the reader: page coordinates (unscaled), the tag names from the touched element up to body
// joined by '|', and whether the element is one a tap should pass through (no link, media or form control).
function touchHandler(event) {
    var t = event.changedTouches && event.changedTouches.length ? event.changedTouches[0] : event;
    var names = [], inessential = true, e = event.target;
    for (; e && e.nodeType === 1 && e !== document.body; e = e.parentNode) {
        var n = e.nodeName.toLowerCase();
        names.push(n);
        if (n === 'a' || n === 'video' || n === 'audio' || n === 'input' || n === 'button' || n === 'select' || n === 'textarea') {
            inessential = false;
        }
    }
    if (window.JSInterface && JSInterface.onWebViewTouch) {
        JSInterface.onWebViewTouch(Math.round(t.clientX / rhScale), Math.round(t.clientY / rhScale), names.join('|'), inessential);
    }
}

// Called once the DOM is there: marks media so the reader can find them, and reports whether a video is present.
function updateElements(fixed) {
    setFixedLayout(fixed);
    var media = document.querySelectorAll('video, audio');
    for (var i = 0; i < media.length; i++) {
        if (!media[i].id) media[i].id = 'rh_media_' + i;
    }
    if (window.JSInterface && JSInterface.isVideoPresent) {
        JSInterface.isVideoPresent(document.getElementsByTagName('video').length > 0);
    }
}
