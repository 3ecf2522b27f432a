/*
 * Runs the CrosstabPreview program in a separate JVM and checks the files it leaves behind. Each
 * test points the program at a config file, starts it with this JVM's own java executable and
 * class path, and waits for it to exit. The success case checks the stylesheet, the HTML and the
 * return file written under tmppath. The failure cases check the log entry or the exit status and
 * error output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrosstabPreviewTest
{
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void previewsTheExampleCrosstab() throws Exception
    {
        File dir = runPreview(new File("example/crosstab.rtf"));
        assertTrue(new File(dir, "cttmp.xsl").exists());
        String html = read(new File(dir, "preview.html"));
        // The crosstab is flattened to one line per row with tab-separated cells, and the totals
        // add up across the row: East 150+150=300, West 200+250=450.
        assertTrue(html, html.contains("<pre>Sales by region and quarter\nRegion\tQ1\tQ2\tTotal\nEast\t150\t150\t300\nWest\t200\t250\t450\n"));
        assertEquals("0", read(new File(dir, "return.txt")).trim());
    }

    @Test
    public void logsATemplateThatCannotBeRead() throws Exception
    {
        File dir = runPreview(new File(mTmp.getRoot(), "missing.rtf"));
        String log = read(new File(dir, "log/XDOPreview.log"));
        // Expects a bracketed header line, then an exception line ending in the template's path,
        // then at least one stack frame; (?s) lets the final .* span the remaining lines.
        assertTrue(log, log.matches("(?s)\\[[^\\]]+\\]\\R\\S*Exception: \\S*missing\\.rtf\\R\\s+at .*"));
        assertFalse(new File(dir, "preview.html").exists());
        assertFalse(new File(dir, "return.txt").exists());
    }

    @Test
    public void reportsAConfigThatCannotBeRead() throws Exception
    {
        File err = mTmp.newFile();
        // A config file that cannot be read must end the process with status 1.
        assertEquals(1, java(new File(mTmp.getRoot(), "missing.xml")).redirectError(err).start().waitFor());
        String trace = read(err);
        assertTrue(trace, trace.startsWith("java.io.FileNotFoundException") && !trace.contains("NullPointerException"));
    }

    /** Runs the preview on the example's data in a JVM of its own; returns its tmppath. */
    private File runPreview(File template) throws Exception
    {
        File dir = mTmp.newFolder();
        File config = new File(dir, "config.xml");
        // The config gives absolute paths for template and data so the child resolves them from
        // any working directory; out and return are bare names, which the assertions look for
        // inside tmppath.
        Files.write(config.toPath(), ("<config><template>" + template.getAbsolutePath() + "</template>"
            + "<data>" + new File("example/sales.xml").getAbsolutePath() + "</data><out>preview.html</out>"
            + "<return>return.txt</return><tmppath>" + dir.getAbsolutePath() + "</tmppath>"
            + "<locale>en-US</locale><tbhome>.</tbhome></config>").getBytes(StandardCharsets.UTF_8));
        // A nonzero exit fails the test here, before any output file is checked.
        assertEquals(0, java(config).inheritIO().start().waitFor());
        return dir;
    }

    private ProcessBuilder java(File config)
    {
        // Using the same java.home and class path means the child runs exactly the classes this
        // test run compiled.
        return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "CrosstabPreview", config.getPath());
    }

    static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
