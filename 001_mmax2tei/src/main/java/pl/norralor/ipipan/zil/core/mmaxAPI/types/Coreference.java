/*
 * Mutable holder filled step by step: the constructor fixes id and type, add appends mentions in
 * call order, and dominant and source stay null until their setters run.
 */
package pl.norralor.ipipan.zil.core.mmaxAPI.types;

import java.util.ArrayList;
import java.util.List;

/**
 * Mentions joined by one coreference: a mention group ("ident") or a near identity
 * ("near-ident", with its source mention).
 */
public class Coreference {
    private final String id, type;
    private final List<Mention> mentions = new ArrayList<>();
    private String dominant;
    private Mention source;

    public Coreference(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public void add(Mention m) {
        mentions.add(m);
    }

    /**
     * Returns the live list, so changes made through it change this coreference.
     */
    public List<Mention> getMentions() {
        return mentions;
    }

    public String getType() {
        return type;
    }

    public String getDominant() {
        return dominant;
    }

    public void setDominant(String dominant) {
        this.dominant = dominant;
    }

    public Mention getSourceMention() {
        return source;
    }

    public void setSource(Mention source) {
        this.source = source;
    }
}
