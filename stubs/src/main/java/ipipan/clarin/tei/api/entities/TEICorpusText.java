/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

import java.util.List;
import java.util.Set;

public interface TEICorpusText {
	List<TEIParagraph> getParagraphs();

	/** all paragraphs' sentences in order */
	List<TEISentence> getAllSentences();

	void addAnnotationLayer(AnnotationLayer layer, TEIHeader header);

	Set<AnnotationLayer> getAnnotationLayers();

	List<TEICoreference> getAllCoreferences();

	void setCoreferences(List<TEICoreference> coreferences);
}
