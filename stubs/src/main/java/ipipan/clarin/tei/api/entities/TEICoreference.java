/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

import java.util.List;

/** Mentions of one type of coreference; dominant and sourceMention may be null. */
public class TEICoreference {
	private final String id, type, dominant;
	private final List<TEIMention> mentions;
	private final TEIMention sourceMention;

	TEICoreference(String id, String type, String dominant, List<TEIMention> mentions, TEIMention sourceMention) {
		this.id = id;
		this.type = type;
		this.dominant = dominant;
		this.mentions = mentions;
		this.sourceMention = sourceMention;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getDominant() {
		return dominant;
	}

	public List<TEIMention> getMentions() {
		return mentions;
	}

	public TEIMention getSourceMention() {
		return sourceMention;
	}
}
