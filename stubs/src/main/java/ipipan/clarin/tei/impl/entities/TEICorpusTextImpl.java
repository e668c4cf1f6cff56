/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.impl.entities;

import ipipan.clarin.tei.api.entities.AnnotationLayer;
import ipipan.clarin.tei.api.entities.TEICoreference;
import ipipan.clarin.tei.api.entities.TEICorpusText;
import ipipan.clarin.tei.api.entities.TEIHeader;
import ipipan.clarin.tei.api.entities.TEIParagraph;
import ipipan.clarin.tei.api.entities.TEISentence;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TEICorpusTextImpl implements TEICorpusText {
	private TEIHeader corpusHeader;
	private final Map<AnnotationLayer, TEIHeader> layers = new EnumMap<>(AnnotationLayer.class);
	private final List<TEIParagraph> paragraphs = new ArrayList<>();
	private List<TEICoreference> coreferences = new ArrayList<>();

	public void setCorpusHeader(TEIHeader corpusHeader) {
		this.corpusHeader = corpusHeader;
	}

	public void addParagraph(TEIParagraph paragraph) {
		paragraphs.add(paragraph);
	}

	@Override
	public List<TEIParagraph> getParagraphs() {
		return paragraphs;
	}

	@Override
	public List<TEISentence> getAllSentences() {
		List<TEISentence> result = new ArrayList<>();
		for (TEIParagraph p : paragraphs)
			result.addAll(p.getSentences());
		return result;
	}

	@Override
	public void addAnnotationLayer(AnnotationLayer layer, TEIHeader header) {
		layers.put(layer, header);
	}

	@Override
	public Set<AnnotationLayer> getAnnotationLayers() {
		return layers.keySet();
	}

	@Override
	public List<TEICoreference> getAllCoreferences() {
		return coreferences;
	}

	@Override
	public void setCoreferences(List<TEICoreference> coreferences) {
		this.coreferences = coreferences;
	}
}
