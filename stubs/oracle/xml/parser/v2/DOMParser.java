// Stand-in for Oracle's XML parser (oracle.xml.parser.v2.DOMParser): parses with the JDK's own DOM parser.
package oracle.xml.parser.v2;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class DOMParser
{
    private XMLDocument mDocument;

    /** The JDK's parser keeps whitespace already. */
    public void setPreserveWhitespace(boolean preserve)
    {
    }

    public void parse(InputStream in) throws Exception
    {
        mDocument = new XMLDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
    }

    public XMLDocument getDocument()
    {
        return mDocument;
    }
}
