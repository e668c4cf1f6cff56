/*
 * Holds the MMAX element names read for the TEI header's title and category.
 */
package pl.norralor.ipipan.zil.core.mmax2tei;

public class Constants {
	public static final String TEIHEADER_TITLE = "title";
	public static final String TEIHEADER_CATREF = "catRef";
}
