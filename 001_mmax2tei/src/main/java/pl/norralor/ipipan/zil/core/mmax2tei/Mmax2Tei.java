/*
 * Command-line entry that takes exactly four paths (mentions, words, MMAX file, target directory),
 * creates the target directory and runs Converter.convertText, logging rather than rethrowing any
 * failure.
 */
package pl.norralor.ipipan.zil.core.mmax2tei;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Converts one MMAX text into a TEI directory.
 */
public class Mmax2Tei {

    private static Logger logger = Logger.getLogger(Mmax2Tei.class);

    public static void main(String[] args) {

        if (args.length != 4) {
            logger.error("Wrong number of arguments! Should be: "
                    + Mmax2Tei.class.getSimpleName() + " mentionsFile wordsFile mmaxFile targetDir");
            return;
        }

        File targetDir = new File(args[3]);
        // A directory that already exists is kept; mkdirs just returns false.
        targetDir.mkdirs();

        try {
            Converter.convertText(new File(args[0]), new File(args[1]), new File(args[2]), targetDir);
        } catch (Exception e) {
            logger.error("Error converting text: " + args[1] + " to dir: " + targetDir);
            logger.error(e.getLocalizedMessage());
        }
    }
}
