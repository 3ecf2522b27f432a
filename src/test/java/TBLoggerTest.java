/*
 * Checks that TBLogger writes each printed line, after a bracketed prefix, to log/XDOPreview.log
 * under its base path, and that constructing a new TBLogger on that path deletes the old log.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TBLoggerTest
{
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void writesDatedLinesUnderLogAndDeletesAnOldLog() throws Exception
    {
        String path = mTmp.getRoot().getPath();
        TBLogger lg = new TBLogger(path);
        lg.setLogs();
        lg.println("first");
        lg.closeLogs();
        File log = new File(path, "log/XDOPreview.log");
        assertTrue(CrosstabPreviewTest.read(log).matches("\\[[^\\]]+\\]first\\R"));
        new TBLogger(path);
        assertFalse(log.exists());
    }
}
