/*
 * Builds an Android popup form from an XML description and sends the filled-in form back over the
 * app socket. A pull-parser walk reads each start tag's attributes into pending info objects and
 * lists, then builds views when the matching end tag arrives, stacking them into a scrolling
 * column under a vertical root. Prefilled input values are blanked in a kept copy of the XML. When
 * a button is clicked, the shared listener writes each edited text into those empty value
 * attributes in document order, marks the clicked button's selected attribute true, and sends the
 * result as an NCP or POP packet. After sending, it disables the whole form and, for POP,
 * dismisses the hosting activity's dialog.
 */
package com.obmelio.obmelioRemote.model;

import android.content.Context;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.view.activity.MusicActivity2012;
import com.obmelio.obmelioRemote.view.activity.UsbActivity2012;
import com.obmelio.obmelioRemote.view.widget.CustomButton;

import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance serves one popup: parsing runs inside the constructor, and the button and text-box
 * counters and the edit list only grow, so a new XML needs a new instance.
 */
public final class DeviceDescriptionFromPOP {

	private final String mClassName = getClass().getSimpleName();
	/**
	 * Together with mlistItem, forms the front of every packet payload, which is mUiType +
	 * mlistItem + "0" + XML; the constructor replaces both defaults.
	 */
	private String mUiType = "0";
	private String mlistItem = "00";
	private String mModel = "";
	private String mDestination = "";
	private String mFirmwareVersion = "";

	/**
	 * Cleared by the constructor; the getters hand out these same list objects, so callers share
	 * them with this instance.
	 */
	private final ArrayList<SelectorInfo> mSelectorList = new ArrayList<SelectorInfo>();
	private final ArrayList<ZoneInfo> mZoneList = new ArrayList<ZoneInfo>();
	private final ArrayList<NetServiceInfo> mNetServiceList = new ArrayList<NetServiceInfo>();
	private final ArrayList<PresetInfo> mPresetList = new ArrayList<PresetInfo>();
	private final ArrayList<FunctionInfo> mFunctionList = new ArrayList<FunctionInfo>();

	/**
	 * A single object reused for every label; each label start tag overwrites all four of its
	 * fields.
	 */
	private final LabelXmlInfo labelXmlInfo = new LabelXmlInfo();
	/**
	 * Collects line entries between a label's start and end tag; the label end branch turns them
	 * into views and clears the list.
	 */
	private final List<LineXmlInfo> lineList = new ArrayList<LineXmlInfo>();
	/**
	 * The pending info objects below are filled on start tags and read on end tags; a non-null
	 * group info means the parser is inside that group.
	 */
	private TextBoxXmlInfo textBoxXmlInfo = null;
	private InputXmlInfo inputXmlInfo = null;
	private TextBoxGroupXmlInfo textBoxGroupXmlInfo = null;
	private ButtonGroupXmlInfo buttonGroupXmlInfo = null;
	private ButtonXmlInfo buttonXmlInfo = null;
	private ListBoxGroupXmlInfo listBoxGroupXmlInfo = null;
	/**
	 * Starts non-null, unlike the other pending infos, and is replaced by every listbox start tag.
	 */
	private ListBoxXmlInfo listBoxXmlInfo = new ListBoxXmlInfo();
	/**
	 * Children collected while inside a group; each group end branch builds its views from the
	 * list and then clears it.
	 */
	private final List<TextBoxXmlInfo> textBoxList = new ArrayList<TextBoxXmlInfo>();
	private final List<InputXmlInfo> inputList = new ArrayList<InputXmlInfo>();
	private final List<ButtonXmlInfo> buttonList = new ArrayList<ButtonXmlInfo>();
	private final List<ListBoxXmlInfo> listBoxList = new ArrayList<ListBoxXmlInfo>();

	private Context context = null;
	/**
	 * Running count of shown buttons; each button's tag is its count value, which the click
	 * handler uses to pick which selected="false" occurrence to flip.
	 */
	private int btnNoGroupCount = 0;
	private String popupTitle = "";
	private String popupType = "";
	/**
	 * Stays "0" when no popup tag carries a time attribute.
	 */
	private String popupTime = "0";
	private PopXmlInfo popupXmlInfo = new PopXmlInfo();

