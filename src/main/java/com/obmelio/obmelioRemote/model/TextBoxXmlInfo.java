/*
 * Stores one text box's title, text, alignment, URI, value, type and order as strings. Unlike its
 * sibling model classes the fields are private, so outside code can reach them only through the
 * getters and setters.
 */
package com.obmelio.obmelioRemote.model;

public class TextBoxXmlInfo {

    private String mValue = "";
    private String mAlign = "";
    private String mText = "";
    private String mUri = "";
    private String mType = "";
    /**
     * Order is kept as text, so comparing two values as Strings puts "10" before "9"; numeric
     * ordering needs parsing first.
     */
    private String mOrder = "";
    private String mTitle = "";

    /**
     * Only code in the model package can construct entries. The empty form leaves every field as
     * an empty string.
     */
    TextBoxXmlInfo(){}

    TextBoxXmlInfo(String title, String text, String Align, String Uri, String value,
                   String type, String order){
        mTitle = title; mAlign = Align; mValue = value; mText = text; mUri = Uri; mType = type;
        mOrder = order;
    }

    public String getmAlign() {
        return mAlign;
    }

    public void setmAlign(String mAlign) {
        this.mAlign = mAlign;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public String getmUri() {
        return mUri;
    }

    public void setmUri(String mUri) {
        this.mUri = mUri;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmOrder() {
        return mOrder;
    }

    public void setmOrder(String mOrder) {
        this.mOrder = mOrder;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
