/*
 * Converts a tree of TEI corpus directories into brat standoff pairs: a .txt file with the plain
 * text and an .ann file with mentions, head and dominant notes, coreference sets and quasi
 * relations. main checks for two existing directories and hands off to recConvertDirs, which
 * mirrors subdirectories into the target and converts each text directory it finds. convert must
 * write the .txt first, because writeTxtFile fills the morph-id-to-offset map that writeAnnFile
 * reads for its character spans.
 */
package pl.norralor.ipipan.zil.core.tei2brat;

import ipipan.clarin.tei.api.entities.TEICoreference;
import ipipan.clarin.tei.api.entities.TEICorpusText;
import ipipan.clarin.tei.api.entities.TEIMention;
import ipipan.clarin.tei.api.entities.TEIMorph;
import ipipan.clarin.tei.api.entities.TEIParagraph;
import ipipan.clarin.tei.api.entities.TEISentence;
import ipipan.clarin.tei.api.io.TEI_IO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class Tei2Brat {

	private static Logger logger = Logger.getLogger(Tei2Brat.class);

	private final static TEI_IO teiIO = TEI_IO.getInstance();

	public static void main(String[] args) {

		if (args.length != 2) {
			logger.error("Wrong number of arguments! Should be: "
					+ Tei2Brat.class.getSimpleName() + " sourceDir targetDir");
			return;
		}

		File originalDir = new File(args[0]);
		File targetDir = new File(args[1]);

		if (!originalDir.isDirectory()) {
			logger.error(originalDir + " is not a directory!");
			return;
		}
		
		if(!targetDir.isDirectory()){
			logger.error(targetDir + " is not a directory!");
			return;			
		}

		recConvertDirs(originalDir, targetDir);
	}

	private static void recConvertDirs(File originalDir, File targetDir) {
		for (File f : originalDir.listFiles()) {
			if (f.isDirectory()) {
				boolean isTextDir = false;
				// A directory counts as a text when any child name matches text*.xml; otherwise it
				// is treated as a container and recursed into.
				for (String child : f.list()) {
					if (child.matches("text.*\\.xml"))
						isTextDir = true;
				}

				if (isTextDir) {
					logger.info("Converting from dir :" + f);
					try {
						TEICorpusText ct = teiIO.readFromNKJPDirectory(f);
						convert(ct, f.getName(), targetDir);
					} catch (Exception e) {
						logger.error("Error converting text: " + f + " to dir: " + targetDir);
						logger.error(e.getLocalizedMessage());
					}

				} else {
					File correspDir = new File(targetDir + File.separator + f.getName());
					correspDir.mkdir();
					recConvertDirs(f, correspDir);
				}
			}
		}
	}

	private static void convert(TEICorpusText ct, String projectName, File targetDir) throws IOException {

		String filePrefix = targetDir.getPath() + File.separator + projectName;

		Map<String, Integer> morphId2StartPos = new HashMap<String, Integer>();

		writeTxtFile(ct, filePrefix, morphId2StartPos);
		writeAnnFile(ct, filePrefix, morphId2StartPos);

	}

	private static void writeAnnFile(TEICorpusText ct, String filePrefix, Map<String, Integer> morphId2StartPos) {

		// Only "ident" clusters give dominant notes; a mention put by several such clusters keeps
		// the last dominant.
		Map<TEIMention, String> mention2dominant = new HashMap<TEIMention, String>();
		for (TEICoreference cor : ct.getAllCoreferences()) {
			if (cor.getType().equals("ident")) {
				for (TEIMention m : cor.getMentions()) {
					mention2dominant.put(m, cor.getDominant());
				}
			}
		}

		Map<TEIMention, String> mention2Id = new HashMap<TEIMention, String>();

		int mid = 0;
		int nid = 0;
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(filePrefix + "." + "ann"))) {

			for (TEIParagraph p : ct.getParagraphs()) {
				for (TEISentence s : p.getSentences()) {

					for (TEIMention m : s.getAllMentions()) {
						// Mention ids run T0, T1, … in document order, while notes use their own
						// counter, so every id stays unique within its kind.
						String id = "T" + mid++;
						mention2Id.put(m, id);

						bw.append(
								id + "\t" + "Mention" + morphsToPositions(m.getMorphs(), morphId2StartPos) + "\t" + morphsToString(m.getMorphs(), s.getMorphs())
										+ "\n");

						String head = "";
						for (TEIMorph mo : m.getHeadMorphs()) {
							head += (mo.hasNps() ? "" : " ") + mo.getOrth();
						}
						bw.append("#" + nid++ + "\t" + "empty " + id + "\t" + "Head: \"" + head.trim() + "\"" + "\n");

						String dom = mention2dominant.get(m);
						if (dom != null) {
							bw.append("#" + nid++ + "\t" + "empty " + id + "\t" + "Dominant: " + "\"" + dom + "\"" + "\n");
						}

					}
				}
			}

			int quasiId = 0;
			for (TEICoreference c : ct.getAllCoreferences()) {

				List<String> ids = new ArrayList<String>();
				for (TEIMention m : c.getMentions()) {
					ids.add(mention2Id.get(m));
				}
				// The sort is by string, so T10 comes before T2.
				Collections.sort(ids);
				StringBuffer sb = new StringBuffer();
				for (String id : ids) {
					sb.append(" " + id);
				}

				if (c.getType().equals("ident")) {
					bw.append("*" + "\t" + "Coref " + sb.substring(1) + "\n");
				} else {
					
					// Non-ident relations must have exactly two mentions: the source becomes Arg1
					// and the other Arg2. Any other count throws, the catch below logs it, and the
					// rest of the .ann file is not written.
					String idSource = mention2Id.get(c.getSourceMention());
					Set<TEIMention> ms = new HashSet<TEIMention>(c.getMentions());
					if (ms.size() != 2)
						throw new Exception("Quasi relation without 2 members!");
					ms.remove(c.getSourceMention());					
					String idTarget = mention2Id.get(ms.iterator().next());					
					bw.append("R" + quasiId++ + "\t" + "Quasi Arg1:" + idSource + " Arg2:"+idTarget +"\n");
				}

			}

		} catch (Exception e) {
			logger.error("Error writing ann file: " + e.getLocalizedMessage());
		}

	}

	private static String morphsToPositions(List<TEIMorph> morphs, Map<String, Integer> morphId2StartPos) {

		StringBuffer sb = new StringBuffer();
		// Each morph's start is predicted as the previous end plus one space, or no space if it
		// has nps. Where the recorded start differs, the fragment is closed and a new one opened,
		// giving brat's discontinuous "start end;start end" form. Example: morphs at 0 (length 3)
		// and 10 (length 2) predict 4 for the second, which is not 10, so the result is " 0 3;10
		// 12". An empty list fails at get(0).
		int pos = morphId2StartPos.get(morphs.get(0).getId());

		sb.append(" " + pos + " ");

		boolean first = true;
		for (TEIMorph m : morphs) {
			int corr = !first && !m.hasNps() ? 1 : 0;
			pos += corr;

			if (pos != morphId2StartPos.get(m.getId())) {
				sb.append((pos - corr) + ";");
				pos = morphId2StartPos.get(m.getId());
				sb.append(pos + " ");
			}

			pos += m.getOrth().length();
			first = false;
		}

		sb.append(pos);
		return sb.toString();
	}

	private static void writeTxtFile(TEICorpusText ct, String filePrefix, Map<String, Integer> morphId2StartPos) {
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(filePrefix + "." + "txt"))) {
			int pos = 0;
			for (TEIParagraph p : ct.getParagraphs()) {
				boolean first = true;
				for (TEISentence s : p.getSentences()) {
					for (TEIMorph m : s.getMorphs()) {
						// A space goes before every morph except the first of a paragraph and
						// those with nps. The offset is stored after the space, so it points at
						// the first letter.
						String space = (!m.hasNps() && !first) ? " " : "";
						pos += space.length();
						morphId2StartPos.put(m.getId(), pos);
						pos += m.getOrth().length();
						first = false;
						bw.append(space + m.getOrth());
					}
				}
				bw.append("\n\n");
				// Counts the two newline characters, which keeps later offsets equal to character
				// positions in the file.
				pos += 2;
			}
		} catch (IOException e) {
			logger.error("Error writing text file: " + e.getLocalizedMessage());
		}
	}

	private static String morphsToString(List<TEIMorph> morphs, List<TEIMorph> sentMorphs) {
		Iterator<TEIMorph> iterator = sentMorphs.iterator();
		// The iterator is shared across the mention's morphs, so the search only moves forward
		// through the sentence. i counts the sentence morphs stepped over to reach m: 0 if it is
		// the current one and 1 if it is the next one. Above 1 means a gap, so an nps morph still
		// gets a space.
		TEIMorph sentMorph = iterator.next();
		StringBuffer sb = new StringBuffer();
		for (TEIMorph m : morphs) {

			int i = 0;
			while (iterator.hasNext() && !sentMorph.equals(m)) {
				sentMorph = iterator.next();
				i++;
			}
			if (i > 1 && m.hasNps())
				sb.append(" ");
			sb.append((m.hasNps() ? "" : " ") + m.getOrth());
		}
		return sb.toString().trim();
	}

}
