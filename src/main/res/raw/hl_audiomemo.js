// hl_audiomemo: a voice memo (isComment 2) shows the voice icon, any other memo the text icon; null where the
// page has no icon images (reflowable books, whose memos the native view draws).
var HlAudioMemo = {
    iconOf: function (isComment) {
        var name = isComment === 2 ? 'VOICE_MEMO_IMG_BASE64' : 'TEXT_MEMO_IMG_BASE64';
        return typeof window[name] === 'string' ? window[name] : null;
    }
};
