/*
 * Plain holder for a report screen's cached state: the page and parameter JSON, plus flags for a
 * parameter UI, a submit button and an unload check.
 */
package com.fr.android.report;

import org.json.JSONObject;

/**
 * Getters return the stored references, so changes made through a returned JSONObject show up in
 * the held value; fields never set stay null or false.
 */
public class IFBaseViewCacheValue {
    private JSONObject pageJSON;
    private JSONObject paraJSON;
    private boolean hasParameterUI;
    private boolean hasSubmitButton;
    private boolean unloadCheck;

    public JSONObject getPageJSON() {
        return pageJSON;
    }

    public void setPageJSON(JSONObject pageJSON) {
        this.pageJSON = pageJSON;
    }

    public boolean isHasParameterUI() {
        return hasParameterUI;
    }

    public void setHasParameterUI(boolean hasParameterUI) {
        this.hasParameterUI = hasParameterUI;
    }

    public boolean isHasSubmitButton() {
        return hasSubmitButton;
    }

    public void setHasSubmitButton(boolean hasSubmitButton) {
        this.hasSubmitButton = hasSubmitButton;
    }

    public boolean isUnloadCheck() {
        return unloadCheck;
    }

    public void setUnloadCheck(boolean unloadCheck) {
        this.unloadCheck = unloadCheck;
    }

    public JSONObject getParaJSON() {
        return paraJSON;
    }

    public void setParaJSON(JSONObject paraJSON) {
        this.paraJSON = paraJSON;
    }
}
