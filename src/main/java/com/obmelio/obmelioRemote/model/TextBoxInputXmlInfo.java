/*
 * Carries one input text box's text, alignment, value, type and URI as plain strings, readable
 * through the public fields or the matching getters and setters.
 */
package com.obmelio.obmelioRemote.model;

public class TextBoxInputXmlInfo {

    public String mText = "";
    public String mAlign = "";
    public String mValue = "";
    public String mType = "";
    public String mUri = "";

   /**
    * Package-private constructors limit creation to the model package. The no-argument form leaves
    * every field as an empty string rather than null.
    */
   TextBoxInputXmlInfo(){}

    TextBoxInputXmlInfo(String text, String Align, String Value,
                        String type, String Uri){
        mAlign = Align; mText = text; mValue = Value; mUri = Uri; mType = type;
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

    public String getmUri() {
        return mUri;
    }

    public void setmUri(String mUri) {
        this.mUri = mUri;
    }
}
