/*
 * Converts one MMAX-annotated text into TEI files written to a target directory. convertText loads
 * the words and mentions and builds paragraphs, sentences, segments and morphs. While doing so it
 * fills two maps from word id to TEI sentence and to TEI morph. setMentions uses those maps to
 * turn each mention's word span into a TEI mention and records an MMAX-to-TEI mention map, which
 * setCoreferences needs to link coreference groups, so the three steps must run in that order. The
 * header is built separately from the title and catRef elements of the MMAX document and saved as
 * header.xml.
 */
package pl.norralor.ipipan.zil.core.mmax2tei;

import ipipan.clarin.tei.api.entities.AnnotationLayer;
import ipipan.clarin.tei.api.entities.EntitiesFactory;
import ipipan.clarin.tei.api.entities.TEICoreference;
import ipipan.clarin.tei.api.entities.TEICorpusText;
import ipipan.clarin.tei.api.entities.TEILex;
import ipipan.clarin.tei.api.entities.TEIMention;
import ipipan.clarin.tei.api.entities.TEIMorph;
import ipipan.clarin.tei.api.entities.TEIParagraph;
import ipipan.clarin.tei.api.entities.TEISegment;
import ipipan.clarin.tei.api.entities.TEISentence;
import ipipan.clarin.tei.impl.entities.TEICorpusTextImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.norralor.ipipan.zil.core.mmaxAPI.Reader;
import pl.norralor.ipipan.zil.core.mmaxAPI.Writer;
import pl.norralor.ipipan.zil.core.mmaxAPI.types.Coreference;
import pl.norralor.ipipan.zil.core.mmaxAPI.types.Mention;
import pl.norralor.ipipan.zil.core.mmaxAPI.types.Word;

public class Converter {
    private static final EntitiesFactory ef = EntitiesFactory.getInstance();
    private static final Logger logger = Logger.getLogger(Converter.class);
    
    public static void convertText(File mentions, File words, File mmax, File targetDir) throws Exception {
        TEICorpusTextImpl resultText = new TEICorpusTextImpl();
        resultText.setCorpusHeader(ef.createCorpusHeader());
        
        List<Word> mmaxWords = Reader.loadWords(words);
        List<Mention> mmaxMentions = Reader.loadMentions(mentions);
        
        Map<String,TEIMorph> wordId2morph = new HashMap<>();
        Map<String,TEISentence> wordId2sent = new HashMap<>();
        
        // Must run before setMentions, since it fills wordId2sent and wordId2morph, which mention
        // spans are resolved through.
        setSegmentationAndMorphosyntax(resultText, mmaxWords, wordId2sent, wordId2morph);
        
        Map<Mention,TEIMention> mention2mention = new HashMap<>();
        setMentions(resultText, mmaxWords, mmaxMentions, wordId2sent, wordId2morph, mention2mention);
        // Depends on mention2mention, which is filled only by setMentions.
        setCoreferences(resultText, mention2mention, mmaxMentions);
        
        // The header does not go through resultText; it is read from the MMAX document and written
        // straight into targetDir.
        createHeader(mmax, targetDir);
        
        TeiSaver.save(resultText, targetDir);
    }

    private static void createHeader(File mmax, File targetDir)
            throws TransformerException, ParserConfigurationException,
            SAXException, IOException {
        Document doc = Reader.loadDocument(mmax);
        NodeList nl = doc.getElementsByTagName(Constants.TEIHEADER_CATREF);
        // Only the first catRef element is read, and its value comes from the val attribute; title
        // is read the same way below.
        Element e = (Element) nl.item(0);
        String catRef = e.getAttribute("val");
        nl = doc.getElementsByTagName(Constants.TEIHEADER_TITLE);
        e = (Element) nl.item(0);
        String title = e.getAttribute("val");
        doc = TeiSaver.createHeader(title, catRef);
        Writer.saveDocument(doc, new File(targetDir, "header.xml"));
    }

