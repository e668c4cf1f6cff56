/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

import java.util.Map;

public class TEILex {
	private final String id, base, ctag;
	private final Map<String, String> msds;

	TEILex(String id, String base, String ctag, Map<String, String> msds) {
		this.id = id;
		this.base = base;
		this.ctag = ctag;
		this.msds = msds;
	}

	public String getId() {
		return id;
	}

	public String getBase() {
		return base;
	}

	public String getCtag() {
		return ctag;
	}

	/** msd id to msd */
	public Map<String, String> getMsds() {
		return msds;
	}
}
