// Stand-in for BI Publisher's RTF template engine (oracle.xdo.template.RTFProcessor): turns the template's
// text and its <?...?> tags into an XSLT 2.0 stylesheet that writes the text into an HTML page.
package oracle.xdo.template;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RTFProcessor
{
    /** An RTF token: a group open (group 1: of a header or destination), a close, a control word, a hex char, text. */
    private static final Pattern TOKEN = Pattern.compile("\\{(\\\\(?:\\*|fonttbl|colortbl|stylesheet|info)(?![a-z]))?|\\}"
        + "|\\\\([a-zA-Z]+)-?\\d* ?|\\\\'(..)|((?:\\\\[\\\\{}]|[^\\\\{}\\r\\n])+)|\\\\.|[\\r\\n]", Pattern.DOTALL);

    private String mTemplate;
    private String mOutput;
    private String mLocale = "";

    public RTFProcessor(String template)
    {
        mTemplate = template;
    }

    public void setOutput(String output)
    {
        mOutput = output;
    }

    public void setLocale(String locale)
    {
        mLocale = locale;
    }

    public void process() throws IOException
    {
        // Only for-each, for-each-group, if and plain field tags are translated here; BI Publisher
        // also handles other tags such as choose and sort, which this stub turns into value-of
        // selects.
        String text = escape(readText(new String(Files.readAllBytes(Paths.get(mTemplate)), StandardCharsets.ISO_8859_1)))
            .replaceAll("&lt;\\?\\s*end (for-each-group|for-each|if)\\s*\\?>", "</xsl:text></xsl:$1><xsl:text>")
            .replaceAll("&lt;\\?if(?:@\\w+)?:(.*?)\\?>", "</xsl:text><xsl:if test=\"$1\"><xsl:text>")
            .replaceAll("&lt;\\?for-each-group(?:@\\w+)?:(.*?);(.*?)\\?>",
                        "</xsl:text><xsl:for-each-group select=\"$1\" group-by=\"$2\"><xsl:text>")
            .replaceAll("&lt;\\?for-each(?:@\\w+)?:(.*?)\\?>", "</xsl:text><xsl:for-each select=\"$1\"><xsl:text>")
            .replaceAll("&lt;\\?(.*?)\\?>", "</xsl:text><xsl:value-of select=\"$1\"/><xsl:text>");
        Files.write(Paths.get(mOutput), ("<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:template match=\"/*\"><html lang=\"" + escape(mLocale) + "\"><body><pre><xsl:text>" + text
            + "</xsl:text></pre></body></html></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
    }

    /** The document text: header groups and destinations skipped, paragraphs and rows as lines, cells as tabs. */
    private static String readText(String rtf) throws IOException
    {
        StringBuilder text = new StringBuilder();
        int depth = 0;
        int skipDepth = Integer.MAX_VALUE;
        Matcher token = TOKEN.matcher(rtf);
        while (token.find())
        {
            String t = token.group();
            if (t.startsWith("{"))
            {
                depth++;
                if (token.group(1) != null && depth < skipDepth)
                {
                    skipDepth = depth;
                }
            }
            else if (t.equals("}"))
            {
                if (depth-- == skipDepth)
                {
                    skipDepth = Integer.MAX_VALUE;
                }
            }
            else if (depth < skipDepth)
            {
                String word = String.valueOf(token.group(2));
                // Rows and cells become newlines and tabs, and fonts, borders and other formatting
                // are dropped, whereas BI Publisher keeps the template's layout in its output.
                text.append(word.matches("par|line|row") ? "\n" : word.matches("tab|cell") ? "\t" : "");
                if (token.group(3) != null)
                {
                    text.append(new String(new byte[] {(byte) Integer.parseInt(token.group(3), 16)}, "windows-1252"));
                }
                if (token.group(4) != null)
                {
                    text.append(token.group(4).replaceAll("\\\\(.)", "$1"));
                }
            }
        }
        return text.toString();
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
