/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

import java.util.ArrayList;
import java.util.List;

/** A segment with its lexes and the interpretation chosen among them. */
public class TEIMorph {
	private final String id;
	private final TEISegment segment;
	private final List<TEILex> lexems;
	private TEIInterpretation chosen;

	TEIMorph(String id, TEISegment segment, List<TEILex> lexems) {
		this.id = id;
		this.segment = segment;
		this.lexems = lexems;
	}

	public String getId() {
		return id;
	}

	public TEISegment getSegment() {
		return segment;
	}

	public String getOrth() {
		return segment.getOrth();
	}

	public boolean hasNps() {
		return segment.hasNps();
	}

	public List<TEILex> getLexems() {
		return lexems;
	}

	public List<TEIInterpretation> getAllInterpretations() {
		List<TEIInterpretation> result = new ArrayList<>();
		for (TEILex lex : lexems)
			for (String msdId : lex.getMsds().keySet())
				result.add(new TEIInterpretation(msdId));
		return result;
	}

	public TEIInterpretation getChosenInterpretation() {
		return chosen;
	}

	public void setChosenInterpretation(TEIInterpretation chosen) {
		this.chosen = chosen;
	}
}
