/*
 * Loads one text's MMAX2 words and markables into Word and Mention lists in document order, then
 * parseAllSpans maps each mention to its words by looking span ids up among the given words, so
 * both lists must come from the same text.
 */
package pl.norralor.ipipan.zil.core.mmaxAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.norralor.ipipan.zil.core.mmaxAPI.types.Mention;
import pl.norralor.ipipan.zil.core.mmaxAPI.types.Word;

/**
 * Reads the MMAX2 files of one text.
 */
public class Reader {

    public static Document loadDocument(File file) throws ParserConfigurationException, SAXException, IOException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    /** The word elements in file order; the element text is the orth. */
    public static List<Word> loadWords(File file) throws ParserConfigurationException, SAXException, IOException {
        List<Word> words = new ArrayList<>();
        NodeList nl = loadDocument(file).getElementsByTagName("word");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            // A missing attribute reads as "", so string fields become "" and each flag becomes
            // false, since Boolean.parseBoolean is true only for "true" in any letter case.
            words.add(new Word(e.getAttribute("id"), e.getTextContent(), e.getAttribute("base"), e.getAttribute("ctag"),
                    e.getAttribute("msd"), Boolean.parseBoolean(e.getAttribute("hasNps")),
                    Boolean.parseBoolean(e.getAttribute("lastInSent")), Boolean.parseBoolean(e.getAttribute("lastInPar"))));
        }
        return words;
    }

    /** The markable elements in file order. */
    public static List<Mention> loadMentions(File file) throws ParserConfigurationException, SAXException, IOException {
        List<Mention> mentions = new ArrayList<>();
        NodeList nl = loadDocument(file).getElementsByTagName("markable");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            // Span is "" when absent, while the optional attributes go through attribute() so that
            // absence stays null.
            mentions.add(new Mention(e.getAttribute("id"), e.getAttribute("span"), attribute(e, "head"),
                    attribute(e, "mention_group"), attribute(e, "dominant"), attribute(e, "near_identity")));
        }
        return mentions;
    }

    private static String attribute(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /**
     * Each mention to the words of its span in text order. A span part is a word id or a range
     * "first..last" of all words between them; an unknown word id throws.
     */
    public static Map<Mention, List<Word>> parseAllSpans(List<Word> words, List<Mention> mentions) {
        // If two words share an id, the later index wins.
        Map<String, Integer> wordId2index = new HashMap<>();
        for (int i = 0; i < words.size(); i++) {
            wordId2index.put(words.get(i).getId(), i);
        }
        Map<Mention, List<Word>> result = new HashMap<>();
        for (Mention m : mentions) {
            // Sorted and unique, so overlapping parts such as "word_1..word_3,word_2" yield
            // word_1, word_2 and word_3 once each, in text order.
            TreeSet<Integer> indices = new TreeSet<>();
            for (String part : m.getSpan().split(",")) {
                // Skips blanks from stray commas; an empty span thus gives an empty word list, not
                // an error.
                if (part.trim().isEmpty())
                    continue;
                // A lone id splits to one element, so first and last both name that word.
                String[] ends = part.trim().split("\\.\\.");
                Integer first = wordId2index.get(ends[0]);
                Integer last = wordId2index.get(ends[ends.length - 1]);
                if (first == null || last == null)
                    throw new IllegalArgumentException("Unknown word in span of mention " + m.getId() + ": " + part);
                for (int i = first; i <= last; i++)
                    indices.add(i);
            }
            List<Word> span = new ArrayList<>();
            for (int i : indices)
                span.add(words.get(i));
            // Mention defines no equals or hashCode, so this map is keyed by object identity and
            // lookups need the very Mention objects passed in.
            result.put(m, span);
        }
        return result;
    }
}
