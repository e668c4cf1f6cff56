/*
 * Serializes a DOM document to a file as indented UTF-8 XML through an identity Transformer.
 */
package pl.norralor.ipipan.zil.core.mmaxAPI;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes XML documents.
 */
public class Writer {

    public static void saveDocument(Document doc, File file) throws TransformerException {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        // StreamResult on a File writes that path directly, so its parent directory must already
        // exist.
        t.transform(new DOMSource(doc), new StreamResult(file));
    }
}
