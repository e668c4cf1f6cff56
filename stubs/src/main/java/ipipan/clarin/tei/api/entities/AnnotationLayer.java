/* Stand-in for the TEI API, written from this project's calls (no registry serves the real one). */
package ipipan.clarin.tei.api.entities;

/** The TEI layers; TEXT names ids within text.xml. */
public enum AnnotationLayer {
	TEXT, SEGMENTATION, MORPHOSYNTAX, MENTIONS, COREFERENCE
}