	/**
	 * The root holds label titles directly and, once the popup end tag is seen, the scroll view
	 * that wraps mRootScrolLayout, where every other block goes.
	 */
	private LinearLayout root_LinearLayout = null;
	private LinearLayout mRootScrolLayout = null;
	private ScrollView mScroll = null;
	private LinearLayout label_LLayout = null;
	private LinearLayout btnGroup_LLayout = null;
	private LinearLayout buttton_LLayout = null;
	private LinearLayout textBoxGroup_LLayout = null;
	private LinearLayout textBox_LLayout = null;
	private LinearLayout listBoxGroup_LLayout = null;
	private LinearLayout table_layout = null;
	/**
	 * Spacer row that each block branch moves to the bottom of the scroll layout just before
	 * adding its own block.
	 */
	private LinearLayout bank_LinearLayout = null;
	private TextView bankTextView = null;

	private String mReceiveType = "";
	private String mSendType = "";
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Working copy of the XML: blanked during parsing, then filled with user input and sent on
	 * click.
	 */
	private String mXmlData = "";
	/**
	 * Only tested for being above zero in the click handler; it counts text boxes and group
	 * entries, not individual inputs.
	 */
	private int textBoxCount = 0;
	private final List<EditText> textBoxEditList = new ArrayList<EditText>();

	// UTF-8 " · " separator, shown as a line break in label texts
	static final byte[] newLine = { (byte) 0x20, (byte) 0xc2, (byte) 0xb7,
			(byte) 0x20 };

