/*
 * Turns SAX callbacks into Popularize objects. startElement clears the shared text buffer and
 * opens an entry at each app tag, characters appends to the buffer, and endElement copies the
 * trimmed buffer into the open entry by tag name. Callers read getParsedData once the parser has
 * finished.
 */
package com.ralnenex;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the promo feed: one Popularize per <app> element, from the text of its <title>, <id> and
 * <more> children. A missing child stays null.
 */
public class SaxDoc extends DefaultHandler {
	private List<Popularize> list = new ArrayList<Popularize>();
	private Popularize app;
	private StringBuilder text = new StringBuilder();

	public List<Popularize> getParsedData() {
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The buffer is cleared at every start tag. For an element with children, only the text
		// after its last child's start tag remains.
		text.setLength(0);
		if (qName.equals("app")) {
			app = new Popularize();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Closing tags outside an app element are ignored. A second app tag opened before the
		// first closes replaces the open entry, and that entry is never added.
		if (app == null) {
			return;
		}
		String value = text.toString().trim();
		if (qName.equals("title")) {
			app.setAppTitle(value);
		} else if (qName.equals("id")) {
			app.setAppID(value);
		} else if (qName.equals("more")) {
			app.setAppMore(value);
		} else if (qName.equals("app")) {
			list.add(app);
			app = null;
		}
	}
}
