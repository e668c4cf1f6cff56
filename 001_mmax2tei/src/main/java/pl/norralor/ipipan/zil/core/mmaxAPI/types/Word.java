/*
 * Immutable record of one word's form, lemma, tags, spacing and boundary flags, filled by
 * Reader.loadWords.
 */
package pl.norralor.ipipan.zil.core.mmaxAPI.types;

/**
 * One word of an MMAX2 words file.
 */
public class Word {
    private final String id, orth, base, ctag, msd;
    /**
     * Reader.loadWords parses these from attributes of the same names, giving false when an
     * attribute is missing or holds anything but "true".
     */
    private final boolean hasNps, lastInSent, lastInPar;

    public Word(String id, String orth, String base, String ctag, String msd, boolean hasNps, boolean lastInSent, boolean lastInPar) {
        this.id = id;
        this.orth = orth;
        this.base = base;
        this.ctag = ctag;
        this.msd = msd;
        this.hasNps = hasNps;
        this.lastInSent = lastInSent;
        this.lastInPar = lastInPar;
    }

    public String getId() {
        return id;
    }

    public String getOrth() {
        return orth;
    }

    public String getBase() {
        return base;
    }

    public String getCtag() {
        return ctag;
    }

    public String getMsd() {
        return msd;
    }

    /** true when no space comes before the word */
    public boolean getHasNps() {
        return hasNps;
    }

    public boolean isLastInSent() {
        return lastInSent;
    }

    public boolean isLastInPar() {
        return lastInPar;
    }
}
