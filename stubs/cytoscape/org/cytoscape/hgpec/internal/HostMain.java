// Stand-in for the host platform's part in starting the app: sets the keyword, loads the
// GeneRIFs and shows the frame with the ranked genes and diseases read from tab-separated files.
package org.cytoscape.hgpec.internal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.cytoscape.work.TaskManager;

public class HostMain {

    // Arguments: keyword [ranked genes file [ranked diseases file [GeneRIF file]]]
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("Arguments: keyword [ranked genes file] [ranked diseases file] [GeneRIF file]");
            System.exit(2);
        }
        UserData.term = args[0];
        BasicData.loadGeneRIFs(args.length > 3 ? args[3] : "stubs/ncbi/generifs_basic.txt");
        List<String[]> rankedGenes = readRows(args.length > 1 ? args[1] : "stubs/cytoscape/ranked_genes.tsv");
        List<String[]> rankedPhenotypes = readRows(args.length > 2 ? args[2] : "stubs/cytoscape/ranked_diseases.tsv");
        SwingUtilities.invokeLater(() -> new EvidenceCollectionFrame(new TaskManager(), rankedGenes, rankedPhenotypes).setVisible(true));
    }

    // One row a line, lines starting with '#' skipped.
    private static List<String[]> readRows(String fileName) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(fileName))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }
}
