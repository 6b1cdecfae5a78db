/*
 * Keeps one book's comic viewer settings in memory and moves some of them to and from the app's
 * default SharedPreferences. setInfoFromSettinActivity loads the mask flag, mask value, cut
 * effect, landscape page-guide flag and a direction-popup flag whose key is tied to bookId. The
 * two save methods write the guide flag and that popup flag back. Auto page start, page effect,
 * rotation block and view direction exist only in memory here. Call setInfoFromSettinActivity
 * before reading the loaded getters, or they return field defaults such as false, 0 and a null cut
 * effect.
 */
package com.sec.readershub.comics.imagecut.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.comics.imagecut.engine.ContentInfo;

public class ComicViewerPreference {
    /**
     * Set by the constructor and used as the suffix of the per-book popup key, so book "42" reads
     * and writes "NEED_TO_SHOW_PAGE_DIRECTION_POPUP_42".
     */
    private String bookId = "-1";
    private boolean mAutoPageStart;
    private boolean mCutMask;
    private int mCutMaskValue;
    private String mCutEffect;
    private boolean mPageEffect;
    /**
     * Starts true and is never loaded from or saved to preferences in this class.
     */
    private boolean rotationBlock = true;
    private boolean mDoNotShowPageViewGuideLand = false;
    private boolean mNeedToShowDirectionPopup = true;

    public boolean isNeedToShowDirectionPopup() {
        return mNeedToShowDirectionPopup;
    }

    public void setNeedToShowDirectionPopup(boolean mNeedToShowDirectionPopup) {
        this.mNeedToShowDirectionPopup = mNeedToShowDirectionPopup;
    }

    /**
     * Stays LR until setViewDirection or toggleViewDirection changes it; nothing here persists it.
     */
    private ContentInfo.VIEW_DIRECTION viewDirection = ContentInfo.VIEW_DIRECTION.LR;

    public ComicViewerPreference(String bookId) {
        this.bookId = bookId;

    }

    public boolean isAutoPageStart() {
        return mAutoPageStart;
    }

    public void setAutoPageStart(boolean autoPageStart) {
        this.mAutoPageStart = autoPageStart;
    }

    public boolean isCutMask() {
        return mCutMask;
    }

    public void setCutMask(boolean cutMask) {
        this.mCutMask = cutMask;
    }

    public int getCutMaskValue() {
        return mCutMaskValue;
    }

    public void setCutMaskValue(int cutMaskValue) {
        this.mCutMaskValue = cutMaskValue;
    }

    public void setCutEffect(String CutEffect) {
        mCutEffect = CutEffect;
    }

    public String getCutEffect() {
        return mCutEffect;
    }

    public boolean isPageEffect() {
        return mPageEffect;
    }

    public void setPageEffect(boolean pageEffect) {
        this.mPageEffect = pageEffect;
    }

    public boolean isRotationBlock() {
        return rotationBlock;
    }

    public void setRotationBlock(boolean rotationBlock) {
        this.rotationBlock = rotationBlock;
    }

    public ContentInfo.VIEW_DIRECTION getViewDirection() {
        return viewDirection;
    }

    public void setViewDirection(ContentInfo.VIEW_DIRECTION viewDirection) {
        this.viewDirection = viewDirection;
    }

    /**
     * The result is always LR or RL: LR when ContentInfo counts the current direction as a left
     * turn, RL otherwise.
     */
    public void toggleViewDirection() {
        viewDirection = (ContentInfo.isLeftTurn(viewDirection)) ? ContentInfo.VIEW_DIRECTION.LR : ContentInfo.VIEW_DIRECTION.RL;
    }

    public boolean isRightTurn() {
        return ContentInfo.isRightTurn(viewDirection);
    }

    public boolean isLeftTurn() {
        return ContentInfo.isLeftTurn(viewDirection);
    }

    /**
     * Auto Page Start State Init
     *
     * @param context
     */
    public void initAutoPageState(Context context) {
        // Only the stored toggle is reset to false; the in-memory mAutoPageStart field is left
        // unchanged. commit() writes synchronously and blocks the caller, unlike the apply() calls
        // in the save methods.
        SharedPreferences SettingInfo = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = SettingInfo.edit();
        editor.putBoolean(ViewerConstant.EXTRA_AUTO_PAGE_START_TOGGLE, false);
        editor.commit();
    }


    /**
     * Mask  -- Setting Info
     */
    public void setInfoFromSettinActivity(Context context) {
        SharedPreferences SettingInfo = PreferenceManager.getDefaultSharedPreferences(context);
        this.setCutMask(SettingInfo.getBoolean(ViewerConstant.EXTRA_SETTING_IS_MASK, true));
        this.setCutMaskValue(SettingInfo.getInt(ViewerConstant.EXTRA_SETTING_MASK_VALUE, ViewerConstant.SETTING_MASK_BLACK));
        // The device-specific default applies only when no cut effect has been stored: tablets
        // fall back to no effect, other devices to slide.
        if (CommonApplication.isDeviceTablet()) {
            this.setCutEffect(SettingInfo.getString(ViewerConstant.EXTRA_SETTING_CUT_EFFECT, ViewerConstant.CUT_EFFECT_NONE));
        } else {
            this.setCutEffect(SettingInfo.getString(ViewerConstant.EXTRA_SETTING_CUT_EFFECT, ViewerConstant.CUT_EFFECT_SLIDE));
        }

        setDoNotShowPageViewGuideLand(SettingInfo.getBoolean(ViewerConstant.EXTRA_DO_NOT_SHOW_PAGEGUIDE_LAND, false));
        // The key is per book, so dismissing the direction popup for one book leaves it pending
        // for every other book.
        this.setNeedToShowDirectionPopup(SettingInfo.getBoolean(("NEED_TO_SHOW_PAGE_DIRECTION_POPUP_" + bookId), true));
    }

    public boolean doNotShowPageViewGuideLand() {
        return mDoNotShowPageViewGuideLand;
    }

    public void setDoNotShowPageViewGuideLand(boolean doNotShowPageViewGuideLand) {
        this.mDoNotShowPageViewGuideLand = doNotShowPageViewGuideLand;
    }

    /**
     * Persists the current field value, so call setDoNotShowPageViewGuideLand first; apply()
     * writes in the background.
     */
    public void saveDoNotShowPageViewGuideLand(Context context) {
        SharedPreferences SettingInfo = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = SettingInfo.edit();
        editor.putBoolean(ViewerConstant.EXTRA_DO_NOT_SHOW_PAGEGUIDE_LAND, mDoNotShowPageViewGuideLand);
        editor.apply();
    }

    /**
     * Updates the field and the per-book stored flag together, keeping memory and storage in step.
     */
    public void saveNeedToShowDirectionPopup(Context mContext, boolean isNeedToShowDirectionPopup) {
        this.mNeedToShowDirectionPopup = isNeedToShowDirectionPopup;
        SharedPreferences SettingInfo = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = SettingInfo.edit();
        editor.putBoolean("NEED_TO_SHOW_PAGE_DIRECTION_POPUP_" + bookId, isNeedToShowDirectionPopup);
        editor.apply();
    }
}
