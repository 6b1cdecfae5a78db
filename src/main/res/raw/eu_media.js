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
