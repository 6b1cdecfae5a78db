/*
 * Wraps MediaRecorder to record microphone audio as AMR narrowband into a given file path. start()
 * checks external storage, configures the source, format, encoder and output file in the order
 * MediaRecorder requires, then prepares and starts. stop() ends and releases the recorder, so each
 * instance records only once.
 */
package com.sec.readershub.common.view.actionbar;

import android.media.MediaRecorder;
import android.os.Environment;

import com.samsung.common.debug.Log;

import java.io.IOException;

public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";

    private MediaRecorder mediaRecorder; // recorder controlling
    private String path; // audio file path

    /**
     * Constructor.
     *
     * @param fileName
     *            The name of file to save the recorded audio.
     */
    public VoiceRecorder(final String fileName) {
        path = fileName;

        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
    }

    /**
     * Start recording.
     */
    public void start() {
        // Only logs when external storage is not mounted; recording setup below runs either way.
        validMediaMounted();

        try {
            // Setter order matters to MediaRecorder: source, then output format, then encoder and
            // file, then prepare before start. Failures are logged, not thrown.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            Log.e(TAG, "start() " + e);
        } catch (IOException e) {
            Log.e(TAG, "start() " + e);
        }
    }

    /**
     * SD Card's MediaState Check
     */
    private void validMediaMounted() {

        String mediaState = Environment.getExternalStorageState();
        if (!mediaState.equals(Environment.MEDIA_MOUNTED)) {
            try {
                throw new IOException("SD Card is not mounted.  It is " + mediaState + ".");
            } catch (IOException e) {
                Log.e(TAG, "validMediaMounted() " + e);
                return;
            }
        }
    }

    /**
     * Stop recording.
     */
    public void stop() {
        try {
            // An exception from stop is swallowed, and the finally block still releases the
            // recorder and clears the field.
            mediaRecorder.stop();

        } catch (Exception e) {
            return;
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Reset recorder.
     */
    public void reset() {
        mediaRecorder.reset();
    }
}
