/*
 * Checks the input rules GxpUI.init puts on a GTextField and on a JComboBox editor: which
 * characters are taken, how many bytes fit, and the bytes getNibbleText yields.
 */
package com.velnetia.tools.gemxpresso.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;
import javax.swing.text.Document;

import org.junit.Test;

import com.velnetia.util.components.text.GTextField;

public class GxpUITest {

	/**
	 * Gives n zero bytes as 2n hex digits with no spaces; bytes(3) is "000000".
	 */
	private static String bytes(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			sb.append("00");
		}
		return sb.toString();
	}

	/** A command field made by GxpUI takes hex digits and "quoted ASCII" up to its length, and gives their bytes. */
	@Test
	public void fieldTurnsHexAndQuotedAsciiIntoBytes() throws Exception {
		GTextField field = new GTextField();
		GxpUI.get().init("AID", field, 50);
		Document doc = field.getDocument();
		doc.insertString(0, "A0 00 00 00 18 \"AB\"", null);
		// The whole insertion is refused, not even its leading space is kept, because 'x' and 'z'
		// are not hex digits.
		doc.insertString(doc.getLength(), " xz", null);
		assertEquals("A0 00 00 00 18 \"AB\"", field.getText());
		// The quoted "AB" gives its ASCII bytes, so the field holds 7 bytes.
		assertArrayEquals(new byte[] { (byte) 0xA0, 0, 0, 0, 0x18, 'A', 'B' }, field.getNibbleText().getHexadecimalArray());

		field.setText("");
		assertEquals(0, field.getNibbleText().getHexadecimalArray().length);
		doc.insertString(0, bytes(127), null);
		// The field already holds 127 bytes, so one more byte is refused and the count stays 127.
		doc.insertString(doc.getLength(), "00", null);
		assertEquals(127, field.getNibbleText().getHexadecimalArray().length);

		JComboBox combo = new JComboBox();
		GxpUI.get().init("Package AID", combo, null, 50, GxpUI.get().FONT);
		GTextField editor = (GTextField) combo.getEditor();
		editor.getDocument().insertString(0, bytes(33), null);
		// For this editor 33 bytes are too many, and the insertion leaves it empty. A 5-byte AID
		// set through setItem is kept.
		assertEquals("", combo.getEditor().getItem());
		combo.getEditor().setItem("A0 00 00 00 62");
		assertEquals("A0 00 00 00 62", combo.getEditor().getItem());
	}
}
