// eu_media: audio and video on the page.

// Pauses every playing medium and hands its position (ms) to JSInterface.saveMediaState. Returns how many paused.
function stopAudioVideo() {
    var media = document.querySelectorAll('video, audio'), stopped = 0;
    for (var i = 0; i < media.length; i++) {
        if (!media[i].paused) {
            media[i].pause();
            stopped++;
            if (window.JSInterface && JSInterface.saveMediaState) {
                JSInterface.saveMediaState(media[i].id, Math.round(media[i].currentTime * 1000), false);
            }
        }
    }
    return stopped;
}

function showMediaControls() {
    var media = document.querySelectorAll('video, audio');
    for (var i = 0; i < media.length; i++) media[i].controls = true;
    return media.length;
}

// The video shown full screen, which SetVideoFullScreenScript(false) takes out of full screen.
var videoElement = null;
document.addEventListener('webkitfullscreenchange', function () {
    videoElement = document.webkitFullscreenElement || null;
}, false);

// Fixed layout: a page is laid out before it is shown, so its autoplay media start when it comes on screen.
// Returns how many were started.
function startAutoplayMedia() {
    var media = document.querySelectorAll('video[autoplay], audio[autoplay]');
    for (var i = 0; i < media.length; i++) {
        var p = media[i].play();
        if (p && p.catch) p.catch(function () {});
    }
    return media.length;
}
