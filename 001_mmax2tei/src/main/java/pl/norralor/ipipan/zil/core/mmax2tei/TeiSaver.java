/*
 * Output side of the conversion: save passes a built TEI text to the TEI library's directory
 * writer, while createHeader only returns a DOM header document and writes nothing to disk.
 */
package pl.norralor.ipipan.zil.core.mmax2tei;

import ipipan.clarin.tei.api.entities.TEICorpusText;
import ipipan.clarin.tei.api.io.TEI_IO;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the TEI layers of a text and builds its header.
 */
public class TeiSaver {

    public static void save(TEICorpusText text, File targetDir) throws Exception {
        TEI_IO.getInstance().writeToNKJPDirectory(text, targetDir);
    }

    /** A teiHeader holding the title and the catRef target. */
    public static Document createHeader(String title, String catRef) throws ParserConfigurationException {
        // The title becomes the title element's text and catRef goes into the target attribute
        // unchanged; the leaf tag names come from Constants.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element header = doc.createElement("teiHeader");
        doc.appendChild(header);
        Element titleStmt = append(append(header, "fileDesc"), "titleStmt");
        append(titleStmt, Constants.TEIHEADER_TITLE).setTextContent(title);
        Element textClass = append(append(header, "profileDesc"), "textClass");
        append(textClass, Constants.TEIHEADER_CATREF).setAttribute("target", catRef);
        return doc;
    }

    private static Element append(Element parent, String tag) {
        // Created by the parent's own document, since DOM refuses to append a node owned by
        // another document.
        Element e = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(e);
        return e;
    }
}
