/*
 * Plays recorded narration in step with the book text and highlights each passage as it is read.
 * Each SMIL document is parsed into a list of segments, keyed by the HTML page that the segments
 * point at. Each segment holds a text id, an audio file, and a clip start and end in milliseconds.
 * The public methods only record what the viewer asked for. A polling task on mTimer then loads
 * audio through a local HTTP URL, seeks and starts the MediaPlayer, asks the viewer to highlight
 * text, and moves to the next segment or turns the page when a clip ends. Call Init first, then
 * setPathToAudio and AddSMILDoc, and then Play or PlaySegment, because Init resets the audio path
 * and all loaded SMIL data.
 */
package com.sec.readershub.epub.view.ebook.reader.smil;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.ParcelFileDescriptor;

import com.samsung.common.debug.Log;
import com.sec.android.msc.MediaBridgeHelper;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.db.library.Library;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MediaOverlayController {

    /**
     * Log tag for every message written by this class.
     */
    public static String TAG = "Package - MediaOverlayController";
    
    /**
     * Prefix put in front of each msLastError message so the failing method can be identified.
     */
    private static String mClassName = "[MediaOverlayController]";
    private static MediaOverlayController mInstance = null;
    /**
     * Creates the single instance lazily, under the class lock. All playback state lives in that
     * one object, and Init resets it for the next book.
     */
    public synchronized static MediaOverlayController getInstance() {
        if (mInstance == null) {
            mInstance = new MediaOverlayController();
        }
        return mInstance;
    }

    //////////////////////////////////////////////
    private MediaPlayer mMediaPlayer = null;
    /**
     * Folder of the audio files, relative to the book's unzip folder. createMediaURL joins it
     * directly to a segment's audio src without adding a separator.
     */
    private String mPathToAudio = "";
    /**
     * The audio src currently prepared in the player, or empty when none is prepared. It is
     * compared case-insensitively so that segments sharing one file do not reload it.
     */
    private String mCurrentAudioFileName = "";
    /**
     * Set only by setPathToAudio and cleared by Init. IsAllInternalMembersTrue refuses every
     * playback call while it is false.
     */
    private boolean mIsSetPath = false;

    /**
     * Maps the textref of each added SMIL document's first seq to that document's segments, in
     * document order. Lookups by page name use exact, case-sensitive HashMap keys.
     */
    private Map<String, ArrayList<SmilElementInfo>> mmMediaInfo = null;
    /**
     * Segment list for the page the viewer shows, chosen by SetCurrentHTMLFile. The timer task
     * indexes it with mCurrentSmilIndex.
     */
    private ArrayList<SmilElementInfo> mCurrentSmilFile = null;
    /**
     * Position in mCurrentSmilFile of the segment the timer task plays next.
     */
    private int mCurrentSmilIndex = 0;
    /**
     * Text id of the segment last started. Stop, Pause and StopAll remove its highlight, and the
     * PLAY_ALL step asks the viewer whether it ends the page.
     */
    private String mCurrentSegmentTextID = "";
    private String mPauseSegmentTextID = "";

    private ArrayList<SmilElementInfo> maSmilInfo = null;
    /**
     * Textref values of the SMIL documents added since Init, searched by isExistSmilScript.
     */
    private ArrayList<String> maNameSmilFiles = null;

    /**
     * Viewer callback for page names, highlighting, text selection and page turns. Every playback
     * method needs it set.
     */
    private IMediaOverlayControllerNotify mMOCNotify = null;
    /**
     * One enum serves two roles: the mode the user asked for, and the state the timer task
     * switches on at each tick.
     */
    enum eStateMOC
    {
        PLAY_ALL,
        PLAY_SEGMENT,
        PLAYING,
        STOPPED,
        STOPPED_ALL,  
        WAITING_STATE,
        DONOT_PLAYS,
        
    }
    
    /**
     * What the timer task does on its next tick. PLAY_ALL and PLAY_SEGMENT start the current
     * segment, and PLAYING waits for the clip end. STOPPED pauses the player on each tick,
     * WAITING_STATE idles, and STOPPED_ALL ends the task.
     */
    private eStateMOC mCurrentState = eStateMOC.STOPPED;
    /**
     * What to do once the clip that is playing reaches its end. When nothing is playing, it is
     * copied into mCurrentState as soon as mIsChangeModeByUser is seen.
     */
    private eStateMOC mCurrentModeMOC = eStateMOC.DONOT_PLAYS;;
    /**
     * Set by PlaySegment, so that the next Play continues from that segment instead of restarting
     * at the first segment on the page. Play clears it.
     */
    private boolean mIsPreviousStatePlaySegment = false;
    /**
     * Hand-off flag from the public methods to the timer task. The task reads it at the start of a
     * tick and then clears it.
     */
    private boolean mIsChangeModeByUser = false;
    
    /**
     * Created once by Init and never replaced. Its thread runs the polling task.
     */
    private Timer mTimer = null;
    /**
     * Keeps Play and PlaySegment from scheduling a second task. The task clears it after
     * cancelling itself on STOPPED_ALL, so the next Play schedules a new one.
     */
    private boolean mIsStartedTimer = false;
    /**
     * Reset to 0 when a segment starts, and increased by mTimerPeriod on each tick spent in
     * PLAYING.
     */
    int mNumberOfTicks = 0;
    /**
     * Clip end in milliseconds of the segment now playing. With 200 ms polling, a clip ending at
     * "12.5s" (12500) is noticed at the first tick where the player position is 12500 or more.
     */
    int mDelaySegment = 0;
    /**
     * Polling interval in milliseconds. It is read once, when the task is scheduled.
     */
    int mTimerPeriod = 200;
    
    ParcelFileDescriptor origPFd = null;
    
    /**
     * Message of the last failed check. It is cleared when SetViewerObject or AddSMILDoc succeeds,
     * and by Init.
     */
    private String msLastError = "";


    //////////////////////////////////////////////
    private MediaOverlayController() {
        
    }

    /**
     * Rejects null and keeps the previous viewer, recording the error. Returns true once the
     * viewer is stored.
     */
    public synchronized boolean SetViewerObject(IMediaOverlayControllerNotify obj){
        if(obj == null){
            msLastError = (mClassName + "->SetViewerObject(IMediaOverlayControllerNotify obj) :  obj = null");
            Log.e(TAG, msLastError);
            return false;
        }
        mMOCNotify = obj;
        clearLastError();
        return true;
    }
    
    /**
     * Reports the MediaPlayer's own state, not mCurrentState. It returns false before Init has
     * created the player.
     */
    public boolean isPlayingMOC(){
        if(mMediaPlayer != null){
            return mMediaPlayer.isPlaying();
        }
        return false;
    }
    
    /**
     * Must run before setPathToAudio and AddSMILDoc. It creates the collections, timer and player,
     * then clears the path and all loaded SMIL data.
     */
    public synchronized void Init() {
        
        initInternalMembers();
        
    }
    
    public synchronized void Play(){
        
        Log.i(TAG, "Called Play()");
        
        // Any highlight left from a paused segment is removed before checking preconditions.
        removePauseHighlight();
        
        // Nothing happens without a viewer, an audio path and the Timer that Init creates. The
        // reason is left in msLastError.
        if(!(IsAllInternalMembersTrue())){
            Log.i(TAG, "IsAllInternalMembersTrue is failed");
            return;
        }
        // Loads the segment list for the page now shown. It fails when no SMIL document was added
        // for that page name.
        if(!(SetCurrentHTMLFile(mMOCNotify.GetHTMLNamePage()))){
            Log.i(TAG, "SetCurrentHTMLFile is failed");
            return;
        }
        // Text selection stays off while narration runs. Pause, Stop, StopAll and a finished
        // single segment turn it back on.
        mMOCNotify.EnableTextSelection(false);
        
        // The polling task is scheduled lazily on the first Play or PlaySegment, and it keeps
        // running until STOPPED_ALL.
        if(mIsStartedTimer == false){
            Log.i(TAG, "Called StartTimer");
            StartTimer();
            mIsStartedTimer = true;
        }
        
        String tempSegID = mMOCNotify.GetFirstSegmentOnPage();
        // Right after a PlaySegment, play continues from that segment's index, and the flag is
        // consumed here once. Otherwise play starts at the first segment the viewer reports on the
        // page, so a Play after Pause restarts from the top of the page.
        if(mIsPreviousStatePlaySegment == true){
            Log.i(TAG, "mIsPreviousStatePlaySegment is true");
            mIsPreviousStatePlaySegment = false;
        }
        else{
            mCurrentSmilIndex = getElementInfo(tempSegID);
            Log.i(TAG, "Play() SMIL Index :" + mCurrentSmilIndex);
        }
        
        
        // The task applies this on its next tick. If a clip is playing, it waits for that clip's
        // end. Otherwise it sets the state to PLAY_ALL at once.
        mCurrentModeMOC = eStateMOC.PLAY_ALL;
        mIsChangeModeByUser = true;
    }
    
    /**
     * Plays one segment chosen by text id. An id not found on the current page changes no mode or
     * state, although the timer may already have been started and selection disabled.
     */
    public synchronized void PlaySegment(String segment){
        
        removePauseHighlight();
        
        if(!(IsAllInternalMembersTrue())){
            return;
        }
        if(!(SetCurrentHTMLFile(mMOCNotify.GetHTMLNamePage()))){
            return;
        }
        mMOCNotify.EnableTextSelection(false);
        
        if(mIsStartedTimer == false){
            StartTimer();
            mIsStartedTimer = true;
        }
        
        int indx = getElementInfo(segment);
        if(indx > -1){
            mCurrentSegmentTextID = segment;
            mCurrentSmilIndex = getElementInfo(mCurrentSegmentTextID);
            Log.i(TAG, "PlaySegment() SMIL Index :" + mCurrentSmilIndex);
            // The PLAY_SEGMENT state later sets the mode to STOPPED. When this clip ends, the task
            // therefore stops and re-enables selection instead of moving on.
            mCurrentModeMOC = eStateMOC.PLAY_SEGMENT;
            mIsChangeModeByUser = true;
            
            mIsPreviousStatePlaySegment = true;
            Log.i(TAG, "mIsPreviousStatePlaySegment set true");
        }
        
    }

    /**
     * The state STOPPED_ALL makes the next tick stop a playing player, forget the loaded file and
     * cancel the polling task. The Timer itself stays for later use.
     */
    public synchronized void StopAll() {

        if(!(IsAllInternalMembersTrue())){
            return;
        }
        
        mMOCNotify.RemoveHighlight(mCurrentSegmentTextID);
        mMOCNotify.EnableTextSelection(true);
        mCurrentState = eStateMOC.STOPPED_ALL;        
    }
    
    /**
     * The state STOPPED makes the task pause the player on every tick, keeping its file and
     * position. A later Play sends the state to PLAY_ALL, which seeks to the chosen segment's clip
     * start.
     */
    public synchronized void Pause(){
        
        if(!(IsAllInternalMembersTrue())){
            return;
        }

        mMOCNotify.RemoveHighlight(mCurrentSegmentTextID);
        mMOCNotify.EnableTextSelection(true);
        mCurrentState = eStateMOC.STOPPED;        
    }
   
    /**
     * Same effect as Pause: the highlight is removed, selection is enabled and the player is
     * paused on each later tick.
     */
    public synchronized void Stop() {

        if(!(IsAllInternalMembersTrue())){
            return;
        }
        
        mMOCNotify.RemoveHighlight(mCurrentSegmentTextID);
        mMOCNotify.EnableTextSelection(true);
        mCurrentState = eStateMOC.STOPPED;        
    }

    /**
     * Not synchronized. Init clears this value, so call it after Init.
     */
    public void setPathToAudio(final String pathToAudio) {
        mPathToAudio = pathToAudio;
        mIsSetPath = true;
    }
    
    /**
     * Duplicates are detected by the text after the last '/' of the document URI, for example
     * "ch1.smil" from ".../smil/ch1.smil", compared case-insensitively. Requires Init, and expects
     * the body to contain at least one seq.
     */
    public synchronized boolean AddSMILDoc(Document smilDoc){ 
        String url = smilDoc.getDocumentURI();
        url = url.substring(url.lastIndexOf('/') + 1);
        
        if (isExistSmilScript(url) == true)
            return false;
        
        CSmilElement smil = parseSMILDocument(smilDoc);
        if(smil == null){
            msLastError = (mClassName + "->SetSMILDoc(Document smilDoc) :  mSmilData = null");
            Log.e(TAG, msLastError);
            return false;
        }
        // The first seq's textref names the HTML page, and it becomes the key that
        // SetCurrentHTMLFile later looks up.
        String textRef = smil.mBody.maSeq.get(0).GetAtributeValue("textref");
        maNameSmilFiles.add(textRef);
        // A second document with the same textref replaces the earlier segment list.
        mmMediaInfo.put(textRef, getInfoAboutSmilElements(smil));
        clearLastError();
        return true;
        
    }

    /**
     * Returns the text ids of a page's segments, in document order. A null name returns null, and
     * so does an unknown name or a call before Init, because the resulting exception is caught.
     */
    public ArrayList<String> getListSmilIdElements(String fileName) 
    {
        ArrayList<String> smilIdList = new ArrayList<String>();
        if (fileName != null) {
            try {
                ArrayList<SmilElementInfo> list = mmMediaInfo.get(fileName);
                for (int i = 0; i < list.size(); i++) {
                    smilIdList.add(list.get(i).getTextSrcId());
                }
            } catch (Exception e) {
                if (Log.V_ENABLED)
                    e.printStackTrace();
                smilIdList = null;
            }
        } else
            smilIdList = null;
        return smilIdList;
    }
    
    /**
     * Exact-match lookup by page name. On failure mCurrentSmilFile becomes null and the method
     * returns false.
     */
    private boolean SetCurrentHTMLFile(String fileName){
        
        if(IsAllInternalMembersTrue() == false){
            return false;
        }
        mCurrentSmilFile = mmMediaInfo.get(fileName);
        if(mCurrentSmilFile == null){
            return false;
        }
        return true;
    }

    /**
     * Checks the viewer, then the audio path, then the Timer. Only the first failure is recorded
     * in msLastError. The Timer exists only after Init.
     */
    private boolean IsAllInternalMembersTrue()
    {
        if(mMOCNotify == null){
            msLastError = (mClassName + "->IsAllInternalMembersTrue() :  mMOCNotify = null");
            Log.e(TAG, msLastError);
            return false;
        }
        if(mIsSetPath == false){
            msLastError = (mClassName + "->IsAllInternalMembersTrue() :  mIsSetPath = false");
            Log.e(TAG, msLastError);
            return false;            
        }
        if(mTimer == null){
            msLastError = (mClassName + "->IsAllInternalMembersTrue() :  mTimer = null");
            Log.e(TAG, msLastError);
            return false;            
        }
        
        return true;
    }
    
    /**
     * Takes the first smil element in any namespace and copies its attributes. Each child element
     * whose local name is head or body, ignoring case, is passed to FillHead or FillBody. Text and
     * comment nodes have no local name and are skipped.
     */
    private CSmilElement parseSMILDocument(Document smilDoc) {
        
        CSmilElement mSmil = null;
        
        NodeList smilItem = smilDoc.getElementsByTagNameNS("*", "smil");

        if (smilItem != null) {

            mSmil = new CSmilElement();

            Node SmilElement = smilItem.item(0);
            mSmil.FillAttributes(SmilElement,"smil");

            Node child;
            NodeList childList = SmilElement.getChildNodes();
            for (int i = 0; i < childList.getLength(); i++) {
                child = childList.item(i);
                if ((child != null) && (child.getLocalName() != null)) {
                    if (child.getLocalName().equalsIgnoreCase("head")) {
                        mSmil.FillHead(child);
                    } else
                        if ( child.getLocalName().equalsIgnoreCase("body") ) {
                        mSmil.FillBody(child);
                        
                    }

                }
            }
        } 
        else{
            msLastError = (mClassName + "->parseSMILDocument(Document smilDoc) :  smilItem = null");
            Log.e(TAG, msLastError);
            
        }
        
        return mSmil;
        
    }

    /**
     * Flattens every par of every seq into one list, in document order. Each par gives its audio
     * src, its clipBegin and clipEnd converted to milliseconds, and the fragment after '#' of its
     * text src. For example, "ch1.xhtml#p12" gives the id "p12", and a src without '#' is used
     * whole.
     */
    private ArrayList<SmilElementInfo> getInfoAboutSmilElements(CSmilElement smil) {
        
        ArrayList<SmilElementInfo> res = new ArrayList<SmilElementInfo>(0);
        
        // A body or seq list that is missing yields an empty list rather than an error.
        if (smil.mBody == null) return res;
        if (smil.mBody.maSeq == null) return res;
                
        for(int i=0;i<smil.mBody.maSeq.size();i++){
            for(int j=0;j<smil.mBody.maSeq.get(i).maPar.size();j++){
                SmilElementInfo el = new SmilElementInfo();
                
                CParElement parEl = smil.mBody.maSeq.get(i).maPar.get(j);
                if (parEl != null) {
                    el.mAudioSrc = parEl.mAudio.GetAtributeValue("src");
                    el.mBeginAudio = parseWallClockValues(parEl.mAudio.GetAtributeValue("clipBegin"));
                    el.mEndAudio = parseWallClockValues(parEl.mAudio.GetAtributeValue("clipEnd"));
                    el.mTextSrc = parEl.mText.GetAtributeValue("src");
                    el.mTextSrcId = el.mTextSrc.substring(el.mTextSrc.lastIndexOf('#') + 1);
                    res.add(el);
                }
            }
        }
        return res;
    }

    
    // converts a SMIL clock value (e.g. "12.5s", "500ms", "1:02:03.250") to milliseconds
    private int parseWallClockValues(String value){
        StringBuffer hh = new StringBuffer();
        StringBuffer mm= new StringBuffer();
        StringBuffer ss= new StringBuffer();
        StringBuffer ms= new StringBuffer();
        int res;
        // The value must be non-empty, since its last character picks the form. "500ms" returns
        // 500, and "12.5s" goes to getMS at seconds level, giving 12500.
        if(value.charAt(value.length()-1) == 's'){

            if(value.charAt(value.length()-2) == 'm'){
                 ms.append(value.substring(0, value.length()-2));
                 res = Integer.parseInt(ms.toString());
                 return res;
             }
            else{
                 res = getMS(value.substring(0, value.length()-1),0);
                 return res;
             }
        }
        
        // Hour values such as "1.5h" give 1 × 3600000 + 500 × 3600 = 5400000.
        if(value.charAt(value.length()-1) == 'h'){
            res = getMS(value.substring(0, value.length()-1),2);
            return res;
        }

        // A trailing 'n' means the "min" suffix, so three characters are dropped. "2.5min" gives 2
        // × 60000 + 500 × 60 = 150000.
        if(value.charAt(value.length()-1) == 'n'){
            res = getMS(value.substring(0, value.length()-3),1);
            return res;
        }
        
        // Without a unit suffix, the value is a clock value. The number of colons sets the
        // starting level: 2 means hh:mm:ss, 1 means mm:ss, 0 means seconds only.
        int level = 0;
        String tmpValue = value;
        
        while(tmpValue.indexOf(':') >= 0){
            tmpValue = tmpValue.substring(tmpValue.indexOf(':')+1);
            level++;
        }
        
        int currentLevel = level;
        
        boolean isMS = false;
        int i;
        // Digits gather in ms. Each ':' hands them to hh or mm according to the level, and '.'
        // hands them to ss, so that ms ends up holding the fraction. "1:02:03.250" gives hh "1",
        // mm "02", ss "03" and ms "250".
        for(i=0; i < value.length(); i++){
            
            switch(value.charAt(i)){
            case ':' :
                if(currentLevel == 2){
                    hh = ms;
                }

                if(currentLevel == 1){
                    mm = ms;
                }
                ms = new StringBuffer();
                currentLevel--;
                break;

            case '.' :
                ss=ms;
                ms = new StringBuffer();
                isMS = true;
                break;
                
            default :
                ms.append(value.charAt(i));
            
            }
        }
        
        // Without a '.', the last digits are whole seconds and there is no fraction, so "45" gives
        // 45000.
        if(!isMS){
            ss = ms;
            ms = new StringBuffer("0");
        }

        if(hh.length() != 0){
            
            if(level != 2){
                for(i = hh.length(); i < 2; i++){
                    hh.append("0");
                }
            }
        } else {
            hh = new StringBuffer("0");
        }
        
        if(mm.length() != 0){
            if(level != 1){
                for(i = mm.length(); i < 2; i++){
                    mm.append("0");
                }
            }
        } else {
            mm = new StringBuffer("0");
        }
        
        // Seconds are padded on the left, which keeps their value: "3" becomes "03".
        if(ss.length() != 0){
            for(i = ss.length(); i < 2; i++){
                ss.insert(0, "0");
            }
        } else {
            ss = new StringBuffer("0");
        }

        // The fraction is padded on the right to three digits, so ".5" is 500 ms and ".25" is 250
        // ms.
        if(ms.length() != 0){
            for(i = ms.length(); i < 3; i++){
                ms.append("0");
            }
        } else {
            ms = new StringBuffer("0");
        }

        // Total milliseconds. For "1:02:03.250" the result is 3600000 + 120000 + 3000 + 250 =
        // 3723250.
        res = Integer.parseInt(hh.toString()) * 60 * 60 * 1000 + 
                    Integer.parseInt(mm.toString()) * 60 * 1000 +
                    Integer.parseInt(ss.toString()) * 1000 +
                     (Integer.parseInt(ms.toString()));
        return res;
    }
    
    // level: 0 = seconds, 1 = minutes, 2 = hours
    private int getMS(String value, int level){
        
        // vhfactor turns the whole part into milliseconds. vlfactor turns the fraction, once
        // padded to three digits, into milliseconds.
        int vlfactor = 0, vhfactor = 0;
        int addZero = 0;
        StringBuilder  vl = new StringBuilder();
        StringBuilder  vh = new StringBuilder();

        boolean iS = false;
        int i;
        
        switch(level){
        case 0:
            vlfactor = 1;
            vhfactor = 1000;
            addZero = 3;
            break;
        case 1:
            vlfactor = 60;
            vhfactor = 60000;
            addZero = 3;
            break;
        case 2:
            vlfactor = 3600;
            vhfactor = 3600000;
            addZero = 3;
            break;
        }
        
        // Digits before the '.' move into vh, and the digits after it collect in vl. "12.05" gives
        // vh "12" and vl "05".
        for(i=0; i != value.length(); i++){
            
            if(value.charAt(i) == '.'){
                vh.replace(0, vh.length(), vl.toString());
                vl.delete(0, vl.length());
                iS = true;
                continue;
            }
            
            vl.append(value.charAt(i));
        }
        
        // With no '.', the whole value is the integer part, and the fraction becomes 0 with factor
        // 1. At seconds level, "12" gives 12000.
        if(!iS){
            vh.replace(0, vh.length(), vl.toString());
            vl.delete(0, vl.length());
            vl.append("0");
            vlfactor = 1;
        }
        
        // Right-padding makes the digits thousandths: "05" becomes "050", so "12.05" at seconds
        // level gives 12 × 1000 + 50 = 12050.
        if(vl.length() != 0){
            for(i= vl.length(); i<addZero; i++){
                vl.append("0");
            }
        }
        
        return  Integer.parseInt(vh.toString()) * vhfactor + 
                Integer.parseInt(vl.toString()) * vlfactor;
    }
    
    /**
     * Linear, case-insensitive scan of the current page's segments. Returns the first matching
     * index, or -1. Requires mCurrentSmilFile to be set.
     */
    private int getElementInfo(String segment) { 
        
        for (int i = 0; i < mCurrentSmilFile.size(); i++) {
            SmilElementInfo el = mCurrentSmilFile.get(i);
            if (el.mTextSrcId.equalsIgnoreCase(segment)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Containers are created only when missing, so a repeated Init reuses them. reset() drops any
     * prepared audio, which agrees with clearInternalMembers emptying mCurrentAudioFileName, so
     * the next segment reloads its file.
     */
    private void initInternalMembers() {
        if (maSmilInfo == null) {
            maSmilInfo = new ArrayList<SmilElementInfo>(0);
        }
        if (maNameSmilFiles == null) {
            maNameSmilFiles = new ArrayList<String>(0);
        }
        if (mmMediaInfo == null) {
            mmMediaInfo = new HashMap<String, ArrayList<SmilElementInfo>>();
        }
        
        if (mTimer == null) {
            mTimer = new Timer();
        }
        
        if(mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.reset();
            
        clearInternalMembers();
    }
    
    /**
     * Resets the path and the loaded SMIL data. The viewer, state, mode, index and timer are left
     * as they are.
     */
    private void clearInternalMembers() {
        mPathToAudio = "";
        mCurrentAudioFileName = "";
        mIsSetPath = false;
        
        if ( maSmilInfo != null && maSmilInfo.size() > 0) {
            maSmilInfo.clear();
        }

        if ( maNameSmilFiles != null && maNameSmilFiles.size() > 0) {
            maNameSmilFiles.clear();
        }
        
        if ( mmMediaInfo != null && mmMediaInfo.size() > 0) {
            mmMediaInfo.clear();
        }
        
        msLastError = "";
        
    }
 
    /**
     * Case-insensitive linear search of the names recorded by AddSMILDoc. Requires Init.
     */
    private boolean isExistSmilScript(String uriDoc){

        for (int i = 0; i < maNameSmilFiles.size(); i++) {
            if (maNameSmilFiles.get(i).equalsIgnoreCase(uriDoc)) {
                return true;
            }
        }
        return false;
    }
    
    
    private void clearLastError(){
        msLastError = "";
    }
    
    /**
     * Removes the highlight recorded for a paused segment, if any, and forgets it.
     */
    private void removePauseHighlight(){
        if(!mPauseSegmentTextID.isEmpty()){
            mMOCNotify.RemoveHighlight(mPauseSegmentTextID);
            mPauseSegmentTextID = "";
        }
    }
    
    /**
     * Compare-and-set under the controller lock, against the same lock the public methods hold.
     * The task moves to PLAYING only if no call changed the state while the segment was loading.
     * For example, a Pause made during prepare leaves STOPPED, so the next tick pauses the player.
     */
    private synchronized void setStateIfUnchanged(eStateMOC expected, eStateMOC next){
        if(mCurrentState == expected){
            mCurrentState = next;
        }
    }
    
    /**
     * One par of a SMIL body: the text location it highlights and the audio clip that reads it.
     * The outer class reads its fields directly.
     */
    static class SmilElementInfo {

        /**
         * Full text src, including any "#fragment".
         */
        private String mTextSrc = "";
        /**
         * Fragment id only; it is matched against the viewer's segment ids.
         */
        private String mTextSrcId = "";
        /**
         * Audio file name, joined to mPathToAudio when the media URL is built.
         */
        private String mAudioSrc = "";
        /**
         * Clip start, in milliseconds from the start of the audio file.
         */
        private int mBeginAudio = 0;
        /**
         * Clip end, in the same milliseconds; it is copied into mDelaySegment when the clip
         * starts.
         */
        private int mEndAudio = 0;

        /**
         * @return the mTextSrc
         */
        public String getTextSrc() {
            return mTextSrc;
        }

        /**
         * @param value the mTextSrc to set
         */
        public void setTextSrc(String value) {
            this.mTextSrc = value;
        }

        /**
         * @return the mTextSrcId
         */
        public String getTextSrcId() {
            return mTextSrcId;
        }

        /**
         * @param value the mTextSrcId to set
         */
        public void setTextSrcId(String value) {
            this.mTextSrcId = value;
        }

        public String getAudioSrc() {
            return mAudioSrc;
        }

        public void setAudioSrc(String resource) {
            this.mAudioSrc = resource;
        }

        public int getBeginAudio() {
            return mBeginAudio;
        }

        public void setBeginAudio(int resource) {
            this.mBeginAudio = resource;
        }

        public int getEndAudio() {
            return mEndAudio;
        }

        public void setEndAudio(int resource) {
            this.mEndAudio = resource;
        }
    }
    
    /**
     * Called only while mIsStartedTimer is false, and with mTimer already created by Init.
     */
    private synchronized void StartTimer() {
        
        // Runs on the Timer's background thread, first after 1 ms and then every mTimerPeriod (200
        // ms) at a fixed rate. run() takes the controller's lock only to switch to PLAYING. The public methods only
        // set mCurrentModeMOC, mCurrentState and mIsChangeModeByUser, and this task does the
        // actual playback.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            
            // Per-task memory of a mode requested while a clip was still playing. It is applied
            // only when that clip reaches its end.
            boolean waitingFlag = false;
            eStateMOC waitingMode = eStateMOC.DONOT_PLAYS;
            // Id this task highlighted last; it is removed when the clip ends.
            String currentTxtID = "";
            
            @Override
            public void run() {
                
                // A new request made while a clip plays is deferred through waitingFlag. Otherwise
                // the requested mode becomes the state now, so a Play after Pause turns STOPPED
                // into PLAY_ALL on this tick.
                if(mIsChangeModeByUser){

                    if(mCurrentModeMOC != eStateMOC.DONOT_PLAYS){
                        switch(mCurrentState){
                        case PLAYING:
                            Log.i(TAG, "playing 1");
                            waitingFlag = true;
                            waitingMode = mCurrentModeMOC;

                            break;
                        default:
                            Log.i(TAG, "default 1");
                            mCurrentState = mCurrentModeMOC;
                        }
                    }

                    mIsChangeModeByUser = false;
                }

                switch (mCurrentState) {
                    
                    case PLAYING:{
                        
                        Log.i(TAG, "Playing 1 : current pos of mediaplayer :"+mMediaPlayer.getCurrentPosition() + "/" + mDelaySegment);

                        // The clip ends once the player position reaches clipEnd.
                        if(mMediaPlayer.getCurrentPosition() >= mDelaySegment){

                            if(waitingFlag){
                                mCurrentModeMOC = waitingMode;
                                waitingFlag = false;
                            }
                            
                            switch(mCurrentModeMOC){
                            
                            case PLAY_ALL:{
                                Log.i(TAG, "PLAY_ALL 2");
                                // The page turns when the viewer says this segment ends its page,
                                // or when the list has no next entry. In either case the state
                                // becomes WAITING_STATE and the index goes back to 0. When both
                                // hold, the first branch does not break, and the page turn happens
                                // below.
                                if(mMOCNotify.isLastSegmentOnPage(mCurrentSegmentTextID)){
                                    
                                    if(mCurrentSmilIndex+1 >= mCurrentSmilFile.size()){
                                        Log.i(TAG, "PLAY_ALL 2 : enter to wait status");
                                        mCurrentState = eStateMOC.WAITING_STATE;
                                    }
                                    else{
                                        Log.i(TAG, "PLAY_ALL 2 : call page turn ");
                                        mCurrentState = eStateMOC.WAITING_STATE;
                                        mCurrentSmilIndex = 0;
                                        mMOCNotify.PageTurn();
                                        break;
                                    }
                                }
                                
                                // A next entry on the same page is queued by returning to
                                // PLAY_ALL, which starts it on the next tick.
                                if(mCurrentSmilIndex+1 < mCurrentSmilFile.size()){
                                    Log.i(TAG, "PLAY_ALL 2 : next to smil");
                                    mCurrentSmilIndex++;
                                    mCurrentState = eStateMOC.PLAY_ALL;
                                    
                                }
                                else{
                                    mCurrentState = eStateMOC.WAITING_STATE;
                                    Log.i(TAG, "PLAY_ALL 2 : next call page turn2");
                                    mCurrentSmilIndex = 0;
                                    mMOCNotify.PageTurn();
                                }
                                
                                break;
                            }
                            
                            // The state PLAY_SEGMENT starts the requested segment on the next
                            // tick. Setting the mode to DONOT_PLAYS keeps it from being applied a
                            // second time.
                            case PLAY_SEGMENT:{
                                Log.i(TAG, "PLAY_SEGMENT 2 ");
                                mCurrentState = eStateMOC.PLAY_SEGMENT;
                                mCurrentModeMOC = eStateMOC.DONOT_PLAYS;
                                break;
                            }
                            
                            case DONOT_PLAYS:{
                                Log.i(TAG, "Playing DONOT_PLAYS ");
                                mCurrentState = eStateMOC.WAITING_STATE;
                                break;
                            }
                            
                            // Reached after a single segment, because the PLAY_SEGMENT state set
                            // this mode. The STOPPED state then pauses the player on the ticks
                            // that follow.
                            case STOPPED:{
                                Log.i(TAG, "Playing STOPPED_ALL ");
                                mCurrentState = eStateMOC.STOPPED;
                                mMOCNotify.EnableTextSelection(true);
                                break;
                            }
                            }
                            
                            // Unhighlights the finished segment. If the next state is PLAY_ALL,
                            // that tick highlights the following segment.
                            mMOCNotify.RemoveHighlight(currentTxtID);

                        }
                        
                        mNumberOfTicks += mTimerPeriod;
                        break;
                    }//PLAYING
                    
                    // Starts the current segment. The file is prepared only when it changed. The
                    // player seeks to clipBegin only when it is idle, highlights the text, starts,
                    // and records clipEnd.
                    case PLAY_ALL:{
                        try{
                            SmilElementInfo el = mCurrentSmilFile.get(mCurrentSmilIndex);
                            mCurrentSegmentTextID = el.mTextSrcId;
                            currentTxtID = mCurrentSegmentTextID;
                            
                            Log.i(TAG, "play all 1, current smil :"+ mCurrentSmilIndex);
                            
                            // The name is cleared before loading, so that a failed prepare leaves
                            // it empty and the check below moves to WAITING_STATE.
                            if(!mCurrentAudioFileName.equalsIgnoreCase(el.mAudioSrc)){
                                mCurrentAudioFileName = "";
                                //load the new audio file into the player
                                try {
                                    
                                    Log.i(TAG, "play all 1 prepare mediaplayer");

                                    // createMediaURL throws IllegalArgumentException for a path
                                    // outside the book folder. The catch below handles it, and the
                                    // segment then waits instead of playing.
                                    String mediaURL = createMediaURL(Library.getInstance().getCurrentBook().getUnzipPath(), mPathToAudio, el.mAudioSrc);
                                    if(Log.V_ENABLED)
                                        Log.v(TAG, "Media Url :"+mediaURL);
                                    mMediaPlayer.reset();
                                    mMediaPlayer.setDataSource(mediaURL);
                                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    
                                    mMediaPlayer.prepare();
                                    mCurrentAudioFileName = el.mAudioSrc;
                                    // Sleeps on the timer thread. Under fixed-rate scheduling, the
                                    // ticks it delays then run back to back to catch up.
                                    Thread.sleep(100);
                                } catch (IllegalArgumentException ex) {
                                    Log.e(TAG, "PLAY_ALL Exception : " + ex.toString());
                                }
                                catch (InterruptedException ex) {
                                    Log.e(TAG, "PLAY_ALL Exception : " + ex.toString());
                                }
                                catch (IOException ex) {
                                    Log.e(TAG, "PLAY_ALL Exception : " + ex.toString());
                                }
                            }
                            if(!mCurrentAudioFileName.equalsIgnoreCase(el.mAudioSrc)){
                                mCurrentState = eStateMOC.WAITING_STATE;
                                break;
                            }
    
                            // A player that is already playing is not moved. Consecutive clips in
                            // one file therefore play on without a jump, from wherever the
                            // previous clip stopped.
                            if(!mMediaPlayer.isPlaying()){
                                mMediaPlayer.seekTo(el.mBeginAudio);
                            }
                            
                            Log.i(TAG, "play all 1 : audio seeking, highlight, start ");
                            mMOCNotify.SetHighlight(currentTxtID);
                            
                            if(!mMediaPlayer.isPlaying()){
                                mMediaPlayer.start();
                            }
                      
                            mDelaySegment = el.mEndAudio;
                            mNumberOfTicks = 0;
    
                            setStateIfUnchanged(eStateMOC.PLAY_ALL, eStateMOC.PLAYING);
                            
                        } catch (Exception e){
                            if(Log.V_ENABLED)
                                Log.v(TAG, "Mediaoverlay set path error :"+e.toString());            
                            mCurrentState = eStateMOC.STOPPED;
                            mMediaPlayer.pause();
                        }
                        
                        break;
                    }
    
                    // Same sequence as PLAY_ALL, except that the file name is recorded before
                    // prepare and emptied again if loading fails.
                    case PLAY_SEGMENT:{
                        
                        SmilElementInfo el = mCurrentSmilFile.get(mCurrentSmilIndex);
    
                        currentTxtID = mCurrentSegmentTextID;
                        
                        Log.i(TAG, "play segment 1 : smil index :" + mCurrentSmilIndex);
                        if(!mCurrentAudioFileName.equalsIgnoreCase(el.mAudioSrc)){
                            mCurrentAudioFileName = el.mAudioSrc;
                            //load the new audio file into the player
                            try {
                                Log.i(TAG, "play segment 1 : prepare ");
                                String mediaURL =createMediaURL(Library.getInstance().getCurrentBook().getUnzipPath(),mPathToAudio, mCurrentAudioFileName);
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(mediaURL);
                                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mMediaPlayer.prepare();
                            } catch (Exception ex) {
                                Log.e(TAG, "PLAY_SEGMENT Exception : " + ex.toString());
                                mCurrentAudioFileName = "";
                                mCurrentState = eStateMOC.WAITING_STATE;
                                break;
                            }
                        }
     
                        Log.i(TAG, "play segment 1 : audio seek,highlight, media start ");

                        if(!mMediaPlayer.isPlaying()){
                            mMediaPlayer.seekTo(el.mBeginAudio);
                        }
                        
                        mMOCNotify.SetHighlight(currentTxtID);
                        
                        if(!mMediaPlayer.isPlaying()){
                            mMediaPlayer.start();
                        }
                        
                        mDelaySegment = el.mEndAudio;
                        mNumberOfTicks = 0;

                        setStateIfUnchanged(eStateMOC.PLAY_SEGMENT, eStateMOC.PLAYING);
                        // Makes the end of this clip stop playback instead of moving to the next
                        // segment.
                        mCurrentModeMOC = eStateMOC.STOPPED;
                        break;
                    }
    
                    // Pauses on every tick while stopped. The prepared file and position are kept
                    // for a later start.
                    case STOPPED: {
                        
                        Log.i(TAG, "STOPPED");
                        mMediaPlayer.pause();
                        break;
                    }
    
                    // Idles until a public call sets a new mode.
                    case WAITING_STATE:{

                        Log.i(TAG, "WAITING_STATE");

                        break;
                    }
    
                    case STOPPED_ALL:{
                        
                        Log.i(TAG, "STOPPED_ALL");
                        
                        // The player is stopped only if it is playing. The file name is then
                        // emptied, so that the next start prepares it again.
                        if(mMediaPlayer.isPlaying()){
                            mMediaPlayer.pause();
                            mMediaPlayer.stop();
                            mCurrentAudioFileName = "";
                        }
                        
                        // Cancels only this TimerTask; mTimer stays usable. Clearing
                        // mIsStartedTimer lets the next Play schedule a new task.
                        cancel();
                        mIsStartedTimer = false;
                        
                        break;
                        
                    }

                }

            }
            
        }, 1, mTimerPeriod);
        
    }

    /**
     * Maps three DrmEnums constants to lowercase tokens for the drm query parameter. Null and
     * every other value give "none".
     */
    private static String resolveDrmType(DrmEnums.Type drmType){
        if(drmType == null){
            return "none";
        }

        String type = "none";
        switch(drmType){
        case KYOBO:
            type = "kyobo";
            break;
        case CHOSUN:
            type = "chosun";
            break;
        case SAMSUNG:
            type = "samsung";
            break;
        default:
            break;
        }

        return type;
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. The separator is appended so
     * that a base of "/book" does not match "/book2/a.mp3". An IOException counts as outside.
     */
    private static boolean isInsideFolder(String baseFolder, String relativePath){
        try {
            File base = new File(baseFolder).getCanonicalFile();
            File target = new File(base, relativePath).getCanonicalFile();
            String basePath = base.getPath();
            String targetPath = target.getPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private static String createMediaURL(String bookFolder, String pathToAudio, String currentAudioFileName){

        if(!isInsideFolder(bookFolder, pathToAudio + currentAudioFileName)){
            throw new IllegalArgumentException("Audio path is outside the book folder: " + currentAudioFileName);
        }

        MediaBridgeHelper mbHelper = MediaBridgeHelper.getInstance();
        int port = -1;
        if(mbHelper != null){
            port = mbHelper.getPortNumber();
        }
        StringBuffer sb = new StringBuffer();

        sb.append("http://127.0.0.1:");
        sb.append(port);
        sb.append("/mediabridge?path=");
        sb.append(bookFolder);
        sb.append("/");
        sb.append(pathToAudio);
        sb.append(currentAudioFileName);
        sb.append("&drm=");
        sb.append(resolveDrmType(Library.getInstance().getCurrentBook().getDrmType()));

        return sb.toString();
    }

    
}
