/*
 * Declares the note kinds and sync states with their integer codes, plus the one check an
 * implementer provides: whether a note of a given id and type exists.
 */
package com.sec.readershub.common.engine.note;

public interface INotesInfo {

    public enum NoteType
    {
        HIGHLIGHT(0),
        MEMO(1),
        VOICE(2),
        BOOKMARK(3),
        NOT_FOUND(4);
        private int comment;
        NoteType(int comment)
        {
        this.comment = comment;
        }
        /**
         * Maps a code by literal cases rather than the stored field, so 3 gives BOOKMARK and any
         * unlisted code, such as 4 or 7, gives NOT_FOUND.
         */
        public static NoteType findByComment(int comment)
        {

        switch(comment){
        case 0 :
        return NoteType.HIGHLIGHT;
        case 1 :
        return NoteType.MEMO;
        case 2:
        return NoteType.VOICE;
        case 3 :
        return NoteType.BOOKMARK;
        }

        return NoteType.NOT_FOUND;
        }

    }
    
    public enum NoteSyncState
    {
        SYNCED(0),
        NOSYCN(1),
        DELETE(2),
        SYNCEXCLUED(3);
        private int state;
        NoteSyncState(int state)
        {
        this.state = state;
        }
    }
    
    boolean hasNote(final int noteId, final NoteType noteType);

}