    private static void setSegmentationAndMorphosyntax(
            TEICorpusTextImpl resultText, List<Word> mmaxWords,
            Map<String, TEISentence> wordId2sent,
            Map<String, TEIMorph> wordId2morph) {
        Iterator<Word> iter = mmaxWords.iterator();
        // These counters run across the whole text; parId numbers paragraphs, segId numbers
        // segments globally and sentId numbers morphosyntax sentences globally.
        int parId = 1;
        int segId = 1;
        int sentId = 1;
        while (iter.hasNext()) {
            // Each call consumes words from the shared iterator up to the end of one paragraph, so
            // the loop ends exactly when the words run out.
            TEIParagraph par = readNextPar(iter, parId++, segId, sentId, wordId2sent, wordId2morph);
            resultText.addParagraph(par);
            
            // Advances by the paragraph's morph count, one morph per word. Example: a first
            // paragraph of 2 sentences with 3 and 4 words moves segId from 1 to 8 and sentId from
            // 1 to 3.
            segId += par.getMorphs().size();
            sentId += par.getSentences().size();
        }
        
        // Layer headers are registered once, after every paragraph has been added.
        resultText.addAnnotationLayer(AnnotationLayer.SEGMENTATION, EntitiesFactory.getInstance().createHeader(AnnotationLayer.SEGMENTATION));
        
        resultText.addAnnotationLayer(AnnotationLayer.MORPHOSYNTAX, EntitiesFactory.getInstance().createHeader(AnnotationLayer.MORPHOSYNTAX));
    }

    /**
     * Builds one paragraph and its ids for both layers. For paragraph 1, these are p-1, segm_p-1
     * and morph_1-p. Segmentation sentence numbers restart at 1 in each paragraph. Segment numbers
     * continue from firstSegId and morph sentence numbers from firstSentIdMorph.
     */
    private static TEIParagraph readNextPar(Iterator<Word> iter, int parId, int firstSegId, int firstSentIdMorph, Map<String,TEISentence> wordId2sent, Map<String,TEIMorph> wordId2morph) {
        String pIdSegm = new StringBuilder("segm_p-").append(parId).toString();
        String prefixPIdMorph = new StringBuilder("morph_").append(parId).toString();
        
        List<List<Word>> parsed = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        Word w = null;
        // The outer loop collects sentences and the inner loop collects words up to a
        // sentence-final word. A paragraph end is checked only after a sentence ends, so a
        // paragraph always closes on a sentence boundary.
        while (iter.hasNext()) {
            List<Word> currSent = new ArrayList<>();
            
            while (iter.hasNext()) {
                w = iter.next();
                currSent.add(w);

                // A space goes before every word not flagged as having no preceding space; the
                // space before the first word is removed by the trim below.
                if (!w.getHasNps()) {
                    sb.append(" ");
                }
                sb.append(w.getOrth());
                if (w.isLastInSent()) 
                    break;
            }
            
            parsed.add(currSent);
            if (w == null || w.isLastInPar()) 
                break;
        }
        String fullText = sb.toString().trim();
        
        TEIParagraph par = ef.createParagraph(new StringBuilder("p-").append(parId).toString(), TEIParagraph.ParagraphType.P, fullText);
        par.setId(AnnotationLayer.MORPHOSYNTAX, new StringBuilder(prefixPIdMorph).append("-p").toString());
        par.setId(AnnotationLayer.SEGMENTATION, pIdSegm);
        
        List<TEISentence> sentences = new ArrayList<>();
        int sentidSegm = 1;
        int sentidMorph = firstSentIdMorph;
        int offset = 0;
        int segidSegm = firstSegId;
        for (List<Word> sent : parsed) {
            String sentIdSegm = new StringBuilder(pIdSegm).append(".").append(sentidSegm).append("-s").toString();
            String prefixSentIdMorph = new StringBuilder(prefixPIdMorph).append(".").append(sentidMorph).toString();
            
            List<TEISegment> segments = new ArrayList<>();
            List<TEIMorph> morphs = new ArrayList<>();
            
            int segidMorph = 1;
            for (Word word : sent) {
                String wordIdSegm = new StringBuilder(pIdSegm).append(".").append(segidSegm).append("-seg").toString();
                String prefixWordIdMorph = new StringBuilder(prefixSentIdMorph).append(".").append(segidMorph).toString();
                
                //segmentation
                int length = word.getOrth().length();
                // Mirrors the text built above, where one space is counted before each spaced word
                // except at offset 0. Example: Ala, ma, then a no-space full stop give offsets 0,
                // 4 and 6 in the text Ala ma.
                offset += (!word.getHasNps() && offset != 0) ? 1 : 0;
                TEISegment segment = ef.createSegment(par, wordIdSegm, offset, length, word.getHasNps());
                offset += length;
                
                //morph
                List<TEILex> lexems = new ArrayList<>();
                String prefixLexId = new StringBuilder(prefixWordIdMorph).append(".1").toString();
                Map<String, String> msdMap = new HashMap<>();
                msdMap.put(new StringBuilder(prefixLexId).append(".1-msd").toString(), word.getMsd());
                // Each word gets exactly one lexeme carrying its base, ctag and a single msd
                // entry.
                lexems.add(ef.createLex(new StringBuilder(prefixLexId).append("-lex").toString(), word.getBase(), word.getCtag(), msdMap));
                
                TEIMorph morph = ef.createMorph(new StringBuilder(prefixWordIdMorph).append("-seg").toString(), segment, lexems);
                // Since only one lexeme was supplied, the first interpretation is marked as the
                // chosen one.
                morph.setChosenInterpretation(morph.getAllInterpretations().get(0));
                
                // Word ids are the keys later used to resolve mention spans; a repeated word id
                // keeps the last morph.
                wordId2morph.put(word.getId(), morph);
                
                segments.add(segment);
                morphs.add(morph);
                
                segidSegm++;
                segidMorph++;
            }
            
            TEISentence sentence = ef.createSentence(sentIdSegm, segments);
            
            sentence.setId(AnnotationLayer.MORPHOSYNTAX, new StringBuilder(prefixSentIdMorph).append("-s").toString());
            sentence.setTaggingResult(morphs);
            
            // Sentence lookups are filled only after the sentence object exists, so every word of
            // the sentence maps to the same instance.
            for (Word wo : sent) {
                wordId2sent.put(wo.getId(), sentence);
            }
            
            sentences.add(sentence);
            
            sentidSegm++;
            sentidMorph++;
        }
        par.setSentences(sentences);
        
        return par;
    }

