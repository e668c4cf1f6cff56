/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

import java.util.List;
import java.util.Map;

public class EntitiesFactory {
	private static final EntitiesFactory instance = new EntitiesFactory();

	public static EntitiesFactory getInstance() {
		return instance;
	}

	public TEIHeader createCorpusHeader() {
		return new TEIHeader();
	}

	public TEIHeader createHeader(AnnotationLayer layer) {
		return new TEIHeader();
	}

	public TEIParagraph createParagraph(String id, TEIParagraph.ParagraphType type, String text) {
		return new TEIParagraph(id, text);
	}

	public TEISegment createSegment(TEIParagraph paragraph, String id, int offset, int length, boolean nps) {
		return new TEISegment(paragraph, id, offset, length, nps);
	}

	/** msds: msd id to msd */
	public TEILex createLex(String id, String base, String ctag, Map<String, String> msds) {
		return new TEILex(id, base, ctag, msds);
	}

	public TEIMorph createMorph(String id, TEISegment segment, List<TEILex> lexems) {
		return new TEIMorph(id, segment, lexems);
	}

	public TEISentence createSentence(String id, List<TEISegment> segments) {
		return new TEISentence(id, segments);
	}

	public TEIMention createMention(String id, List<TEIMorph> morphs, List<TEIMorph> heads, boolean zero) {
		return new TEIMention(id, morphs, heads, zero);
	}

	public TEICoreference createCoreference(String id, String type, String dominant, List<TEIMention> mentions,
			TEIMention sourceMention) {
		return new TEICoreference(id, type, dominant, mentions, sourceMention);
	}
}
