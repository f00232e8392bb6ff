/*
 * SAX handler that builds one NoticeInfo from the update notice XML. The updatenotice element
 * creates the NoticeInfo. request_notice and request_update set flags while their bodies are
 * parsed, and endElement routes each collected text to the field that the current flag names. The
 * update section is used only when its updatechannel matches AppState.appState.
 */
package elnofen.update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import elnofen.a.AppState;

public class NoticeXmlHandler extends DefaultHandler {

	private String text;
	public NoticeInfo info;

	public NoticeInfo getInfo() {
		return info;
	}

	// A parser may hand one text in several pieces (at each entity such as &amp;), so they are
	// joined; each element starts a new text.
	public void characters(char[] ch, int start, int length) {
		text += new String(ch, start, length);
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * Each is true between the start and end of its element; content text goes to the notice, the
	 * update or both, depending on which is set.
	 */
	private boolean isNotice = false;
	private boolean isUpdate = false;

	public void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equals("request_notice")) {
			isNotice = false;
		} else if (localName.equals("content")) {
			if (isNotice) {
				info.setNoticeContent(text);
			}
			if (isUpdate) {
				info.setUpdateContent(text);
			}
		} else if (localName.equals("request_update")) {
			isUpdate = false;
		} else if (localName.equals("updateversion")) {
			if (isUpdate) {
				info.setUpdateUrl(text);
			}
		}
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		// Resetting here means text holds only what follows the latest element start.
		text = "";
		if (localName.equals("updatenotice")) {
			info = new NoticeInfo();
			info.setIsNotice(atts.getValue("isNotice"));
		} else if (localName.equals("request_notice")) {
			isNotice = true;
		} else if (localName.equals("request_update")) {
			String channel = atts.getValue("updatechannel");
			// Example: with appState 2, only request_update updatechannel="2" fills the update
			// fields. Other channels leave isUpdate false, so their content and updateversion are
			// ignored.
			if (channel.equals("" + AppState.appState)) {
				info.setChannel(channel);
				info.setIsUpdate(atts.getValue("isUpdate"));
				info.setIsUpdate(atts.getValue("isUpdate"));
				info.setVersion(atts.getValue("version"));
				isUpdate = true;
			}
		}
	}
}
