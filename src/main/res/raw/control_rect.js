// control_rect: the coloured control rect the Java side samples to see that a new render reached the screen.
var ControlRect = {
    ID: 'control_rect_renderer',
    STYLE: '',
    // Makes sure the renderer rect exists (the HTML filter normally writes it) and carries its style.
    verify: function () {
        var e = document.getElementById(ControlRect.ID);
        if (!e && document.body) {
            e = document.createElement('img');
            e.id = ControlRect.ID;
            e.setAttribute('style', 'background-color: rgb(255, 0, 0) !important; ' + ControlRect.STYLE);
            document.body.appendChild(e);
        }
        return e;
    },
    // Steps the red channel down by one (255 after 1), as ControlRectFloatLayout does; returns the new red value.
    alternate: function () {
        var e = ControlRect.verify();
        if (!e) return -1;
        var m = /rgb\((\d+),\s*(\d+),\s*(\d+)/.exec(e.style.backgroundColor || '');
        var r = m ? parseInt(m[1], 10) : 255, g = m ? m[2] : '0', b = m ? m[3] : '0';
        r = r > 1 ? r - 1 : 255;
        e.style.setProperty('background-color', 'rgb(' + r + ', ' + g + ', ' + b + ')', 'important');
        ControlRect.report();
        return r;
    },
    // Tells the Java side (WebViewRenderChecker) the rect's colour, as the six hex digits it samples the drawn page for.
    report: function () {
        var e = document.getElementById(ControlRect.ID);
        var m = e && /rgb\((\d+),\s*(\d+),\s*(\d+)/.exec(e.style.backgroundColor || '');
        if (m && window.WebViewRenderChecker) {
            WebViewRenderChecker.setControlRectColor([m[1], m[2], m[3]].map(function (c) {
                return ('0' + parseInt(c, 10).toString(16)).slice(-2);
            }).join(''));
        }
    }
};
document.addEventListener('DOMContentLoaded', function () { ControlRect.report(); });

// Fixed layout: hides the rect shown so far and shows the other one.
function AlternateControlRect(currentId, alternateId) {
    var cur = document.getElementById(currentId), alt = document.getElementById(alternateId);
    if (cur) cur.style.display = 'none';
    if (alt) alt.style.display = 'block';
}
