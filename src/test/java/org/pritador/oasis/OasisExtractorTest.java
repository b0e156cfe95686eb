/*
 * Starts an extractor for one configuration over two days. It then polls the output folder until
 * every hourly extract has written its file, named by mooring, yyyyddd and hour. Finally it checks
 * the command recorded in the last file.
 */
package org.pritador.oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs the extract stand-in installed at /oasis/bin/extract, as .ci/run does.
 */
public class OasisExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startRunsOneExtractEachHour() throws Exception {
        File cfg = tmp.newFile("m1.cfg");
        File dir = tmp.newFolder("out");
        // Days 2002123 and 2002124 at 24 hours each give 48 runs.
        new OasisExtractor(cfg.getPath(), dir.getPath(), 2002123, 2002124).start();
        // The runs are not waited on.
        File last = new File(dir, "m1.2002124.23");
        long deadline = System.currentTimeMillis() + 30000;
        // start() returns before the runs end. The loop waits for all 48 files and for the last
        // one to have text. It fails once 30 s have passed.
        while (dir.list().length < 48 || last.length() == 0) {
            assertTrue("48 extracts by now", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
        assertEquals(48, dir.list().length);
        // Both the configuration and output paths appear in absolute form in the command.
        assertEquals("extract -y 1 -i specprr -c " + cfg.getAbsolutePath() + " " + last.getAbsolutePath(),
            new String(Files.readAllBytes(last.toPath())).trim());
    }
}
