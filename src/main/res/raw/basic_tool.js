// basic_tool: small page chores the reader asks for once a chapter is loaded, or when it drops an element.

// Lays the page out at the device's width, one CSS pixel to a device pixel as the reader's sizes are (the reader's
// scale is a transform on body), unless the book sets its own viewport. Returns whether a tag was added.
function InsertMetaTag() {
    if (document.querySelector('meta[name="viewport"]')) return false;
    var meta = document.createElement('meta');
    meta.name = 'viewport';
    meta.content = 'width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no, target-densitydpi=device-dpi';
    (document.head || document.documentElement).appendChild(meta);
    return true;
}

// A new chapter starts with no selection carried over, and with the page focused so a long press selects again.
function awakeSelection() {
    window.getSelection().removeAllRanges();
    window.focus();
}

function removeElementById(id) {
    var e = document.getElementById(id);
    if (e) e.parentNode.removeChild(e);
    return !!e;
}
