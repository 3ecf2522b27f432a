// Stand-in for BI Publisher's renderer (oracle.xdo.template.FOProcessor): applies the template to the data with Saxon-HE.
package oracle.xdo.template;

import java.io.File;
import java.util.Properties;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;

public class FOProcessor
{
    private String mData;
    private String mTemplate;
    private String mOutput;

    public void setData(String data)
    {
        mData = data;
    }

    public void setTemplate(String template)
    {
        mTemplate = template;
    }

    public void setOutput(String output)
    {
        mOutput = output;
    }

    public void setLocale(String locale)
    {
    }

    /**
     * Ignored in this stub, unlike BI Publisher's FOProcessor, which renders in the chosen output
     * format.
     */
    public void setOutputFormat(byte format)
    {
    }

    public void setConfig(Properties config)
    {
    }

    /** Data that can't be parsed leaves no output. */
    public void generate() throws SaxonApiException
    {
        Processor saxon = new Processor(false);
        saxon.newXsltCompiler().compile(new StreamSource(new File(mTemplate))).load30()
             .applyTemplates(saxon.newDocumentBuilder().build(new File(mData)), saxon.newSerializer(new File(mOutput)));
    }
}
