/*
 * Copies an InputStream into a new temporary file named stream2file*.tmp in the default temp
 * directory, marked for deletion when the JVM exits.
 */
package br.com.miletix.motordeoferta.shared.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class StreamUtil {

	public static final String PREFIX = "stream2file";
	public static final String SUFFIX = ".tmp";

	private StreamUtil() {
		// NOOP
	}

	public static File stream2file(InputStream in) throws IOException {
        File tempFile = File.createTempFile(PREFIX, SUFFIX);
        tempFile.deleteOnExit();
        // Only the output stream is closed here; the input stays open for the caller to close.
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            IOUtils.copy(in, out);
        }
        return tempFile;
    }

}
