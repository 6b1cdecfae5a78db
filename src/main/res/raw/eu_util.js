// eu_util: page layout (columns), theme style and scrolling by page.
var rhThemeOverride = true;
var rhThemeColorOnly = false;

function rhBodyStyle(name, value) {
    document.body.style.setProperty(name, value, 'important');
}

function ResizeColumnsPhone(count, columnWidth, columnGap, pageWidth, pageHeight, marginTop, marginLeft, marginBottom, halfWidth, videoWidth) {
    rhResizeColumns(count, columnWidth, columnGap, pageWidth, pageHeight, marginTop, marginLeft, 0, marginBottom);
    var halves = document.querySelectorAll('.RH2_screen_width_half');
    for (var i = 0; i < halves.length; i++) halves[i].style.setProperty('max-width', halfWidth + 'px', 'important');
    var videos = document.getElementsByTagName('video');
    for (i = 0; i < videos.length; i++) videos[i].style.setProperty('max-width', videoWidth + 'px', 'important');
}

function ResizeColumnsTablet(count, columnWidth, leftGap, rightGap, pageWidth, pageHeight, marginTop, marginLeft, marginRight, marginBottom) {
    rhResizeColumns(count, columnWidth, leftGap, pageWidth, pageHeight, marginTop, marginLeft, marginRight, marginBottom);
}

// As the filter's CSS: a non-zero gap fixes the column count, else the width decides it.
function rhResizeColumns(count, columnWidth, gap, pageWidth, pageHeight, top, left, right, bottom) {
    rhBodyStyle('-webkit-column-count', gap !== 0 && count > 0 ? String(count) : 'auto');
    rhBodyStyle('-webkit-column-width', columnWidth + 'px');
    rhBodyStyle('-webkit-column-gap', gap + 'px');
    rhBodyStyle('width', pageWidth + 'px');
    rhBodyStyle('height', pageHeight + 'px');
    rhBodyStyle('padding-top', top + 'px');
    rhBodyStyle('padding-left', left + 'px');
    rhBodyStyle('padding-right', right + 'px');
    rhBodyStyle('padding-bottom', bottom + 'px');
}

// override: the reader's font and colours replace the publisher's; colorOnly: only the text colour is set.
function setThemeStyleEnabled(override, colorOnly) {
    rhThemeOverride = !!override;
    rhThemeColorOnly = !!colorOnly;
}

function UpdateGlobalPageStyle(fontFamily, fontSize, textColor, backgroundColor, lineSpace) {
    var style = document.getElementById('rh_theme_style');
    if (!style) {
        style = document.createElement('style');
        style.id = 'rh_theme_style';
        (document.head || document.documentElement).appendChild(style);
    }
    var css = '';
    if (rhThemeOverride) {
        css += "* { font-family: '" + fontFamily + "' !important; font-size: " + fontSize + "px !important; line-height: "
            + lineSpace + "px !important; color: " + textColor + " !important; }\n"
            + 'body, body *:not(video) { background: none !important; }\n';
    } else {
        if (rhThemeColorOnly) css += 'body, body *:not(video) { background: none !important; color: ' + textColor + ' !important; }\n';
        css += 'body { font-size: ' + fontSize + 'px; }\n';
    }
    style.textContent = css;
    document.documentElement.style.backgroundColor = backgroundColor;
}

// Number of pages (viewport widths) the laid-out chapter's text spans: the block of control rects the filter appends
// after it (a full page high, its rects floated into the columns that follow) is left out of the measure.
function rhPageCount(viewportWidth) {
    var rect = document.getElementById('control_rect_transparent'), block = rect ? rect.parentNode.style : {};
    block.display = 'none';
    var w = Math.max(document.body.scrollWidth, document.documentElement.scrollWidth);
    block.display = '';
    return Math.max(1, Math.ceil((w - 1) / viewportWidth));
}

// Preload: position is the share of the chapter read (0..1); scrolls to that page and reports it.
function scrollPage(position, viewportWidth) {
    var count = rhPageCount(viewportWidth);
    var page = Math.min(count - 1, Math.max(0, Math.floor(position * count)));
    window.scrollTo(page * viewportWidth, 0);
    if (window.JSInterface && JSInterface.onResetPageStylePreload) JSInterface.onResetPageStylePreload(page);
    return page;
}

// Start of the chapter's text, at most length characters, for the preview line.
function getPrevieText(length) {
    var text = (document.body.innerText || document.body.textContent || '').replace(/\s+/g, ' ');
    text = text.replace(/^\s+/, '').substring(0, length);
    if (window.JSInterface && JSInterface.setPrevieString) JSInterface.setPrevieString(text);
    return text;
}
