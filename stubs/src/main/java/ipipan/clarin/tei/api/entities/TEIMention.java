/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

import java.util.List;

public class TEIMention {
	private final String id;
	private final List<TEIMorph> morphs, heads;
	private final boolean zero;

	TEIMention(String id, List<TEIMorph> morphs, List<TEIMorph> heads, boolean zero) {
		this.id = id;
		this.morphs = morphs;
		this.heads = heads;
		this.zero = zero;
	}

	public String getId() {
		return id;
	}

	public List<TEIMorph> getMorphs() {
		return morphs;
	}

	public List<TEIMorph> getHeadMorphs() {
		return heads;
	}

	/** the flag given last at creation (Converter gives false) */
	public boolean isZero() {
		return zero;
	}
}
