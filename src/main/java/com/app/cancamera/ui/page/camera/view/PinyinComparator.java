/*
 * Orders contacts by letter name: equal names tie, "@" sorts before all others, "#" after all
 * others, and the rest compare as plain strings.
 */
package com.app.cancamera.ui.page.camera.view;

import com.app.cancamera.domain.family.Contacts;

import java.util.Comparator;

class PinyinComparator implements Comparator<Contacts> {

	@Override
	public int compare(Contacts contacts, Contacts contacts2) {
		if (contacts.getLetterName().equals(contacts2.getLetterName())) {
			return 0;
		} else if (contacts.getLetterName().equals(
				"@")
				|| contacts2.getLetterName().equals("#")) {
			// For example, "A" against "#" gives -1, and "#" against "@" gives 1.
			return -1;
		} else if (contacts.getLetterName().equals("#")
				|| contacts2.getLetterName().equals(
						"@")) {
			return 1;
		} else {
			return contacts.getLetterName().compareTo(
					contacts2.getLetterName());
		}
	}
}
