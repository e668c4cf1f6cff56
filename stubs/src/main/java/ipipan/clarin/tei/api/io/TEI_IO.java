/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.io;

import static ipipan.clarin.tei.api.entities.AnnotationLayer.COREFERENCE;
import static ipipan.clarin.tei.api.entities.AnnotationLayer.MENTIONS;
import static ipipan.clarin.tei.api.entities.AnnotationLayer.MORPHOSYNTAX;
import static ipipan.clarin.tei.api.entities.AnnotationLayer.SEGMENTATION;
import static ipipan.clarin.tei.api.entities.AnnotationLayer.TEXT;

import ipipan.clarin.tei.api.entities.AnnotationLayer;
import ipipan.clarin.tei.api.entities.EntitiesFactory;
import ipipan.clarin.tei.api.entities.TEICoreference;
import ipipan.clarin.tei.api.entities.TEICorpusText;
import ipipan.clarin.tei.api.entities.TEIInterpretation;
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
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes a text as a directory of TEI-like files, text.xml and ann_LAYER.xml, and reads it back.
 * Every element carries its layer's xml:id and points by "file#id" at the layer below it.
 */
public class TEI_IO {
	private static final TEI_IO instance = new TEI_IO();
	private static final EntitiesFactory ef = EntitiesFactory.getInstance();
	private static final String ID = "xml:id", CORRESP = "corresp";

	public static TEI_IO getInstance() {
		return instance;
	}

