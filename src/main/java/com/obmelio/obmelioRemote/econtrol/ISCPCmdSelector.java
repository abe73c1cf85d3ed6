/*
 * Static helpers that choose which NTC message constant to use from the app's ControlInfo model
 * type and a UI type string, plus a builder for a fixed sign-in popup XML. getCmdNTCXX89Ui and
 * getCmdNTC read ControlInfo from the app and return NO_CMD when it is null. getCmdNTCUi depends
 * only on the UI type. NCPContentMake serializes a popup tree and returns it with an "X" prefix.
 */
package com.obmelio.obmelioRemote.econtrol;

import android.util.Xml;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.model.ControlInfo;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * ISCPCmdSelectorクラスは、モデル種別やUIタイプに応じたコマンドの選択を行います。
 *
 */
public final class ISCPCmdSelector
{
    /**
     * コンストラクト
     */
    private ISCPCmdSelector()
    {
        // 何もしない
    }

    /**
     * 値をCheck
     *
     * @param uitype
     * @return boolean
     */
    private static boolean uiEqual(final String uitype)
    {
        // Returns true only for "1" or "5"; null, empty and every other value give false.
        if (!StringUtility.isNullOrEmpty(uitype))
        {
            if (uitype.equals("1") || uitype.equals("5"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sentinel returned when no NTC command applies.
     */
    public static final int NO_CMD = -1;

    /**
     * xx8/xx9モデル用のコマンドを取得する
     *
     * @param uitype
     */
    public static final int getCmdNTCXX89Ui(final String uitype)
    {
        // "xx8" always gives DISPLAY. "xx9" gives DISPLAY for uitype "1" or "5" and LIST
        // otherwise, for example "3". Any other model type, or a missing ControlInfo, returns
        // NO_CMD.
        int command = NO_CMD;
        final App app = AppUtility.getApp();
        final ControlInfo cinfo = app.getControlInfo();

        if (null == cinfo)
        {
            Logger.e("ISCPCmdSelector", "getCmdNTC() mControlInfo is null");
        } else
        {
            final String modelType = cinfo.getModelType();

            if (modelType.equals("xx8"))
            {
                // xx8用
                command = ISCPFactory.ECON_MSG_NTC_DISPLAY;
            } else if (modelType.equals("xx9"))
            {
                // xx9用
                if (uiEqual(uitype))
                {
                    // uitype = "1" or "5"
                    command = ISCPFactory.ECON_MSG_NTC_DISPLAY;
                } else
                {
                    // 上記以外のuitype
                    command = ISCPFactory.ECON_MSG_NTC_LIST;
                }
            }
        }
        return command;
    }

    /**
     * UIタイプに応じたコマンドを取得する
     *
     * @param uitype
     * @return コマンド
     */
    public static final int getCmdNTCUi(final String uitype)
    {
        // Does not read ControlInfo, so it never returns NO_CMD; "5" gives DISPLAY and null gives
        // LIST.
        int command = NO_CMD;

        if (uiEqual(uitype))
        {
            // uitype = "1" or "5"
            command = ISCPFactory.ECON_MSG_NTC_DISPLAY;
        } else
        {
            // 上記以外のuitype
            command = ISCPFactory.ECON_MSG_NTC_LIST;
        }

        return command;
    }

    /**
     * NTC用のコマンドを取得する
     */
    public static final int getCmdNTC()
    {
        int command = NO_CMD;
        final App app = AppUtility.getApp();
        final ControlInfo cinfo = app.getControlInfo();

        if (null == cinfo)
        {
            Logger.e("ISCPCmdSelector", "getCmdNTC() mControlInfo is null");
        } else
        {
            final String modelType = cinfo.getModelType();

            // The comparison is written so that a null model type falls through to LIST. Unlike
            // getCmdNTCXX89Ui, every model other than "xx8" gets LIST, not NO_CMD.
            if ("xx8".equals(modelType))
            {
                // xx8用
                command = ISCPFactory.ECON_MSG_NTC_DISPLAY;
            } else
            {
                // xx8以外
                command = ISCPFactory.ECON_MSG_NTC_LIST;
            }
        }
        return command;
    }

    /**
     * Pandoraサインイン用のポップアップxmlを生成し、先頭に"X"を付けて返すメソッド
     *
     * @return "X" + 生成したxml
     */
    public static final String NCPContentMake()
    {
        // The serializer writes into this buffer, which is read at the end no matter whether
        // serialization finished.
        final StringWriter writer = new StringWriter();
        final XmlSerializer xmlSer = Xml.newSerializer();

        try
        {
            xmlSer.setOutput(writer);
            // The root popup element carries title, alignment, a custom type, time "0" and the
            // resource URI that child URIs extend.
            xmlSer.startTag(null, "popup");
            xmlSer.attribute(null, "title", "Pandora Sign In");
            xmlSer.attribute(null, "align", "center");
            xmlSer.attribute(null, "type", "custom");
            xmlSer.attribute(null, "time", "0");
            xmlSer.attribute(null, "uri", "resource:///popup");

            xmlSer.startTag(null, "label");
            xmlSer.attribute(null, "title", "");
            xmlSer.attribute(null, "align", "center");
            xmlSer.attribute(null, "total", "1");
            xmlSer.attribute(null, "uri", "resource:///popup/label:0");

            // Across the popup, "order" numbers each line and button in document order from 0 to
            // 4, while button "index" runs 0 to 2 across both button groups.
            xmlSer.startTag(null, "line");
            xmlSer.attribute(null, "text",
                    "             Welcome to Pandora!  With Pandora you can listen to ra"
                            + "dio that is personalized to your tastes.");
            xmlSer.attribute(null, "align", "left");
            xmlSer.attribute(null, "uri", "resource:///popup/label:0/line:0");
            xmlSer.attribute(null, "order", "0");
            xmlSer.endTag(null, "line");

            xmlSer.endTag(null, "label");

            xmlSer.startTag(null, "buttongroup");
            xmlSer.attribute(null, "title", "");
            xmlSer.attribute(null, "align", "center");
            xmlSer.attribute(null, "total", "1");
            xmlSer.attribute(null, "uri", "resource:///popup/buttongroup:0");

            xmlSer.startTag(null, "button");
            xmlSer.attribute(null, "text", "I have a Pandora Account");
            xmlSer.attribute(null, "align", "center");
            xmlSer.attribute(null, "uri", "resource:///popup/buttongroup:0/button:0");
            xmlSer.attribute(null, "selected", "false");
            xmlSer.attribute(null, "index", "0");
            xmlSer.attribute(null, "order", "1");
            xmlSer.endTag(null, "button");

            xmlSer.endTag(null, "buttongroup");

            xmlSer.startTag(null, "label");
            xmlSer.attribute(null, "title", "");
            xmlSer.attribute(null, "align", "center");
            xmlSer.attribute(null, "total", "1");
            xmlSer.attribute(null, "uri", "resource:///popup/label:1");

            xmlSer.startTag(null, "line");
            // The literal token ACTIVATION_CODE stays in the text as it is; this method does not
            // replace it.
            xmlSer.attribute(null, "text",
                    "Please go to http://www.pandora.com/obmelio and follow the"
                            + " instructions there to create a new account.   Your activat"
                            + "ion code is:ACTIVATION_CODE");
            xmlSer.attribute(null, "align", "left");
            xmlSer.attribute(null, "uri", "resource:///popup/label:1/line:0");
            xmlSer.attribute(null, "order", "2");
            xmlSer.endTag(null, "line");

            xmlSer.endTag(null, "label");

            xmlSer.startTag(null, "buttongroup");
            xmlSer.attribute(null, "title", "");
            xmlSer.attribute(null, "align", "center");
            // The second group declares total "2" to match its two buttons, while the first group
            // and both labels declare "1".
            xmlSer.attribute(null, "total", "2");
            xmlSer.attribute(null, "uri", "resource:///popup/buttongroup:1");

            xmlSer.startTag(null, "button");
            xmlSer.attribute(null, "text", "I'm new to Pandora");
            xmlSer.attribute(null, "align", "center");
            xmlSer.attribute(null, "uri", "resource:///popup/buttongroup:1/button:0");
            xmlSer.attribute(null, "selected", "false");
            xmlSer.attribute(null, "index", "1");
            xmlSer.attribute(null, "order", "3");
            xmlSer.endTag(null, "button");

            xmlSer.startTag(null, "button");
            xmlSer.attribute(null, "text", "Back");
            xmlSer.attribute(null, "align", "center");
            xmlSer.attribute(null, "uri", "resource:///popup/buttongroup:1/button:1");
            xmlSer.attribute(null, "selected", "false");
            xmlSer.attribute(null, "index", "2");
            xmlSer.attribute(null, "order", "4");
            xmlSer.endTag(null, "button");

            xmlSer.endTag(null, "buttongroup");

            xmlSer.endTag(null, "popup");
            // endDocument closes any open tags and flushes the output into the StringWriter.
            xmlSer.endDocument();

        } catch (final IllegalArgumentException e)
        {
            // After any of these exceptions the method still returns "X" followed by whatever was
            // written so far, which may be partial or empty.
            e.printStackTrace();
        } catch (final IllegalStateException e)
        {
            e.printStackTrace();
        } catch (final IOException e)
        {
            e.printStackTrace();
        }
        // The result is always prefixed with "X", for example "X<popup ...>...</popup>" on
        // success.
        return "X" + writer.toString();
    }
}
