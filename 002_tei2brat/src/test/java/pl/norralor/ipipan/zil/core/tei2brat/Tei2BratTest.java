/*
 * End-to-end tests for Tei2Brat.main: the mmax2tei converter first builds a TEI tree from that
 * module's sample, which is then converted to brat .txt and .ann files whose exact content is
 * compared, and malformed calls are checked to write nothing.
 */
package pl.norralor.ipipan.zil.core.tei2brat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.norralor.ipipan.zil.core.mmax2tei.Converter;

public class Tei2BratTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** SRC/sub/sample made by mmax2tei from its sample. */
	private File source() throws Exception {
		// Relative to the working directory, so this test expects to run from the 002_tei2brat
		// module with 001_mmax2tei beside it.
		File sample = new File("../001_mmax2tei/src/test/resources");
		File src = tmp.newFolder("SRC");
		// Nesting the text under sub/ checks that the source's relative path is kept, giving
		// target/sub/sample.txt and sample.ann.
		File textDir = new File(src, "sub/sample");
		textDir.mkdirs();
		Converter.convertText(new File(sample, "sample_mentions.xml"), new File(sample, "sample_words.xml"),
				new File(sample, "sample.mmax"), textDir);
		return src;
	}

	@Test
	public void convertsTeiTreeToBrat() throws Exception {
		File target = tmp.newFolder("target");
		Tei2Brat.main(new String[] { source().getPath(), target.getPath() });

		// Sentences of one paragraph are joined by a single space, and each paragraph ends with a
		// blank line.
		assertEquals("Jan Kowalski kupił stary, duży dom. Sąsiedzi nazywają go \"Janek\".\n\nTen dom stoi w Krakowie.\n\n",
				Files.readString(new File(target, "sub/sample.txt").toPath()));
		// Offsets are end-exclusive character positions in the .txt: "stary" runs from 19 to 24
		// and "dom" from 31 to 34, with ";" joining the two pieces of the gapped mention; Dominant
		// notes appear only on members of the ident group.
		assertEquals("T0\tMention 0 12\tJan Kowalski\n"
				+ "#0\tempty T0\tHead: \"Kowalski\"\n"
				+ "#1\tempty T0\tDominant: \"Jan Kowalski\"\n"
				+ "T1\tMention 19 24;31 34\tstary dom\n"
				+ "#2\tempty T1\tHead: \"dom\"\n"
				+ "T2\tMention 54 56\tgo\n"
				+ "#3\tempty T2\tHead: \"go\"\n"
				+ "#4\tempty T2\tDominant: \"Jan Kowalski\"\n"
				+ "T3\tMention 58 63\tJanek\n"
				+ "#5\tempty T3\tHead: \"Janek\"\n"
				+ "#6\tempty T3\tDominant: \"Jan Kowalski\"\n"
				+ "T4\tMention 67 74\tTen dom\n"
				+ "#7\tempty T4\tHead: \"dom\"\n"
				+ "*\tCoref T0 T2 T3\n"
				+ "R0\tQuasi Arg1:T4 Arg2:T1\n",
				Files.readString(new File(target, "sub/sample.ann").toPath()));
	}

	@Test
	public void wrongArgumentsWriteNothing() throws Exception {
		File src = source();
		File target = tmp.newFolder("target");
		Tei2Brat.main(new String[] { src.getPath(), target.getPath(), "extra" });
		assertEquals(0, target.list().length);

		File missing = new File(tmp.getRoot(), "missing");
		Tei2Brat.main(new String[] { src.getPath(), missing.getPath() });
		assertFalse(missing.exists());
	}
}
