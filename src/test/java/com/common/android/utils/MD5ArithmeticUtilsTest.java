/*
 * Checks that the MD5 helpers give the same lowercase hex digest for a string, a byte array and a
 * file's contents, using "abc" and the empty input.
 */
package com.common.android.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class MD5ArithmeticUtilsTest {

	@Test
	public void digestsOfTextBytesAndFileAgree() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5ArithmeticUtils.getMd5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5ArithmeticUtils.getMD5OfBytes(new byte[0]));
		// The file holds the UTF-8 bytes of "abc", so md5Sum must give the same digest as getMd5
		// did above.
		File f = File.createTempFile("md5", ".txt");
		FileOutputStream out = new FileOutputStream(f);
		out.write("abc".getBytes("UTF-8"));
		out.close();
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5ArithmeticUtils.md5Sum(f.getPath()));
		f.delete();
	}
}
