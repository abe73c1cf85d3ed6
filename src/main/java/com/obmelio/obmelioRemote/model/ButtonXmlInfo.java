/*
 * Holds the text attributes of one button read from XML, kept private behind getters and setters.
 * Every field starts as an empty string, so unassigned values read as "" rather than null. Index
 * and order are stored as text, so a caller that needs them as numbers must parse them.
 */
package com.obmelio.obmelioRemote.model;

public class ButtonXmlInfo {
    private String mText     = "";
    private String mAlign    = "";
    private String mSelected = "";
    private String mUri      = "";
    private String mIndex    = "";
    private String mOrder    = "";
    private String mTitle    = "";

    /**
     * Package-private, leaving every attribute at its empty default for the setters to fill.
     */
    ButtonXmlInfo()
    {

    }

    /**
     * Parameters run title, text, align, selected, uri, index, order, which differs from the field
     * declaration order, so callers passing arguments by position must match this sequence.
     */
    @SuppressWarnings("UnusedDeclaration")
    ButtonXmlInfo(String title, String text, String align, String selected, String uri, String index, String order) {
        mTitle = title;
        mAlign = align;
        mSelected = selected;
        mText = text;
        mUri = uri;
        mIndex = index;
        mOrder = order;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public String getmAlign() {
        return mAlign;
    }

    public void setmAlign(String mAlign) {
        this.mAlign = mAlign;
    }

    public String getmSelected() {
        return mSelected;
    }

    public void setmSelected(String selected) {
        this.mSelected = selected;
    }

    public String getmUri() {
        return mUri;
    }

    public void setmUri(String mUri) {
        this.mUri = mUri;
    }

    public String getmOrder() {
        return mOrder;
    }

    public void setmOrder(String mOrder) {
        this.mOrder = mOrder;
    }

    public String getmIndex() {
        return mIndex;
    }

    public void setmIndex(String mIndex) {
        this.mIndex = mIndex;
    }
}
