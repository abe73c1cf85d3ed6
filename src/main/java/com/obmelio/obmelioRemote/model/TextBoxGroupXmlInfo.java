/*
 * Holds the parsed attributes of one group of text boxes: title, alignment, total, URI, two
 * presence flags and the TextBoxXmlInfo entries in the group. Every field is public and also has a
 * getter/setter pair, so both routes read and write the same state.
 */
package com.obmelio.obmelioRemote.model;

import java.util.List;

public class TextBoxGroupXmlInfo {

    public String mTitle = "";
    public String mAlign = "";
    public String mTotal = "";
    public String mUri = "";
    public boolean mIsHasTextBox = false;
    public boolean mIsHasAttribute = false;
    /**
     * Stays null until the full constructor or setmTextBoxList supplies a list. The list is stored
     * by reference as passed, so later changes to it show through this object.
     */
    public List<TextBoxXmlInfo> mTextBoxList = null;

    /**
     * Package-private, so only code in the model package can create groups. After this form every
     * string is an empty string and both flags are false.
     */
    TextBoxGroupXmlInfo(){}

    TextBoxGroupXmlInfo(String title, String Align, String Uri,
                        String total, boolean isHasTextBox, boolean isHasAttribute, List<TextBoxXmlInfo> textBoxXmlList){
        mAlign = Align; mTitle = title; mTotal = total; mUri = Uri; mIsHasTextBox = isHasTextBox; mIsHasAttribute = isHasAttribute;
        mTextBoxList = textBoxXmlList;
    }

    public List<TextBoxXmlInfo> getmTextBoxList() {
        return mTextBoxList;
    }

    public void setmTextBoxList(List<TextBoxXmlInfo> mTextBoxList) {
        this.mTextBoxList = mTextBoxList;
    }

    public boolean ismIsHasAttribute() {
        return mIsHasAttribute;
    }

    public void setmIsHasAttribute(boolean mIsHasAttribute) {
        this.mIsHasAttribute = mIsHasAttribute;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmAlign() {
        return mAlign;
    }

    public void setmAlign(String mAlign) {
        this.mAlign = mAlign;
    }

    public String getmTotal() {
        return mTotal;
    }

    public void setmTotal(String mTotal) {
        this.mTotal = mTotal;
    }

    public String getmUri() {
        return mUri;
    }

    public void setmUri(String mUri) {
        this.mUri = mUri;
    }

    public boolean ismIsHasTextBox() {
        return mIsHasTextBox;
    }

    public void setmIsHasTextBox(boolean mIsHasTextBox) {
        this.mIsHasTextBox = mIsHasTextBox;
    }
}
