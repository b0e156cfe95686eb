/*
 * Writes small data files, runs each duplicate remover on them in place, and compares the bytes
 * left. Both classes must give the same three results. A repeat of the first time cuts off every
 * later data line. A file without a repeat stays as it was. A file with only a header stays as it
 * was.
 */
package org.pritador.oasis;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OasisRemoveDuplicates and OasisFileChecker drop the data lines from the first repeat of the
 * first time on, keep every header and blank line, and leave a file without rows alone.
 */
public class DuplicateTimesTest {

    /**
     * Time 100 comes back after "# again". The three data lines from that point on are dropped,
     * while "# again" and "# third" stay, so KEPT is REPEATED without those three lines.
     */
    private static final String REPEATED =
        "% hdr\n100 1\n\n101 2\n# again\n100 1\n101 2\n# third\n100 1\n";
    private static final String KEPT = "% hdr\n100 1\n\n101 2\n# again\n# third\n";
    /**
     * Has no data rows at all, so there is no first time to look for.
     */
    private static final String HEADER_ONLY = "# hdr\n";
    private static final String NO_REPEAT = "# hdr\n100 1\n101 2\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removeDuplicatesKeepsHeadersAfterTheRepeat() throws Exception {
        File repeated = write(REPEATED);
        File noRepeat = write(NO_REPEAT);
        File headerOnly = write(HEADER_ONLY);
        // The constructors rewrite the file they are given, so the test reads the same File back.
        new OasisRemoveDuplicates(repeated);
        new OasisRemoveDuplicates(noRepeat);
        new OasisRemoveDuplicates(headerOnly);
        assertEquals(KEPT, read(repeated));
        assertEquals(NO_REPEAT, read(noRepeat));
        assertEquals(HEADER_ONLY, read(headerOnly));
    }

    @Test
    public void fileCheckerKeepsHeadersAfterTheRepeat() throws Exception {
        File repeated = write(REPEATED);
        File noRepeat = write(NO_REPEAT);
        File headerOnly = write(HEADER_ONLY);
        new OasisFileChecker(repeated);
        new OasisFileChecker(noRepeat);
        new OasisFileChecker(headerOnly);
        assertEquals(KEPT, read(repeated));
        assertEquals(NO_REPEAT, read(noRepeat));
        assertEquals(HEADER_ONLY, read(headerOnly));
    }

    /**
     * Written with the default charset and read back with it. The text is ASCII, so the round trip
     * compares exact bytes.
     */
    private File write(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }
}
