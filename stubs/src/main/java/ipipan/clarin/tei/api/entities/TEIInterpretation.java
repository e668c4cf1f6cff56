/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

/** One msd of one lex. */
public class TEIInterpretation {
	private final TEILex lex;
	private final String msdId;

	TEIInterpretation(TEILex lex, String msdId) {
		this.lex = lex;
		this.msdId = msdId;
	}

	public TEILex getLex() {
		return lex;
	}

	public String getMsdId() {
		return msdId;
	}
}
