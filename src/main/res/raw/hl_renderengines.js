// hl_renderengines: how the page paints a mark itself (fixed layout): a pen highlight as the pen images behind
// the text, a memo as the memo line under it, each with its left and right ends on the mark's first and last
// span. The images are the HIGHLIGHT_* and MEMO_* data URIs the fixed-layout filter puts ahead of the scripts;
// where a colour has none, the plain colour stands in.
var HlRenderEngines = {
    NAMES: { '#ffa500': 'ORANGE', '#ffff00': 'YELLOW', '#008000': 'GREEN', '#0000ff': 'BLUE', '#800080': 'PURPLE', '#ffc0cb': 'PINK' },
    image: function (kind, color, part) {
        var name = kind + '_' + HlRenderEngines.NAMES[String(color).toLowerCase()] + '_' + part + '_BASE64';
        return typeof window[name] === 'string' ? 'url(' + window[name] + ')' : null;
    },
    // Layers for background-image with their sizes: the ends first, so they lie over the middle.
    layers: function (kind, color, first, last, height) {
        var mid = HlRenderEngines.image(kind, color, 'CENTER');
        if (!mid) return null;
        var images = [], positions = [], sizes = [];
        if (first) { images.push(HlRenderEngines.image(kind, color, 'LEFT')); positions.push('left bottom'); sizes.push('auto ' + height); }
        if (last) { images.push(HlRenderEngines.image(kind, color, 'RIGHT')); positions.push('right bottom'); sizes.push('auto ' + height); }
        images.push(mid); positions.push('left bottom'); sizes.push('100% ' + height);
        return { images: images.join(', '), positions: positions.join(', '), sizes: sizes.join(', ') };
    },
    apply: function (span, layers) {
        span.style.backgroundImage = layers.images;
        span.style.backgroundPosition = layers.positions;
        span.style.backgroundSize = layers.sizes;
        span.style.backgroundRepeat = 'no-repeat';
    },
    pen: function (span, color, first, last) {
        var layers = HlRenderEngines.layers('HIGHLIGHT', color, first, last, '100%');
        if (layers) HlRenderEngines.apply(span, layers); else span.style.backgroundColor = color;
    },
    memo: function (span, color, first, last) {
        var layers = HlRenderEngines.layers('MEMO', color, first, last, '4px');
        if (layers) HlRenderEngines.apply(span, layers); else span.style.borderBottom = '2px solid ' + color;
    },
    clear: function (span) {
        span.style.background = '';
        span.style.borderBottom = '';
    }
};
