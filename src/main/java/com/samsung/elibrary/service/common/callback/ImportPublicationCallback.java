package com.samsung.elibrary.service.common.callback;

import com.samsung.elibrary.service.common.data.DownloadCompleteInfo;
import com.samsung.elibrary.service.common.data.DownloadProgressInfo;
import com.samsung.elibrary.service.common.data.JoinAccountInfo;
import com.samsung.elibrary.service.common.data.ViewerPublication;
import com.samsung.elibrary.service.common.enums.ImportPublicationResult;

import java.io.Serializable;

/**
 * Helper class used as data container for result of publication import
 */
public class ImportPublicationCallback implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2051791485342524476L;

    private final ImportPublicationResult result;
    /**
     * result and details are fixed and non-null. The four optional parts below start null and are
     * filled only through the setters.
     */
    private final ImportPublicationCallbackDetails details;
    private JoinAccountInfo join;
    private DownloadCompleteInfo download;
    private ViewerPublication publication;
    private DownloadProgressInfo progress;

    /**
     * @param result result of publication import
     * @param details {@link ImportPublicationCallbackDetails} specifying error occurred during import procedure
     * @throws NullPointerException if result or details are equal to <code>null</code>
     */
    public ImportPublicationCallback(ImportPublicationResult result, ImportPublicationCallbackDetails details) {
        // details is required even for non-error results, since null is rejected here. Both checks
        // run before assignment.
        if (result == null) {
            throw new NullPointerException();
        }
        if (details == null) {
            throw new NullPointerException();
        }
        this.result = result;
        this.details = details;
    }

    /**
     * @return result of publication import
     */
    public ImportPublicationResult getResult() {
        return result;
    }

    /**
     * @return {@link ImportPublicationCallbackDetails} specifying details and error occurred during import procedure.
     */
    public ImportPublicationCallbackDetails getDetails() {
        return details;
    }

    /**
     * @return <code>true</code> if object contains {@link ViewerPublication} instance with complete information about imported publication,
     * otherwise returns <code>false</code>
     */
    public boolean hasPublication() {
        // Each has* method only reports whether the matching setter last received a non-null
        // value. Passing null to a setter makes it false again.
        return publication != null;
    }

    /**
     * @return <code>true</code> if this {@link ImportPublicationCallback} contains complete {@link JoinAccountInfo} object,
     * otherwise returns <code>false</code>
     */
    public boolean hasJoinAccountInfo() {
        return join != null;
    }

    /**
     * @return <code>true</code> if this {@link ImportPublicationCallback} contains complete {@link DownloadCompleteInfo} object,
     * otherwise returns <code>false</code>
     */
    public boolean hasDownloadCompleteInfo() {
        return download != null;
    }

    /**
     * @return <code>true</code> if this {@link ImportPublicationCallback} contains complete {@link DownloadProgressInfo} object,
     * otherwise returns <code>false</code>
     */
    public boolean hasDownloadProgressInfo() {
        return progress != null;
    }

    /**
     * @return returns {@link ViewerPublication} instance with complete information about imported publication, otherwise returns null;
     */
    public ViewerPublication getPublication() {
        return publication;
    }

    /**
     * @return instance of {@link JoinAccountInfo} with information required to create DRM account or <code>null</code> if not available
     */
    public JoinAccountInfo getJoinAccountInfo() {
        return join;
    }

    /**
     * @return instance of {@link DownloadCompleteInfo} containing information about the downloaded document or
     * <code>null</code> if not available
     */
    public DownloadCompleteInfo getDownloadCompleteInfo() {
        return download;
    }

    /**
     * @return instance of {@link DownloadProgressInfo} with current progress
     *         of document downloading or <code>null</code> if not available
     */
    public DownloadProgressInfo getDownloadProgressInfo() {
        return progress;
    }

    /**
     * Sets {@link JoinAccountInfo} object to this {@link ImportPublicationCallback}
     *
     * @param join Reference to {@link JoinAccountInfo} object.
     */
    public void setJoinAccountInfo(JoinAccountInfo join) {
        // Setters accept null, which removes the part again.
        this.join = join;
    }

    /**
     * Sets {@link DownloadCompleteInfo} object to this {@link ImportPublicationCallback}
     *
     * @param download Reference to {@link DownloadCompleteInfo} object.
     */
    public void setDownloadCompleteInfo(DownloadCompleteInfo download) {
        this.download = download;
    }

    /**
     * Sets {@link ViewerPublication} object to this {@link ImportPublicationCallback}.
     *
     * @param publication Reference to {@link ViewerPublication} object.
     */
    public void setViewerPublication(ViewerPublication publication) {
        this.publication = publication;
    }

    /**
     * Sets {@link DownloadProgressInfo} object to this
     * {@link ImportPublicationCallback}
     *
     * @param progress
     *            Reference to {@link DownloadProgressInfo} object
     */
    public void setDownloadProgressInfo(DownloadProgressInfo progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        // Missing optional parts are printed as "null", through string concatenation.
        return ImportPublicationCallback.class.getSimpleName()
                + " [result: " + result
                + ", details: " + details
                + ", joinAccountInfo: " + join
                + ", downloadBookCompleteInfo: " + download
                + ", publication: " + publication
                + ", progress: " + progress+ "]";
    }
}
