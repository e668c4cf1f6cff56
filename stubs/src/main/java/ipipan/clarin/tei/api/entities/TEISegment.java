/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

/** A stretch of its paragraph's text. */
public class TEISegment {
	private final TEIParagraph paragraph;
	private final String id;
	private final int offset, length;
	private final boolean nps;

	TEISegment(TEIParagraph paragraph, String id, int offset, int length, boolean nps) {
		this.paragraph = paragraph;
		this.id = id;
		this.offset = offset;
		this.length = length;
		this.nps = nps;
	}

	public String getId() {
		return id;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	/** true when no space comes before the segment */
	public boolean hasNps() {
		return nps;
	}

	public String getOrth() {
		return paragraph.getText().substring(offset, offset + length);
	}
}
