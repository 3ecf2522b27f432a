// Stand-in for Oracle's parsed document (oracle.xml.parser.v2.XMLDocument): wraps a JDK DOM document.
package oracle.xml.parser.v2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLDocument
{
    private Document mDocument;

    XMLDocument(Document document)
    {
        mDocument = document;
    }

    public Element getDocumentElement()
    {
        return mDocument.getDocumentElement();
    }
}
