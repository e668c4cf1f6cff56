/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Segments, the morphs tagged on them and the mentions over those morphs, with an id per layer. */
public class TEISentence {
	private final Map<AnnotationLayer, String> ids = new EnumMap<>(AnnotationLayer.class);
	private final List<TEISegment> segments;
	private List<TEIMorph> morphs;
	private List<TEIMention> mentions;

	TEISentence(String id, List<TEISegment> segments) {
		ids.put(AnnotationLayer.SEGMENTATION, id);
		this.segments = segments;
	}

	public String getId(AnnotationLayer layer) {
		return ids.get(layer);
	}

	public void setId(AnnotationLayer layer, String id) {
		ids.put(layer, id);
	}

	public List<TEISegment> getSegments() {
		return segments;
	}

	public List<TEIMorph> getMorphs() {
		return morphs;
	}

	public void setTaggingResult(List<TEIMorph> morphs) {
		this.morphs = morphs;
	}

	public List<TEIMention> getAllMentions() {
		return mentions;
	}

	public void setMentions(List<TEIMention> mentions) {
		this.mentions = mentions;
	}
}
