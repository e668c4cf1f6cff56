package pl.norralor.ipipan.zil.core.mmaxAPI.types;

/**
 * One markable of an MMAX2 mentions file; absent attributes are null.
 */
public class Mention {
    private final String id, span, head, mentionGroup, dominant, nearIdentity;

    public Mention(String id, String span, String head, String mentionGroup, String dominant, String nearIdentity) {
        this.id = id;
        this.span = span;
        this.head = head;
        this.mentionGroup = mentionGroup;
        this.dominant = dominant;
        this.nearIdentity = nearIdentity;
    }

    public String getId() {
        return id;
    }

    /** MMAX2 span, e.g. "word_1..word_3,word_5" */
    public String getSpan() {
        return span;
    }

    public String getHead() {
        return head;
    }

    public String getMentionGroup() {
        return mentionGroup;
    }

    public String getDominant() {
        return dominant;
    }

    /** id of the mention this one is near-identical to */
    public String getNearIdentity() {
        return nearIdentity;
    }

    @Override
    public String toString() {
        return id;
    }
}
