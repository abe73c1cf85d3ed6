/*
 * Holds the text attributes of one button group read from XML. Each field starts as an empty
 * string, so a getter returns "" rather than null until it is assigned, and the public fields and
 * their setters change the same value.
 */
package com.obmelio.obmelioRemote.model;

import java.util.List;

public class ButtonGroupXmlInfo {
    public String mTitle      = "";
    public String mAlign      = "";
    public String mTotal      = "";
    public String mUri        = "";

    /**
     * Package-private, so only code in this package can create one, with every field left empty.
     */
    ButtonGroupXmlInfo()
    {

    }

    /**
     * Takes uri before total, unlike the field order, so callers passing arguments by position
     * must follow this parameter order.
     */
    @SuppressWarnings("UnusedDeclaration")
    ButtonGroupXmlInfo(String title,
                       String align,
                       String uri,
                       String total,
                       boolean isHasButton,
                       boolean isHasAttribute,
                       List<ButtonXmlInfo> buttonList) {
        mAlign = align;
        mTitle = title;
        mTotal = total;
        mUri = uri;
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
}