	/** Writes text.xml and one file per annotation layer of the text. */
	public void writeToNKJPDirectory(TEICorpusText text, File dir) throws Exception {
		Map<AnnotationLayer, Element> bodies = new EnumMap<>(AnnotationLayer.class);
		for (AnnotationLayer layer : AnnotationLayer.values())
			bodies.put(layer, body());
		for (TEIParagraph p : text.getParagraphs()) {
			add(bodies.get(TEXT), "p", p.getId(TEXT), null).setTextContent(p.getText());
			Element segmP = add(bodies.get(SEGMENTATION), "p", p.getId(SEGMENTATION), ref(TEXT, p.getId(TEXT)));
			Element morphP = add(bodies.get(MORPHOSYNTAX), "p", p.getId(MORPHOSYNTAX), ref(SEGMENTATION, p.getId(SEGMENTATION)));
			for (TEISentence s : p.getSentences()) {
				Element segmS = add(segmP, "s", s.getId(SEGMENTATION), null);
				for (TEISegment seg : s.getSegments())
					add(segmS, "seg", seg.getId(), ref(TEXT, "string-range(" + p.getId(TEXT) + "," + seg.getOffset() + ","
							+ seg.getLength() + ")")).setAttribute("nps", String.valueOf(seg.hasNps()));
				if (s.getMorphs() == null)
					continue;
				Element morphS = add(morphP, "s", s.getId(MORPHOSYNTAX), ref(SEGMENTATION, s.getId(SEGMENTATION)));
				for (TEIMorph m : s.getMorphs()) {
					Element morph = add(morphS, "seg", m.getId(), ref(SEGMENTATION, m.getSegment().getId()));
					for (TEILex lex : m.getLexems()) {
						Element l = add(morph, "lex", lex.getId(), null);
						l.setAttribute("base", lex.getBase());
						l.setAttribute("ctag", lex.getCtag());
						for (Map.Entry<String, String> msd : lex.getMsds().entrySet())
							add(l, "msd", msd.getKey(), null).setTextContent(msd.getValue());
					}
					if (m.getChosenInterpretation() != null)
						morph.setAttribute("chosen", m.getChosenInterpretation().getMsdId());
				}
				if (s.getAllMentions() == null)
					continue;
				Element mentS = add(bodies.get(MENTIONS), "s", null, ref(MORPHOSYNTAX, s.getId(MORPHOSYNTAX)));
				for (TEIMention m : s.getAllMentions()) {
					Element mention = add(mentS, "seg", m.getId(), null);
					mention.setAttribute("morphs", refs(MORPHOSYNTAX, m.getMorphs().stream().map(TEIMorph::getId)));
					mention.setAttribute("heads", refs(MORPHOSYNTAX, m.getHeadMorphs().stream().map(TEIMorph::getId)));
					mention.setAttribute("zero", String.valueOf(m.isZero()));
				}
			}
		}
		for (TEICoreference c : text.getAllCoreferences()) {
			Element link = add(bodies.get(COREFERENCE), "link", c.getId(), null);
			link.setAttribute("type", c.getType());
			if (c.getDominant() != null)
				link.setAttribute("dominant", c.getDominant());
			link.setAttribute("mentions", refs(MENTIONS, c.getMentions().stream().map(TEIMention::getId)));
			if (c.getSourceMention() != null)
				link.setAttribute("source", ref(MENTIONS, c.getSourceMention().getId()));
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		for (AnnotationLayer layer : AnnotationLayer.values()) {
			if (layer == TEXT || text.getAnnotationLayers().contains(layer))
				t.transform(new DOMSource(bodies.get(layer).getOwnerDocument()), new StreamResult(new File(dir, file(layer))));
		}
	}

	/** Reads a directory written as above; a missing file or reference throws. */
	public TEICorpusText readFromNKJPDirectory(File dir) throws Exception {
		TEICorpusTextImpl text = new TEICorpusTextImpl();
		text.setCorpusHeader(ef.createCorpusHeader());
		Map<String, Object> byRef = new HashMap<>();
		for (Element e : elements(load(dir, TEXT), "p"))
			byRef.put(ref(TEXT, e.getAttribute(ID)), e.getTextContent());
		for (Element pe : elements(load(dir, SEGMENTATION), "p")) {
			String textRef = pe.getAttribute(CORRESP);
			TEIParagraph p = ef.createParagraph(textRef.substring(textRef.indexOf('#') + 1), TEIParagraph.ParagraphType.P,
					(String) get(byRef, textRef));
			p.setId(SEGMENTATION, put(byRef, SEGMENTATION, pe, p));
			List<TEISentence> sentences = new ArrayList<>();
			for (Element se : elements(pe, "s")) {
				List<TEISegment> segments = new ArrayList<>();
				for (Element e : elements(se, "seg")) {
					String range = e.getAttribute(CORRESP);
					String[] parts = range.substring(range.indexOf('(') + 1, range.length() - 1).split(",");
					TEISegment seg = ef.createSegment(p, e.getAttribute(ID), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
							Boolean.parseBoolean(e.getAttribute("nps")));
					segments.add(seg);
					put(byRef, SEGMENTATION, e, seg);
				}
				TEISentence s = ef.createSentence(se.getAttribute(ID), segments);
				sentences.add(s);
				put(byRef, SEGMENTATION, se, s);
			}
			p.setSentences(sentences);
			text.addParagraph(p);
		}
		text.addAnnotationLayer(SEGMENTATION, ef.createHeader(SEGMENTATION));
		for (Element pe : elements(load(dir, MORPHOSYNTAX), "p")) {
			((TEIParagraph) get(byRef, pe.getAttribute(CORRESP))).setId(MORPHOSYNTAX, pe.getAttribute(ID));
			for (Element se : elements(pe, "s")) {
				TEISentence s = (TEISentence) get(byRef, se.getAttribute(CORRESP));
				s.setId(MORPHOSYNTAX, put(byRef, MORPHOSYNTAX, se, s));
				List<TEIMorph> morphs = new ArrayList<>();
				for (Element me : elements(se, "seg")) {
					List<TEILex> lexems = new ArrayList<>();
					for (Element le : elements(me, "lex")) {
						Map<String, String> msds = new LinkedHashMap<>();
						for (Element msd : elements(le, "msd"))
							msds.put(msd.getAttribute(ID), msd.getTextContent());
						lexems.add(ef.createLex(le.getAttribute(ID), le.getAttribute("base"), le.getAttribute("ctag"), msds));
					}
					TEIMorph m = ef.createMorph(me.getAttribute(ID), (TEISegment) get(byRef, me.getAttribute(CORRESP)), lexems);
					for (TEIInterpretation i : m.getAllInterpretations())
						if (i.getMsdId().equals(me.getAttribute("chosen")))
							m.setChosenInterpretation(i);
					morphs.add(m);
					put(byRef, MORPHOSYNTAX, me, m);
				}
				s.setTaggingResult(morphs);
			}
		}
		text.addAnnotationLayer(MORPHOSYNTAX, ef.createHeader(MORPHOSYNTAX));
		for (Element se : elements(load(dir, MENTIONS), "s")) {
			List<TEIMention> mentions = new ArrayList<>();
			for (Element e : elements(se, "seg")) {
				TEIMention m = ef.createMention(e.getAttribute(ID), resolve(byRef, e.getAttribute("morphs")),
						resolve(byRef, e.getAttribute("heads")), Boolean.parseBoolean(e.getAttribute("zero")));
				mentions.add(m);
				put(byRef, MENTIONS, e, m);
			}
			((TEISentence) get(byRef, se.getAttribute(CORRESP))).setMentions(mentions);
		}
		text.addAnnotationLayer(MENTIONS, ef.createHeader(MENTIONS));
		List<TEICoreference> coreferences = new ArrayList<>();
		for (Element e : elements(load(dir, COREFERENCE), "link")) {
			coreferences.add(ef.createCoreference(e.getAttribute(ID), e.getAttribute("type"),
					e.hasAttribute("dominant") ? e.getAttribute("dominant") : null, resolve(byRef, e.getAttribute("mentions")),
					e.hasAttribute("source") ? (TEIMention) get(byRef, e.getAttribute("source")) : null));
		}
		text.setCoreferences(coreferences);
		text.addAnnotationLayer(COREFERENCE, ef.createHeader(COREFERENCE));
		return text;
	}

	private static String file(AnnotationLayer layer) {
		return layer == TEXT ? "text.xml" : "ann_" + layer.name().toLowerCase() + ".xml";
	}

	private static String ref(AnnotationLayer layer, String id) {
		return file(layer) + "#" + id;
	}

	private static String refs(AnnotationLayer layer, Stream<String> ids) {
		return ids.map(id -> ref(layer, id)).collect(Collectors.joining(" "));
	}

	private static Element body() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("TEI"));
		return add(add(doc.getDocumentElement(), "text", null, null), "body", null, null);
	}

	private static Element add(Element parent, String tag, String id, String corresp) {
		Element e = parent.getOwnerDocument().createElement(tag);
		if (id != null)
			e.setAttribute(ID, id);
		if (corresp != null)
			e.setAttribute(CORRESP, corresp);
		parent.appendChild(e);
		return e;
	}

	private static Element load(File dir, AnnotationLayer layer) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, file(layer))).getDocumentElement();
	}

	private static List<Element> elements(Element parent, String tag) {
		NodeList nl = parent.getElementsByTagName(tag);
		List<Element> result = new ArrayList<>();
		for (int i = 0; i < nl.getLength(); i++)
			result.add((Element) nl.item(i));
		return result;
	}

	/** Registers o under the layer's reference to e's id, and returns that id. */
	private static String put(Map<String, Object> byRef, AnnotationLayer layer, Element e, Object o) {
		byRef.put(ref(layer, e.getAttribute(ID)), o);
		return e.getAttribute(ID);
	}

	private static Object get(Map<String, Object> byRef, String ref) throws IOException {
		Object o = byRef.get(ref);
		if (o == null)
			throw new IOException("Unknown reference: " + ref);
		return o;
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> resolve(Map<String, Object> byRef, String refs) throws IOException {
		List<T> result = new ArrayList<>();
		for (String ref : refs.split(" "))
			if (!ref.isEmpty())
				result.add((T) get(byRef, ref));
		return result;
	}
}