	/**
	 * Callers with receiveType "USB" or "NET" must pass a UsbActivity2012 or MusicActivity2012 as
	 * context, because the click handler casts to it.
	 */
	public DeviceDescriptionFromPOP(int width, int height, String type,
			String uiType, String listType, String xmlData, Context context,
			String receiveType) {
		mWidth = width;
		mHeight = height;
		mSendType = type;
		mUiType = uiType;
		mlistItem = listType;
		mReceiveType = receiveType;
		this.context = context;
		// The layouts must exist before parseXML runs, because parsing adds views to them as end
		// tags arrive.
		initAllList();

		root_LinearLayout = new LinearLayout(context);
		root_LinearLayout.setOrientation(LinearLayout.VERTICAL);

		mRootScrolLayout = new LinearLayout(context);
		mRootScrolLayout.setOrientation(LinearLayout.VERTICAL);

		mScroll = new ScrollView(context);
		// The scroll area is given half the passed height; its width fills the parent.
		mScroll.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, mHeight / 2));

		bankTextView = new TextView(context);
		bank_LinearLayout = new LinearLayout(context);
		bank_LinearLayout.addView(bankTextView);
		parseXML(xmlData);
	}

	/**
	 * Empties the five device info lists.
	 */
	private final void initAllList() {
		mSelectorList.clear();
		mZoneList.clear();
		mNetServiceList.clear();
		mPresetList.clear();
		mFunctionList.clear();
	}

	private final boolean parseXML(String xmlData) {
		mXmlData = xmlData;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Decoded once per parse; it is used as the pattern in replaceAll, which works because
			// the separator holds no regex metacharacters.
			String linestr = new String(newLine, 0, newLine.length, "UTF8");
			parser.setInput(new StringReader(xmlData));
			int eventType = parser.getEventType();
			String tagName = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Only the popup tag and the listed element tags record attributes; any other
					// tag is passed over, though tags nested inside it are still visited.
					if (tagName.equalsIgnoreCase("popup")) {
						parseTag(parser);
					} else if (tagName.equalsIgnoreCase("label")
							|| tagName.equalsIgnoreCase("line")
							|| tagName.equalsIgnoreCase("textboxgroup")
							|| tagName.equalsIgnoreCase("textbox")
							|| tagName.equalsIgnoreCase("input")
							|| tagName.equalsIgnoreCase("listbox")
							|| tagName.equalsIgnoreCase("listboxgroup")
							|| tagName.equalsIgnoreCase("button")
							|| tagName.equalsIgnoreCase("buttongroup")) {
						parseTag(parser);
					}
					break;
				// Views are built on end tags because, by then, the children of a label, group or
				// text box have all been collected.
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equalsIgnoreCase("label")) {
						label_LLayout = new LinearLayout(context);
						label_LLayout.setOrientation(LinearLayout.VERTICAL);
						// The title goes straight into the root, not the scroll layout, so it sits
						// above the scroll view, which is only added to the root at the popup end
						// tag.
						if (labelXmlInfo != null
								&& !labelXmlInfo.getmTitle().equals("")) {
							TextView tv0 = new TextView(context);
							if (!labelXmlInfo.getmTitle().equals("")
									&& labelXmlInfo.getmTitle().contains(
											linestr)) {
								// For example, a title "A · B" is shown as "A" and "B" on two
								// lines.
								tv0.setText(labelXmlInfo.getmTitle()
										.replaceAll(linestr, "\n"));
							} else {
								tv0.setText(labelXmlInfo.getmTitle());
							}
							root_LinearLayout.addView(tv0);
						}
						if (lineList.size() > 0) {
							for (int i = 0; i < lineList.size(); i++) {
								TextView textview = new TextView(context);
								if (!lineList.get(i).getmText().toString()
										.equals("")
										&& lineList.get(i).getmText()
												.toString().contains(linestr)) {
									textview.setText(lineList.get(i).getmText()
											.toString()
											.replaceAll(linestr, "\n"));
								} else {
									textview.setText(lineList.get(i).getmText()
											.toString());
								}
								label_LLayout.addView(textview);
							}
						}

						if (label_LLayout != null) {
							mRootScrolLayout.addView(label_LLayout);
						}
						// Cleared so the next label starts with no lines left over.
						if (lineList != null) {
							lineList.clear();
						}
					} else if (tagName.equalsIgnoreCase("buttongroup")) {
						if (buttonGroupXmlInfo != null) {
							btnGroup_LLayout = new LinearLayout(context);
							btnGroup_LLayout
									.setOrientation(LinearLayout.VERTICAL);
							btnGroup_LLayout.setGravity(Gravity.CENTER);
							if (!buttonGroupXmlInfo.getmTitle().equals("")) {
								TextView tv0 = new TextView(context);
								tv0.setText(buttonGroupXmlInfo.getmTitle());
								btnGroup_LLayout.addView(tv0);
							}
							if (buttonList.size() > 0) {
								for (int i = 0; i < buttonList.size(); i++) {
									CustomButton button = new CustomButton(context);
									// Entries with empty text get no button and consume no tag;
									// for example, three buttons with an empty second text get
									// tags 0 and 1.
									if (!buttonList.get(i).getmText().equals("")) {
										button.setText(buttonList.get(i)
												.getmText());
										button.setTag(btnNoGroupCount);
										button.setBackgroundResource(R.drawable.button_selector);
										button.setOnClickListener(mBtnOnClickListener);
										btnGroup_LLayout.addView(button);
										TextView tvBank = new TextView(context);
										btnGroup_LLayout.addView(tvBank);
										btnNoGroupCount++;
									}

								}
							}
							if (btnGroup_LLayout != null) {
								btnGroup_LLayout.setGravity(Gravity.CENTER);
								// The spacer is removed before it is added because adding a view
								// that already has a parent throws IllegalStateException; this
								// moves it below the earlier blocks.
								mRootScrolLayout.removeView(bank_LinearLayout);
								mRootScrolLayout.addView(bank_LinearLayout);
								mRootScrolLayout.addView(btnGroup_LLayout);
							}
							buttonList.clear();
							// Reset so that later button end tags outside any group take the
							// standalone branch.
							buttonGroupXmlInfo = null;
						}

					} else if (tagName.equalsIgnoreCase("button")) {
						// Buttons inside a group are skipped here because the buttongroup end
						// branch builds them from buttonList.
						if (buttonGroupXmlInfo == null) {
							if (buttonXmlInfo != null) {
								buttton_LLayout = new LinearLayout(context);
								buttton_LLayout
										.setOrientation(LinearLayout.VERTICAL);
								TextView tv0 = new TextView(context);
								tv0.setText(buttonXmlInfo.getmTitle());
								buttton_LLayout.addView(tv0);
								CustomButton button = new CustomButton(context);
								button.setBackgroundResource(R.drawable.button_selector);
								button.setText(buttonXmlInfo.getmText());
								button.setTag(btnNoGroupCount);
								button.setOnClickListener(mBtnOnClickListener);
								buttton_LLayout.addView(button);
								btnNoGroupCount++;
							}
							mRootScrolLayout.addView(buttton_LLayout);
						}
					} else if (tagName.equalsIgnoreCase("textboxgroup")) {
						if (textBoxGroupXmlInfo != null) {
							textBoxGroup_LLayout = new LinearLayout(context);
							textBoxGroup_LLayout
									.setOrientation(LinearLayout.VERTICAL);
							// Each entry shows its text as a label above an EditText; the
							// EditTexts join textBoxEditList in document order, which the click
							// handler relies on.
							for (int i = 0; i < textBoxList.size(); i++) {
								TextView tvName = new TextView(context);
								tvName.setText(textBoxList.get(i).getmText());
								textBoxGroup_LLayout.addView(tvName);
								EditText editText = new EditText(context);
								editText.setBackgroundResource(R.drawable.edittext_selector);

								String editTextContent = textBoxList.get(i)
										.getmValue();
								if (!editTextContent.equals("")) {

									editText.setText(editTextContent);
									// Blanks the prefilled value in the kept XML. The click
									// handler can then write the edited text into the first
									// empty value="" left.
									mXmlData = replaceValue(mXmlData,
											"value=\"" + escapeXml(editTextContent) + "\"",
											"value=\"\"");
								}
								editText.setTag(textBoxCount);
								textBoxEditList.add(editText);
								textBoxGroup_LLayout.addView(editText);
								textBoxCount++;
							}
							mRootScrolLayout.removeView(bank_LinearLayout);
							mRootScrolLayout.addView(bank_LinearLayout);
							mRootScrolLayout.addView(textBoxGroup_LLayout);
							textBoxList.clear();
							textBoxGroupXmlInfo = null;
						}
					} else if (tagName.equalsIgnoreCase("textbox")) {
						// Text boxes inside a group are built by the textboxgroup end branch
						// instead.
						if (textBoxGroupXmlInfo == null) {
							textBox_LLayout = new LinearLayout(context);
							textBox_LLayout
									.setOrientation(LinearLayout.VERTICAL);
							if (textBoxXmlInfo != null) {
								if (!textBoxXmlInfo.getmTitle().equals("")) {
									TextView tv0 = new TextView(context);
									tv0.setText(textBoxXmlInfo.getmTitle());
									tv0.setGravity(Gravity.CENTER);
									textBox_LLayout.addView(tv0);
								}
								// Input children, when present, replace the text box's own value
								// field; without them, one EditText shows the text box's value.
								if (inputList.size() > 0) {
									for (int i = 0; i < inputList.size(); i++) {
										TextView tvName = new TextView(context);
										tvName.setText(inputList.get(i)
												.getmText());
										textBox_LLayout.addView(tvName);
										EditText et = new EditText(context);
										if (!inputList.get(i).getmValue()
												.equals("")) {
											et.setText(inputList.get(i)
													.getmValue());
											mXmlData = replaceValue(mXmlData, "value=\""
													+ escapeXml(inputList.get(i).getmValue()) + "\"", "value=\"\"");
										}
										textBoxEditList.add(et);
										textBox_LLayout.addView(et);
									}
								} else {
									EditText et = new EditText(context);
									if (!textBoxXmlInfo.getmValue().equals("")) {
										et.setText(textBoxXmlInfo.getmValue());
										mXmlData = replaceValue(mXmlData, "value=\""
												+ escapeXml(textBoxXmlInfo.getmValue()) + "\"", "value=\"\"");
									}
									textBoxEditList.add(et);
									textBox_LLayout.addView(et);
								}
								// Counted once per text box, whatever the number of inputs it
								// held.
								textBoxCount++;
								mRootScrolLayout.removeView(bank_LinearLayout);
								mRootScrolLayout.addView(bank_LinearLayout);
								mRootScrolLayout.addView(textBox_LLayout);
								// Inputs are consumed only here, so they belong to the text box
								// whose end tag comes next.
								inputList.clear();
							}
						}
					} else if (tagName.equalsIgnoreCase("listboxgroup")) {
						if (listBoxGroupXmlInfo != null) {
							listBoxGroup_LLayout = new LinearLayout(context);
							// The field is typed as LinearLayout, which holds a TableLayout
							// because TableLayout extends LinearLayout.
							table_layout = new TableLayout(context);
							for (int i = 0; i < listBoxList.size(); i++) {
								TableRow row = new TableRow(context);
								TextView tv = new TextView(context);
								CheckBox cb = new CheckBox(context);
								// Entries with empty text get no row. ListBoxParser fills this
								// text from the total attribute.
								if (!listBoxList.get(i).getmText().equals("")) {
									tv.setText(listBoxList.get(i).getmText());
									row.addView(tv);
									// Check box states are not stored anywhere; each row pairs a
									// label with an unlinked CheckBox.
									row.addView(cb);
									table_layout.addView(row);
								}
							}
							if (listBoxGroup_LLayout != null) {
								listBoxGroup_LLayout.addView(table_layout);
								listBoxGroup_LLayout.setGravity(Gravity.CENTER);
								mRootScrolLayout.removeView(bank_LinearLayout);
								mRootScrolLayout.addView(bank_LinearLayout);
								mRootScrolLayout.addView(listBoxGroup_LLayout);
							}
							listBoxList.clear();
							listBoxGroupXmlInfo = null;
						}
					} else if (tagName.equalsIgnoreCase("listbox")) {
						if (listBoxGroupXmlInfo == null) {
							// Builds a one-row table for a standalone list box, with the optional
							// title centred above it.
							if (listBoxXmlInfo != null) {
								listBoxGroup_LLayout = new LinearLayout(context);
								listBoxGroup_LLayout
										.setOrientation(LinearLayout.VERTICAL);
								table_layout = new TableLayout(context);
								if (!listBoxXmlInfo.getmTitle().equals("")) {
									TextView tv0 = new TextView(context);
									tv0.setText(listBoxXmlInfo.getmTitle());
									tv0.setGravity(Gravity.CENTER);
									listBoxGroup_LLayout.addView(tv0);
								}
								TableRow row = new TableRow(context);
								TextView tv = new TextView(context);
								CheckBox cb = new CheckBox(context);
								tv.setText(listBoxXmlInfo.getmText());
								row.addView(tv);
								row.addView(cb);
								table_layout.addView(row);
								mRootScrolLayout.removeView(bank_LinearLayout);
								mRootScrolLayout.addView(bank_LinearLayout);
								listBoxGroup_LLayout.addView(table_layout);
								mRootScrolLayout.addView(listBoxGroup_LLayout);
							}
						}
					} else if (tagName.equalsIgnoreCase("popup")) {
						// The scroll column is attached only here; if parsing stops before the
						// popup end tag, the root holds only label titles.
						mScroll.addView(mRootScrolLayout);
						root_LinearLayout.addView(mScroll);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.v(mClassName, e);
		} catch (IOException e) {
			Logger.v(mClassName, e);
		}

		// Always returns true, even after an error; the constructor ignores the result.
		return true;
	}

	/**
	 * Routes a start tag to the attribute reader for that element; names are matched without
	 * regard to case.
	 */
	private void parseTag(XmlPullParser parser) {
		String tagName = parser.getName();
		if (tagName.equalsIgnoreCase("popup")) {
			PopupParser(parser);
		} else if (tagName.equalsIgnoreCase("label")) {
			LabelParser(parser);
		} else if (tagName.equalsIgnoreCase("line")) {
			LineParser(parser);
		} else if (tagName.equalsIgnoreCase("buttongroup")) {
			ButtonGroupParser(parser);
		} else if (tagName.equalsIgnoreCase("button")) {
			ButtonParser(parser);
		} else if (tagName.equalsIgnoreCase("textboxgroup")) {
			TextBoxGroupParser(parser);
		} else if (tagName.equalsIgnoreCase("textbox")) {
			TextBoxParser(parser);
		} else if (tagName.equalsIgnoreCase("input")) {
			InputParser(parser);
		} else if (tagName.equalsIgnoreCase("listboxgroup")) {
			ListBoxGroupParser(parser);
		} else if (tagName.equalsIgnoreCase("listbox")) {
			ListBoxParser(parser);
		}
	}

	/**
	 * Reads title, align and total; uri is always stored as "" because no attribute sets it here.
	 */
	private void TextBoxGroupParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();
		String title = "";
		String align = "";
		String total = "";
		String uri = "";
		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("title")) {
				title = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("total")) {
				total = parser.getAttributeValue(j);
			}
		}
		textBoxGroupXmlInfo = new TextBoxGroupXmlInfo();
		textBoxGroupXmlInfo.setmTitle(title);
		textBoxGroupXmlInfo.setmAlign(align);
		textBoxGroupXmlInfo.setmTotal(total);
		textBoxGroupXmlInfo.setmUri(uri);
	}

	/**
	 * The info is always kept in textBoxXmlInfo for the end branch; inside a group it is also
	 * appended to textBoxList.
	 */
	private void TextBoxParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();
		String title = "";
		String text = "";
		String align = "";
		String uri = "";
		String value = "";
		String type = "";
		String order = "";

		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("text")) {
				text = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("value")) {
				value = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("type")) {
				type = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("order")) {
				order = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("title")) {
				title = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			}

		}
		if (textBoxGroupXmlInfo == null) {
			textBoxXmlInfo = new TextBoxXmlInfo();
			textBoxXmlInfo.setmAlign(align);
			textBoxXmlInfo.setmOrder(order);
			textBoxXmlInfo.setmText(text);
			textBoxXmlInfo.setmType(type);
			textBoxXmlInfo.setmUri(uri);
			textBoxXmlInfo.setmValue(value);
			textBoxXmlInfo.setmTitle(title);
		} else {
			textBoxXmlInfo = new TextBoxXmlInfo();
			textBoxXmlInfo.setmAlign(align);
			textBoxXmlInfo.setmOrder(order);
			textBoxXmlInfo.setmText(text);
			textBoxXmlInfo.setmType(type);
			textBoxXmlInfo.setmUri(uri);
			textBoxXmlInfo.setmValue(value);
			textBoxXmlInfo.setmTitle(title);

			textBoxList.add(textBoxXmlInfo);
		}
	}

	/**
	 * Every input is appended to inputList, which the next textbox end branch consumes and clears.
	 */
	private void InputParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();
		String text = "";
		String align = "";
		String uri = "";
		String value = "";
		String type = "";

		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("text")) {
				text = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("value")) {
				value = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("type")) {
				type = parser.getAttributeValue(j);
			}
		}
		inputXmlInfo = new InputXmlInfo();
		inputXmlInfo.setmAlign(align);
		inputXmlInfo.setmText(text);
		inputXmlInfo.setmType(type);
		inputXmlInfo.setmUri(uri);
		inputXmlInfo.setmValue(value);
		inputList.add(inputXmlInfo);
	}

	private void ListBoxGroupParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();
		String title = "";
		String align = "";
		String total = "";
		String uri = "";
		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("title")) {
				title = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("total")) {
				total = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			}
		}
		listBoxGroupXmlInfo = new ListBoxGroupXmlInfo();
		listBoxGroupXmlInfo.setmTitle(title);
		listBoxGroupXmlInfo.setmAlign(align);
		listBoxGroupXmlInfo.setmTotal(total);
		listBoxGroupXmlInfo.setmUri(uri);
	}

	/**
	 * The total attribute is stored as the entry's text, and that text is what the rows display.
	 */
	private void ListBoxParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();
		String title = "";
		String align = "";
		String text = "";
		String uri = "";

		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("title")) {
				title = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("total")) {
				text = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			}
		}
		// Always replaces the pending list box; it joins the group list only while a listboxgroup
		// is open.
		listBoxXmlInfo = new ListBoxXmlInfo(title, align, text, uri);
		if (listBoxGroupXmlInfo != null) {
			listBoxList.add(listBoxXmlInfo);
		}
	}

	/**
	 * Attributes a label lacks are reset to "", so no value carries over from an earlier label.
	 */
	private void LabelParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();
		String title = "";
		String align = "";
		String total = "";
		String uri = "";

		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("title")) {
				title = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("total")) {
				total = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			}
		}
		labelXmlInfo.setmTitle(title);
		labelXmlInfo.setmAlign(align);
		labelXmlInfo.setmTotal(total);
		labelXmlInfo.setmUri(uri);
	}

	/**
	 * Appends one line entry per tag; lines stay pending until the next label end tag.
	 */
	private void LineParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();

		String align = "";
		String uri = "";
		String lineText = "";

		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("text")) {
				lineText = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			}
		}

		lineList.add(new LineXmlInfo(lineText, align, uri));
	}

	public String getPopupTitle() {
		return popupTitle;
	}

	public String getPopupType() {
		return popupType;
	}

	public String getPopupTime() {
		return popupTime;
	}

	/**
	 * Title and time are written straight to the fields the getters return; a later popup tag
	 * without a time keeps the earlier time.
	 */
	private void PopupParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();
		String align = "";
		String uri = "";

		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("title")) {
				popupTitle = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("time")) {
				popupTime = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			}
		}

		popupXmlInfo.setmAlign(align);
		popupXmlInfo.setmTime(popupTime);
		popupXmlInfo.setmTitle(popupTitle);
		popupXmlInfo.setmType(popupType);
		popupXmlInfo.setmUri(uri);
	}

	/**
	 * Opening a button group sets buttonGroupXmlInfo, which routes the following buttons into
	 * buttonList.
	 */
	private void ButtonGroupParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();
		String uri = "";
		String total = "";
		String title = "";
		String align = "";
		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("title")) {
				title = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("total")) {
				total = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			}
		}
		buttonGroupXmlInfo = new ButtonGroupXmlInfo();
		buttonGroupXmlInfo.setmTitle(title);
		buttonGroupXmlInfo.setmAlign(align);
		buttonGroupXmlInfo.setmTotal(total);
		buttonGroupXmlInfo.setmUri(uri);

	}

	/**
	 * Inside a group the button joins buttonList; outside, it is only held in buttonXmlInfo for
	 * the button end branch.
	 */
	private void ButtonParser(XmlPullParser parser) {
		int num = parser.getAttributeCount();
		String title = "";
		String text = "";
		String align = "";
		String selected = "";
		String uri = "";
		String order = "";
		String index = "";

		for (int j = 0; j < num; j++) {
			String an = parser.getAttributeName(j);
			if (an.equalsIgnoreCase("text")) {
				text = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("align")) {
				align = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("selected")) {
				selected = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("uri")) {
				uri = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("index")) {
				index = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("order")) {
				order = parser.getAttributeValue(j);
			} else if (an.equalsIgnoreCase("title")) {
				title = parser.getAttributeValue(j);
			}
		}
		if (buttonGroupXmlInfo != null) {
			buttonXmlInfo = new ButtonXmlInfo();
			buttonXmlInfo.setmAlign(align);
			buttonXmlInfo.setmIndex(index);
			buttonXmlInfo.setmOrder(order);
			buttonXmlInfo.setmSelected(selected);
			buttonXmlInfo.setmText(text);
			buttonXmlInfo.setmUri(uri);
			buttonXmlInfo.setmTitle(title);
			buttonList.add(buttonXmlInfo);
		} else {
			buttonXmlInfo = new ButtonXmlInfo();
			buttonXmlInfo.setmAlign(align);
			buttonXmlInfo.setmIndex(index);
			buttonXmlInfo.setmOrder(order);
			buttonXmlInfo.setmSelected(selected);
			buttonXmlInfo.setmText(text);
			buttonXmlInfo.setmUri(uri);
			buttonXmlInfo.setmTitle(title);
		}
	}

	/**
	 * Shared by every button in the form; the clicked view's tag tells which button it was.
	 */
	private OnClickListener mBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ByteBuffer buf = null;
			if (textBoxCount > 0) {
				// Each EditText, in document order, fills the first empty value attribute left in
				// mXmlData. The views and the attributes must therefore stay in document order.
				for (int i = 0; i < textBoxEditList.size(); i++) {
					EditText editText = textBoxEditList.get(i);
					// A blank field writes a single space so that attribute no longer matches
					// value="" and the next EditText moves on to the next empty attribute. For
					// example, with two fields and the first left blank, the first value=""
					// becomes value=" " and the second takes the second field's text.
					if (editText.getText().toString().trim().equals("")) {
						mXmlData = replace(mXmlData, 0, "value=\"\"",
								"value=\" \"");
					} else {
						mXmlData = replace(mXmlData, 0, "value=\"\"",
								"value=\"" + escapeXml(editText.getText().toString())
										+ "\"");
					}
				}
			}
			if (btnNoGroupCount > 0) {

				for (int i = 0; i < btnNoGroupCount; i++) {
					// The Integer tag is compared as a string. For example, tag 2 sets the third
					// selected="false" occurrence (index 2) to true, which assumes the earlier
					// buttons still read false.
					if (v.getTag().toString().equals(String.valueOf(i))) {
						mXmlData = replace(mXmlData, i, "selected=\"false\"",
								"selected=\"true\"");
					}
				}
			}
			// NCP sends the whole working XML; otherwise the packet type is POP and any prolog
			// before the popup element is dropped.
			if (mSendType.equals("NCP")) {
				buf = ISCPFactory.makeISCPPacket("NCP", mUiType
						+ mlistItem + "0" + mXmlData);
				AppUtility.getApp().writeSocket(buf);
			} else {
				buf = ISCPFactory.makeISCPPacket("POP", mUiType
						+ mlistItem + "0" + removeXml(mXmlData));
				AppUtility.getApp().writeSocket(buf);
			}
			// Disables every view in the tree, so the form cannot be edited or sent again.
			setViewEnable(root_LinearLayout, false);

			// The context is cast to the activity matching the receive type and throws
			// ClassCastException if it is another type; only a POP send dismisses the dialog.
			if (mReceiveType.equals("USB")) {

				UsbActivity2012 mUsbRoot = ((UsbActivity2012) context);
				if (mUsbRoot.mDialogCustomPopup != null
						&& mSendType.equals("POP")) {
					mUsbRoot.mDialogCustomPopup.dismiss();
				}
			} else if (mReceiveType.equals("NET")) {
				MusicActivity2012 mRoot = ((MusicActivity2012) context);

				if (mRoot.mDialogCustomPopup != null
						&& mSendType.equals("POP")) {
					mRoot.mDialogCustomPopup.dismiss();
				}
			}

		}

		// Walks the view tree depth first, applying the flag to each view and its children.
		private void setViewEnable(View v, boolean isEnable) {
			v.setEnabled(isEnable);
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					setViewEnable(g.getChildAt(i), isEnable);
				}
			}
		}
	};

	/**
	 * The ampersand is replaced first so later entities are not escaped twice. For example, "a<b"
	 * becomes "a&lt;b"; if the ampersand went last, it would become "a&amp;lt;b".
	 */
	private String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String removeXml(String mXml) {
		// Returns the text from the start of the popup element, which drops any prolog ahead
		// of the popup element. For example, "<?xml version=\"1.0\"?><popup title=\"A\">" becomes
		// "<popup title=\"A\">".
		int index = mXml.indexOf("<popup");
		String reStr = mXml.substring(index);
		return reStr;
	}

	public final String getModel() {
		return mModel;
	}

	public final String getDestination() {
		return mDestination;
	}

	public final String getFirmwareVersion() {
		return mFirmwareVersion;
	}

	public final ArrayList<SelectorInfo> getSelectorInfo() {
		return mSelectorList;
	}

	public final ArrayList<ZoneInfo> getZoneInfo() {
		return mZoneList;
	}

	public final ArrayList<NetServiceInfo> getNetServiceInfo() {
		return mNetServiceList;
	}

	public final ArrayList<FunctionInfo> getFunctionInfo() {
		return mFunctionList;
	}

	public final ArrayList<PresetInfo> getPresetInfo() {
		return mPresetList;
	}

	/**
	 * Holds the label titles and, once the popup end tag has been parsed, the scroll view with all
	 * other blocks.
	 */
	public LinearLayout getRoot_LinearLayout() {
		return root_LinearLayout;
	}

	/**
	 * Replaces only the first occurrence of before in source and returns source unchanged when
	 * there is none. The parser hands back attribute values unescaped, so before is first
	 * re-escaped to match the raw XML. For example, value="it's" becomes value="it&apos;s" before
	 * it is searched for.
	 */
	public String replaceValue(String source, String before, String after) {
		int len = source.length();
		if (before.contains("'")) {

			// Each escaping step splits on one character and rejoins with its entity. String.split
			// drops trailing empty pieces, so a delimiter at the very end would be lost; every
			// call in this class passes a before that ends with a quote.
			String[] str = before.split("'");
			String splStr = "";
			for (int i = 0; i < str.length; i++) {
				if (i == str.length - 1) {
					splStr += str[i];
				} else {
					if (splStr.equals("")) {
						splStr = str[i] + "&apos;";
					} else {
						splStr += str[i] + "&apos;";
					}
				}
			}
			before = splStr;
		}
		// For example, before = value="a<b" splits into value="a and b" and is rejoined as
		// value="a&lt;b".
		if (before.contains("<")) {

			String[] str = before.split("<");
			String splStr = "";
			for (int i = 0; i < str.length; i++) {
				if (i == str.length - 1) {
					splStr += str[i];
				} else {
					if (splStr.equals("")) {
						splStr = str[i] + "&lt;";
					} else {
						splStr += str[i] + "&lt;";
					}
				}
			}
			before = splStr;
		}
		if (before.contains(">")) {
			String[] str = before.split(">");
			String splStr = "";
			for (int i = 0; i < str.length; i++) {
				if (i == str.length - 1) {
					splStr += str[i];
				} else {
					if (splStr.equals("")) {
						splStr = str[i] + "&gt;";
					} else {
						splStr += str[i] + "&gt;";
					}
				}
			}
			before = splStr;
		}
		// Only an ampersand followed by a space is escaped. This leaves the &apos;, &lt; and &gt;
		// entities inserted by the earlier steps untouched.
		if (before.contains("& ")) {
			String[] str = before.split("& ");
			String splStr = "";
			for (int i = 0; i < str.length; i++) {
				if (i == str.length - 1) {
					splStr += str[i];
				} else {
					if (splStr.equals("")) {
						splStr = str[i] + "&amp; ";
					} else {
						splStr += str[i] + "&amp; ";
					}
				}
			}
			before = splStr;
		}
		// The regex "\\\\" matches one backslash, and the pieces are rejoined with one backslash
		// each.
		if (before.contains("\\")) {
			String[] str = before.split("\\\\");
			String splStr = "";
			for (int i = 0; i < str.length; i++) {
				if (i == str.length - 1) {
					splStr += str[i];
				} else {
					if (splStr.equals("")) {
						splStr = str[i] + "\\";
					} else {
						splStr += str[i] + "\\";
					}
				}
			}
			before = splStr;
		}

		// For example, source a value="x" b with before value="x" and after value="" gives a
		// value="" b.
		int beIndex = source.indexOf(before);
		int afIndex = beIndex + before.length();

		if (beIndex == -1) {
			return source;
		} else {
			return source.substring(0, beIndex) + after
					+ source.substring(afIndex, len);
		}
	}

	/**
	 * Replaces only the match at the zero-based index and returns the input unchanged when there
	 * are fewer matches. oldText is compiled as a regex, while newText is inserted as plain text.
	 */
	public String replace(String strings, int index, String oldText,
			String newText) {
		Matcher m = Pattern.compile(oldText).matcher(strings);
		int counter = 0;

		while (m.find()) {
			if (counter == index) {

				// The splice uses the match bounds from the original string; it is safe because
				// the loop breaks right after the one change.
				strings = strings.substring(0, m.start()) + newText
						+ strings.substring(m.end(), strings.length());
				break;
			}

			counter++;
		}

		return strings;
	}

}
