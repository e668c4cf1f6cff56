/*
 * Runs Converter.convertText on the sample in test resources and reads the output directory back
 * through TEI_IO, checking paragraphs, sentence text, a gapped mention, both coreference kinds and
 * the header; the second test expects a mention crossing sentences to be rejected with an exact
 * message.
 */
package pl.norralor.ipipan.zil.core.mmax2tei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import ipipan.clarin.tei.api.entities.TEICoreference;
import ipipan.clarin.tei.api.entities.TEICorpusText;
import ipipan.clarin.tei.api.entities.TEIMention;
import ipipan.clarin.tei.api.entities.TEIMorph;
import ipipan.clarin.tei.api.entities.TEISentence;
import ipipan.clarin.tei.api.io.TEI_IO;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.norralor.ipipan.zil.core.mmaxAPI.Reader;

public class ConverterTest {

    /**
     * Resolved against the working directory, so the tests must run from the module root.
     */
    private static final File SAMPLE = new File("src/test/resources");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsSampleToTeiDirectory() throws Exception {
        File dir = tmp.newFolder("sample");
        Converter.convertText(new File(SAMPLE, "sample_mentions.xml"), new File(SAMPLE, "sample_words.xml"),
                new File(SAMPLE, "sample.mmax"), dir);
        TEICorpusText text = TEI_IO.getInstance().readFromNKJPDirectory(dir);

        assertEquals(2, text.getParagraphs().size());
        assertEquals(2, text.getParagraphs().get(0).getSentences().size());
        List<TEISentence> sentences = text.getAllSentences();
        StringBuilder sb = new StringBuilder();
        for (TEISentence s : sentences) {
            for (TEIMorph m : s.getMorphs())
                sb.append(m.hasNps() ? "" : " ").append(m.getOrth());
            sb.append("|");
        }
        assertEquals(" Jan Kowalski kupił stary, duży dom.| Sąsiedzi nazywają go \"Janek\".| Ten dom stoi w Krakowie.|",
                sb.toString());

        List<TEIMorph> first = sentences.get(0).getMorphs();
        TEIMention withGap = sentences.get(0).getAllMentions().get(1);
        // Counting the first sentence's morphs from 0 (Jan, Kowalski, kupił, stary, comma, duży,
        // dom, period), 3 and 6 are "stary" and "dom": the mention keeps only its listed words and
        // skips "duży" and the comma.
        assertEquals(Arrays.asList(first.get(3), first.get(6)), withGap.getMorphs());
        assertEquals(Arrays.asList(first.get(6)), withGap.getHeadMorphs());

        TEIMention kowalski = sentences.get(0).getAllMentions().get(0);
        TEIMention go = sentences.get(1).getAllMentions().get(0);
        TEIMention janek = sentences.get(1).getAllMentions().get(1);
        TEIMention tenDom = sentences.get(2).getAllMentions().get(0);
        TEICoreference ident = text.getAllCoreferences().get(0);
        assertEquals("ident", ident.getType());
        assertEquals("Jan Kowalski", ident.getDominant());
        assertEquals(Arrays.asList(kowalski, go, janek), ident.getMentions());
        TEICoreference near = text.getAllCoreferences().get(1);
        assertEquals("near-ident", near.getType());
        assertNull(near.getDominant());
        // The source mention "Ten dom" comes first in the near-identity's list, ahead of the
        // gapped mention.
        assertEquals(Arrays.asList(tenDom, withGap), near.getMentions());
        assertEquals(tenDom, near.getSourceMention());

        Document header = Reader.loadDocument(new File(dir, "header.xml"));
        assertEquals("Nowy dom", header.getElementsByTagName("title").item(0).getTextContent());
        assertEquals("#typ_lit", ((Element) header.getElementsByTagName("catRef").item(0)).getAttribute("target"));
    }

    @Test
    public void mentionAcrossSentencesThrows() throws Exception {
        File mentions = tmp.newFile("mentions.xml");
        // One markable whose span word_7..word_9 crosses a sentence end, judging by the expected
        // message; convertText must throw rather than write output.
        Files.writeString(mentions.toPath(),
                "<markables><markable id=\"markable_1\" span=\"word_7..word_9\" head=\"dom\"/></markables>");
        // Any Exception subtype passes, so the exact message is what pins the failure down.
        Exception e = assertThrows(Exception.class, () -> Converter.convertText(mentions,
                new File(SAMPLE, "sample_words.xml"), new File(SAMPLE, "sample.mmax"), tmp.newFolder("out")));
        assertEquals("Mention spanning across two sentences! markable_1", e.getMessage());
    }
}
