/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** A paragraph's text and sentences, with an id per layer. */
public class TEIParagraph {
	public enum ParagraphType {
		P
	}

	private final Map<AnnotationLayer, String> ids = new EnumMap<>(AnnotationLayer.class);
	private final String text;
	private List<TEISentence> sentences = new ArrayList<>();

	TEIParagraph(String id, String text) {
		ids.put(AnnotationLayer.TEXT, id);
		this.text = text;
	}

	public String getId(AnnotationLayer layer) {
		return ids.get(layer);
	}

	public void setId(AnnotationLayer layer, String id) {
		ids.put(layer, id);
	}

	public String getText() {
		return text;
	}

	public List<TEISentence> getSentences() {
		return sentences;
	}

	public void setSentences(List<TEISentence> sentences) {
		this.sentences = sentences;
	}

	public List<TEIMorph> getMorphs() {
		List<TEIMorph> result = new ArrayList<>();
		for (TEISentence s : sentences)
			result.addAll(s.getMorphs());
		return result;
	}
}
