// bootloader: state the injected page script sets up before the content is shown.
var rhScale = 1;
var rhFixedLayout = false;

function setScale(scale) {
    rhScale = scale > 0 ? scale : 1;
}

function setFixedLayout(fixed) {
    rhFixedLayout = !!fixed;
}

// Reports a tap to the reader: the point on the page (the reader takes off its scroll), the touched element's type
// as the reader compares it ("HTMLVideoElement", "HTMLImageElement", ...), and whether the tap is the element's own
// (a link, medium or form control under it), in which case the reader neither toggles its tools nor turns the page.
function touchHandler(event) {
    var t = event.changedTouches && event.changedTouches.length ? event.changedTouches[0] : event;
    var interactive = false;
    for (var e = event.target; e && e.nodeType === 1 && e !== document.body; e = e.parentNode) {
        if (/^(a|video|audio|input|button|select|textarea)$/i.test(e.nodeName)) interactive = true;
    }
    if (window.JSInterface && JSInterface.onWebViewTouch) {
        JSInterface.onWebViewTouch(Math.round(t.pageX / rhScale), Math.round(t.pageY / rhScale),
            Object.prototype.toString.call(event.target).slice(8, -1), interactive);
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