    /**
     * Creates one TEI mention per MMAX mention, in list order, and attaches it to the single
     * sentence containing its words. It also fills mention2mention, which coreference building
     * needs.
     */
    private static void setMentions(TEICorpusText teiManual, List<Word> mmaxWords, List<Mention> mmaxMentions, Map<String,TEISentence> wordId2sentence, Map<String,TEIMorph> wordId2morph, Map<Mention,TEIMention> mention2mention) throws Exception {
        //сопоставление каждого Mention со списком его слов
        Map<Mention,List<Word>> mention2wordList = Reader.parseAllSpans(mmaxWords, mmaxMentions);
        
        // Every sentence starts with an empty ArrayList, and mentions are appended to it at the
        // end of the loop.
        for (TEISentence s : teiManual.getAllSentences()) {
            s.setMentions(new ArrayList<TEIMention>());
        }
        
        int mentionId = 1;
        for (Mention m : mmaxMentions) {
            List<Word> span = mention2wordList.get(m);
            //список morph
            List<TEIMorph> morphs = new ArrayList<>();
            //поиск предложения по morph, убеждаемся, что оно единственное
            Set<TEISentence> sents = new HashSet<>();
            for (Word w : span) {
                String wid = w.getId();
                TEIMorph morph = wordId2morph.get(wid);
                TEISentence s = wordId2sentence.get(wid);
                morphs.add(morph);
                sents.add(s);
            }
            // The set must hold exactly one sentence; an empty span gives size 0 and fails with
            // the same exception.
            if (sents.size() != 1)
                throw new Exception("Mention spanning across two sentences! "+m.getId());
            //вершина
            String headStr = m.getHead();
            List<TEIMorph> heads = new ArrayList<TEIMorph>();
            // The head is the first morph whose orth matches the head string ignoring case, so ALA
            // matches ala. If nothing matches, heads stays empty.
            for (TEIMorph morph : morphs) {
                if (morph.getOrth().equalsIgnoreCase(headStr)) {
                    heads.add(morph);
                    break;
                }
            }
            //создание TEI-аналога Mention
            TEIMention mention = ef.createMention("mention_"+(mentionId++), morphs, heads, false);
            //сохранение соответствия
            mention2mention.put(m, mention);
            //добавление в предложение
            TEISentence s = sents.iterator().next();
            List<TEIMention> sentMentions = s.getAllMentions();
            sentMentions.add(mention);
        }
        
        teiManual.addAnnotationLayer(AnnotationLayer.MENTIONS, EntitiesFactory.getInstance().createHeader(AnnotationLayer.MENTIONS));
        
        logger.debug((mentionId-1)+" mentions added");
    }
    
