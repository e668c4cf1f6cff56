/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

/** A header of the corpus or of one layer; the project sets it and reads nothing of it. */
public class TEIHeader {
}
