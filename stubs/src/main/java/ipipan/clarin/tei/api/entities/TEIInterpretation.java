/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

/** One msd of one of a morph's lexes, named by the msd's id. */
public class TEIInterpretation {
	private final String msdId;

	TEIInterpretation(String msdId) {
		this.msdId = msdId;
	}

	public String getMsdId() {
		return msdId;
	}
}
