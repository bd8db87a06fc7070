/*
 * Checks FileOperation on Robolectric's external storage root by writing, appending, replacing,
 * reading, deleting and testing for a file, and compares the raw bytes on disk with what the class
 * reports.
 */
package com.obdalio.potenziawifipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {

	FileOperation fo = new FileOperation();

	@Test
	public void appendPutsNewlineBeforeTextAndReadGivesFirstLine() throws Exception {
		assertTrue(fo.writeToFile("a", false, false, "config.po"));
		// With both flags true the text goes after a newline, so the file holds a, a newline, then
		// b, while readFromFile returns only the first line, a.
		assertTrue(fo.writeToFile("b", true, true, "config.po"));
		File file = new File(Environment.getExternalStorageDirectory(), "config.po");
		assertEquals("a\nb", new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
		assertEquals("a", fo.readFromFile("config.po"));

		// With both flags false the write replaces the whole file instead of adding to it.
		assertTrue(fo.writeToFile("c", false, false, "config.po"));
		assertEquals("c", new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
	}

	@Test
	public void missingFileReadsNullAndCannotBeWritten() {
		assertFalse(fo.isFileExists("config.po"));
		assertNull(fo.readFromFile("config.po"));
		// The write fails when the parent directory does not exist.
		assertFalse(fo.writeToFile("true", false, false, "no_such_dir/config.po"));

		fo.writeToFile("true", false, false, "config.po");
		assertTrue(fo.deleteFile("config.po"));
		assertFalse(fo.isFileExists("config.po"));
	}
}
