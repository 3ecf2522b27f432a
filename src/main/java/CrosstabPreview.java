/*
 * Builds a preview by reading an XML settings file that names an RTF template, a data file, output
 * and return file names, a temp directory, a locale and a home directory. It converts the template
 * into an XSL-FO stylesheet in the temp directory, then renders the data through that stylesheet
 * into the output file. The settings must be read before the logger is created, because the logger
 * needs the temp path. Success is shown by a return file holding "0". The process exits with
 * status 0 even when generation fails, so a missing return file is the only sign of failure.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;

import oracle.xdo.template.FOProcessor;
import oracle.xdo.template.RTFProcessor;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;

public class CrosstabPreview
{
    protected String mXMLInput;

    private String mTemplate;
    private String mData;
    private String mTmpPath;
    private String mOutFile;
    private String mRetFile;
    private String mLocale;
    protected TBLogger mLg;
    private String      mTBHome;
    private String      mFontDirPath;




    public static void main(String[] args)
    {
        CrosstabPreview cp = new CrosstabPreview();
        // The settings path must be given as the first argument. This line sits outside any try
        // block, so running with no arguments throws here.
        cp.setXMLInput(args[0]);
        try{
            // mLg is still null at this point, so readXML rethrows any parse or lookup error, and
            // the process exits with status 1.
            cp.readXML();
            // Initialize logger
            cp.mLg = new TBLogger(cp.mTmpPath);
            cp.mLg.setLogs();
        }catch(Exception e){
            e.printStackTrace();
            System.exit(1);
        }
        // run XDO
        try{
            cp.mFontDirPath = cp.mTBHome+"/font";
            // The font directory comes from the home path read above and is published as a system
            // property before the XDO run starts.
            System.setProperty("XDO_FONT_DIR", cp.mFontDirPath);
            if(cp.runXDO()){
                // write return file
                PrintWriter pw = new PrintWriter(
                                    new OutputStreamWriter(
                                         new FileOutputStream(
                                              new File(cp.mTmpPath, cp.mRetFile)),"UTF-8"
                                    ),
                                    true
                                );
                // This line is reached only when runXDO returned true, so the return file exists
                // only after a successful generation.
                pw.println("0");
                pw.close();
            }
        }catch(IOException e){
            cp.mLg.putTimeStamp();
            e.printStackTrace(cp.mLg.getLogWriter());
        }
        System.exit(0);
    }

    /**
     * @return true if XDO succeeded
     */
    private boolean runXDO()
    {
        Properties config = new Properties();
        // The intermediate stylesheet always has the same name in the temp directory, so each run
        // overwrites the previous one.
        File exFO = new File(mTmpPath, "cttmp.xsl");
        File exData = new File(mData);
        File exOutput = new File(mTmpPath, mOutFile);

        // First generate a XSL:fo file from RTF.
        try{
            RTFProcessor rtfProcessor =
                        new RTFProcessor(new File(mTemplate).getAbsolutePath());
            rtfProcessor.setOutput(exFO.getAbsolutePath());
            // The locale is applied to both processors only when it is non-null.
            if(mLocale!=null){
                rtfProcessor.setLocale(mLocale);
            }
            rtfProcessor.process();

            // Then generate an HTML file from the XSL:fo file.
            FOProcessor processor = new FOProcessor();
            processor.setData(exData.getAbsolutePath());
            processor.setTemplate(exFO.getAbsolutePath());
            processor.setOutput(exOutput.getAbsolutePath());
            if(mLocale!=null){
                processor.setLocale(mLocale);
            }
            processor.setOutputFormat((byte) 3);
            // Images and CSS are written into the temp directory and referenced through "./". This
            // works because the output file is created in the same directory, so the relative
            // references resolve.
            config.put("html-image-dir", mTmpPath);
            config.put("html-image-base-uri", "./");
            config.put("html-css-dir", mTmpPath);
            config.put("html-css-base-uri", "./");
            // The values are wrapped in single quotes so the XSLT parameters receive string
            // literals rather than expressions.
            config.setProperty("xslt._XDOCHARTTYPE", "'image/png'");
            config.setProperty("xslt._XDOOUTPUTFORMAT", "'text/html'");
            processor.setConfig(config);
            processor.generate();
            return true;
        }catch(Exception e){
            mLg.putTimeStamp();
            e.printStackTrace(mLg.getLogWriter());
            return false;
        }
    }

    private void readXML() throws Exception
    {
        try{
            DOMParser parser = new DOMParser();
            parser.setPreserveWhitespace(true);
            FileInputStream fi = new FileInputStream(mXMLInput);
            parser.parse(fi);
            XMLDocument doc = parser.getDocument();
            fi.close();

            Element config = doc.getDocumentElement();
            // Each element must exist and have a first child. If an element is missing, item(0) is
            // null; if it is empty, getFirstChild() is null. Either case throws a
            // NullPointerException.
            mTemplate = config.getElementsByTagName("template").item(0).getFirstChild().getNodeValue();
            mData = config.getElementsByTagName("data").item(0).getFirstChild().getNodeValue();
            mOutFile = config.getElementsByTagName("out").item(0).getFirstChild().getNodeValue();
            mRetFile = config.getElementsByTagName("return").item(0).getFirstChild().getNodeValue();
            mTmpPath = config.getElementsByTagName("tmppath").item(0).getFirstChild().getNodeValue();
            mLocale = config.getElementsByTagName("locale").item(0).getFirstChild().getNodeValue();
            mTBHome = config.getElementsByTagName("tbhome").item(0).getFirstChild().getNodeValue();
            
        }catch(Exception e){
            // When readXML is called from main, no logger exists yet, so this branch rethrows the
            // exception to the caller.
            if(mLg==null){
                throw e;
            }
            mLg.putTimeStamp();
            e.printStackTrace(mLg.getLogWriter());
        }
    }

    public void setXMLInput(String fileName)
    {
        mXMLInput = fileName;
    }

}
