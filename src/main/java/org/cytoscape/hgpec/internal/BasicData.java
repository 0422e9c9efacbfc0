/*
 * Holds the app's evidence state in static fields shared across the package: every GeneRIF read
 * from a tab-separated file, plus the PubMed and OMIM records fetched so far, keyed by their IDs.
 * A search fills the maps, as the tests check, and nothing here clears them, so the tests clear
 * the ID sets and maps themselves before each run.
 */
package org.cytoscape.hgpec.internal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.cytoscape.hgpec.Base.GeneRIF;
import org.cytoscape.hgpec.Base.OMIM;
import org.cytoscape.hgpec.Base.PubMed;

class BasicData {

    public static ArrayList<GeneRIF> AllGeneRIFs = new ArrayList<>();
    public static ArrayList<GeneRIF> EvidenceGeneRIFs = new ArrayList<>();
    // IDs whose details are already in EvidencePubMeds or EvidenceOMIMs.
    public static Set<String> SearchedPubMedIDs = new TreeSet<>();
    public static Set<String> SearchedOMIMIDs = new TreeSet<>();
    public static Map<String, PubMed> EvidencePubMeds = new HashMap<>();
    public static Map<String, OMIM> EvidenceOMIMs = new HashMap<>();

    // Reads NCBI's generifs_basic layout: tax ID, Gene ID, PubMed ID, last update, GeneRIF text.
    public static void loadGeneRIFs(String fileName) throws IOException {
        // The list is replaced rather than cleared, so a second load holds only the new file's
        // records, while a list a caller took earlier keeps the old ones.
        AllGeneRIFs = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(fileName))) {
            String[] fields = line.split("\t");
            // Lines starting with '#' are headers. A line with fewer than five tab fields is
            // skipped instead of indexed past its end, which also drops blank lines, since a blank
            // line splits to one empty field.
            if (line.startsWith("#") || fields.length < 5) {
                continue;
            }
            // OfficialSymbol is left null.
            GeneRIF generif = new GeneRIF();
            // The tax ID and update date are not kept, so GeneRIFs of every species go into the
            // list.
            generif.EntrezID = fields[1];
            generif.PubMedID = fields[2];
            generif.GeneRIFsText = fields[4];
            AllGeneRIFs.add(generif);
        }
    }
}