    /**
     * Turns each grouped Coreference into a TEI coreference numbered coreference_1 onward. Every
     * member, and the source if present, must already be in mention2mention, or an exception stops
     * the conversion.
     */
    private static void setCoreferences(TEICorpusText teiManual, Map<Mention,TEIMention> mention2mention, List<Mention> mmaxMentions) throws Exception {
        int corefId = 1;
        
        List<Coreference> mmaxCoreferences = loadCoreferences(mmaxMentions);
        
        List<TEICoreference> coreferences = new ArrayList<>();
        
        for (Coreference coref : mmaxCoreferences) {
            String id = "coreference_"+(corefId++);
            List<TEIMention> groupMentions = new ArrayList<>();
            TEIMention sourceMention = null;
            // Only near-identity groups set a source; identity groups leave sourceMention null.
            if (coref.getSourceMention() != null) {
                sourceMention = mention2mention.get(coref.getSourceMention());
                if (sourceMention == null) {
                    throw new Exception("Problem matching mention "+coref.getSourceMention().toString());
                }
            }
            for (Mention m : coref.getMentions()) {
                TEIMention ment = mention2mention.get(m);
                if (ment == null) {
                    throw new Exception("Problem matching mention "+m.toString());
                }
                groupMentions.add(ment);
            }
            TEICoreference cor = ef.createCoreference(id, coref.getType(), coref.getDominant(), groupMentions, sourceMention);
            coreferences.add(cor);
        }
        
        teiManual.setCoreferences(coreferences);
        teiManual.addAnnotationLayer(AnnotationLayer.COREFERENCE, EntitiesFactory.getInstance().createHeader(AnnotationLayer.COREFERENCE));
        
        logger.debug((corefId-1)+" coreferences added");
    }
    
    /**
     * Groups mentions into coreferences. Mentions sharing a mention-group value form one ident
     * group, and each near-identity pointer forms a near-ident pair. A mention can belong to both
     * kinds.
     */
    private static List<Coreference> loadCoreferences(List<Mention> mmaxMentions) {
        // Used to resolve near-identity targets by id; with duplicate ids, the last mention wins.
        Map<String,Mention> mentionId2mention = new HashMap<>();
        for (Mention m : mmaxMentions) {
            mentionId2mention.put(m.getId(), m);
        }
        
        // Insertion order is kept, so coreference numbering follows the order in which each group
        // was first seen.
        LinkedHashMap<String,Coreference> corefId2coref = new LinkedHashMap<>();
        for (Mention m : mmaxMentions) {
            String mg = m.getMentionGroup();
            if (mg != null) {
                if (!corefId2coref.containsKey(mg)) {
                    Coreference c = new Coreference(mg, "ident");
                    // The group's dominant is taken from the first mention seen with that group
                    // value; later members do not change it.
                    c.setDominant(m.getDominant());
                    corefId2coref.put(mg, c);
                }
                corefId2coref.get(mg).add(m);
            }
            String near = m.getNearIdentity();
            if (near != null) {
                // The key combines source and target, for example m5->m2, so the same pair seen
                // twice is logged and skipped.
                String name = m.getId()+"->"+near;
                if (corefId2coref.containsKey(name)) {
                    logger.error("Duplicate near identity in mention "+m.getId());
                    continue;
                }
                Coreference ni = new Coreference(name, "near-ident");
                ni.add(m);
                Mention another = mentionId2mention.get(near);
                // When the target id is unknown, the pair is logged and never stored, so no
                // coreference is produced for it.
                if (another == null) {
                    logger.error("No mention to target ("+near+") in near identity in mention "+m.getId());
                    continue;
                }
                ni.add(another);
                ni.setSource(m);
                corefId2coref.put(name, ni);
            }
        }
        return new ArrayList<>(corefId2coref.values());
    }
}
