/*
 * For the selected rows of the ranked-gene table, this builds one query from the user's term, the
 * row's official symbol and its alternative symbols. The query goes to PubMed or to OMIM,
 * depending on which radio button is selected in the gene search dialog. The matching IDs go into
 * the row's PubMed or OMIM cell. Once every row is done, details are fetched for IDs missing from
 * the matching searched-ID cache, in batches of at most 200, and stored in the shared BasicData
 * maps. The radio button is read again at each step, so it must not change while the task runs.
 */
package org.cytoscape.hgpec.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.cytoscape.hgpec.Base.OMIM;
import org.cytoscape.hgpec.Base.PubMed;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

class FindEvidencesFromOMIMnPubMedTask implements Task {

    private volatile boolean interrupted = false;

    /**
     * This is assigned only the empty string here. The IDsStr written to the table is a local
     * variable declared inside the loop.
     */
    public static String IDsStr;
    public Set<String> OMIMIDs;

    /**
     * The title is empty when neither radio button is selected.
     */
    public String getTitle() {
        String title = "";
        if (EvidenceSearchOptionDialog.radInPubMed.isSelected()) {
            title = "Find related evidences for Ranked Genes in PubMed database";
        } else if (EvidenceSearchOptionDialog.radInOMIM.isSelected()) {
            title = "Find related evidences for Ranked Genes in OMIM database";
        }
        return title;
    }

    @Override
    public void run(TaskMonitor taskMonitor) throws Exception {
        taskMonitor.setTitle(getTitle());
        taskMonitor.setProgress(0);
        // The selection is read once, before any work begins. Rows selected later are not
        // processed.
        int ri[] = EvidenceCollectionFrame.tblRankedGenes.getSelectedRows();
        try {
            // The count of rows with evidence starts again at 0 on every run.
            EvidenceCollectionFrame.numofevidenced = 0;
            String DiseaseTerm = "\"" + UserData.term + "\"";
            // The quoted term has its spaces replaced by '+'. For example, the term lung cancer
            // becomes "lung+cancer", quotes included.
            DiseaseTerm = DiseaseTerm.replace(" ", "+");

            IDsStr = "";
            Set<String> EvidenceIDs = new TreeSet<String>();
            for (int srindex = 0; srindex < ri.length; srindex++) {
                if (interrupted) {
                    return;
                }
                ArrayList<String> GeneIDSyms = new ArrayList<String>();
                // The official symbol from column 3 always comes first, so the list is never empty
                // and the status message can use get(0). The comma-separated alternatives from
                // column 4 follow it, trimmed.
                GeneIDSyms.add(EvidenceCollectionFrame.tblRankedGenes.getValueAt(ri[srindex], 3).toString());
                String AltSyms = EvidenceCollectionFrame.tblRankedGenes.getValueAt(ri[srindex], 4).toString();
                StringTokenizer st = new StringTokenizer(AltSyms, ",");
                while (st.hasMoreTokens()) {
                    GeneIDSyms.add(st.nextToken().trim());
                }
                taskMonitor.setStatusMessage("Finding evidences of association of Keyword \"" + UserData.term
                        + "\" and Gene " + EvidenceCollectionFrame.tblRankedGenes.getValueAt(ri[srindex], 1).toString()
                        + " (" + GeneIDSyms.get(0) + ") (" + (srindex + 1) + "/" + ri.length + "). Currently found " + EvidenceCollectionFrame.numofevidenced);

                String searchterm = "";
                for (int i = 0; i < GeneIDSyms.size(); i++) {
                    String GeneIDSym = GeneIDSyms.get(i);
                    GeneIDSym = GeneIDSym.replace(" ", "+");
                    System.out.println("Gene Symbol: " + GeneIDSym);

                    String searchterm1gene = "";

                    if (EvidenceSearchOptionDialog.radInPubMed.isSelected()) {
                        // For the symbol EGFR, this gives ("t"[Title/Abstract] AND
                        // EGFR[Title/Abstract]) OR ("t"[MeSH%20Terms] AND EGFR), where "t" is the
                        // prepared term. The OMIM form searches Clinical Synopsis and Text Word
                        // instead.
                        searchterm1gene = "(" + DiseaseTerm + "[Title/Abstract] AND " + GeneIDSym + "[Title/Abstract]) OR ("
                                + DiseaseTerm + "[MeSH%20Terms] AND " + GeneIDSym + ")";
                    } else if (EvidenceSearchOptionDialog.radInOMIM.isSelected()) {
                        searchterm1gene = "(" + DiseaseTerm + "[Clinical%20Synopsis] AND " + GeneIDSym
                                + "[Clinical%20Synopsis]) OR (" + DiseaseTerm + "[Text%20Word] AND "
                                + GeneIDSym + "[Text%20Word])";
                    }
                    searchterm = searchterm.concat(searchterm1gene);
                    searchterm = searchterm.concat(" OR ");
                }
                // The official symbol always adds at least " OR ", so this test always passes.
                if (searchterm.compareTo("") != 0) {
                    // Drop the trailing " OR "
                    searchterm = searchterm.substring(0, searchterm.length() - 4);

                    Set<String> IDs = new TreeSet<String>();
                    if (EvidenceSearchOptionDialog.radInPubMed.isSelected()) {
                        System.out.println("PubMed query: " + searchterm);
                        IDs = NCBIWS.getPubMedIDFromPubMedSearch(searchterm);
                        EvidenceIDs.addAll(IDs);
                    } else if (EvidenceSearchOptionDialog.radInOMIM.isSelected()) {
                        System.out.println("OMIM query: " + searchterm);

                        IDs = NCBIWS.getOMIMIDFromOMIMSearch(searchterm);
                        EvidenceIDs.addAll(IDs);
                    }
                    // PubMed IDs go in the second column from the end, and OMIM IDs go in the last
                    // column. The count goes up once for each row that got at least one ID.
                    if (IDs.size() > 0) {
                        String IDsStr = IDs.toString().substring(1, IDs.toString().length() - 1);
                        if (EvidenceSearchOptionDialog.radInPubMed.isSelected()) {

                            EvidenceCollectionFrame.tblRankedGenes.setValueAt(IDsStr, ri[srindex], EvidenceCollectionFrame.tblRankedGenes.getColumnCount() - 2);//Put in PubMed column

                        } else if (EvidenceSearchOptionDialog.radInOMIM.isSelected()) {

                            EvidenceCollectionFrame.tblRankedGenes.setValueAt(IDsStr, ri[srindex], EvidenceCollectionFrame.tblRankedGenes.getColumnCount() - 1);//Put in OMIM column

                        }
                        EvidenceCollectionFrame.numofevidenced++;
                    }
                }
            }

            Set<String> NeedToSearchIDs = new TreeSet<String>();
            NeedToSearchIDs.addAll(EvidenceIDs);
            // This tests only PubMed. Any other state of the radio buttons uses the OMIM cache and
            // the OMIM lookup.
            if (EvidenceSearchOptionDialog.radInPubMed.isSelected()) {
                NeedToSearchIDs.removeAll(BasicData.SearchedPubMedIDs);
            } else {
                NeedToSearchIDs.removeAll(BasicData.SearchedOMIMIDs);
            }
            if (NeedToSearchIDs.size() > 0) {
                taskMonitor.setStatusMessage("Updating information for " + NeedToSearchIDs.size() + " IDs...");
                // With 450 new IDs, this branch makes three calls of 200, 200 and 50 IDs. With 200
                // or fewer, the else branch makes one call. Only the IDs a lookup returns are
                // marked as searched.
                if (NeedToSearchIDs.size() > 200) {
                    // Fetch details in batches of 200 IDs
                    StringBuilder IDList = new StringBuilder("");
                    int total = 0;
                    for (Iterator<String> it = NeedToSearchIDs.iterator(); it.hasNext();) {
                        IDList.append(it.next() + ",");
                        total++;
                        if (total == 200 || !it.hasNext()) {
                            if (EvidenceSearchOptionDialog.radInPubMed.isSelected()) {
                                Map<String, PubMed> EPubMeds = NCBIWS.searchPubMedByPubMedID_Ver2(IDList.toString());
                                if (EPubMeds.size() > 0) {
                                    BasicData.EvidencePubMeds.putAll(EPubMeds);
                                    BasicData.SearchedPubMedIDs.addAll(EPubMeds.keySet());
                                }
                            } else {
                                Map<String, OMIM> EOMIMs = NCBIWS.searchOMIMByOMIMID_Ver2(IDList.toString());
                                if (EOMIMs.size() > 0) {
                                    BasicData.EvidenceOMIMs.putAll(EOMIMs);
                                    BasicData.SearchedOMIMIDs.addAll(EOMIMs.keySet());
                                }
                            }
                            IDList = new StringBuilder("");
                            total = 0;
                        }
                    }
                } else {
                    StringBuilder IDList = new StringBuilder("");
                    for (Iterator<String> it = NeedToSearchIDs.iterator(); it.hasNext();) {
                        IDList.append(it.next() + ",");
                    }
                    if (EvidenceSearchOptionDialog.radInPubMed.isSelected()) {
                        Map<String, PubMed> EPubMeds = NCBIWS.searchPubMedByPubMedID_Ver2(IDList.toString());
                        if (EPubMeds.size() > 0) {
                            BasicData.EvidencePubMeds.putAll(EPubMeds);
                            BasicData.SearchedPubMedIDs.addAll(EPubMeds.keySet());
                        }
                    } else {
                        Map<String, OMIM> EOMIMs = NCBIWS.searchOMIMByOMIMID_Ver2(IDList.toString());
                        if (EOMIMs.size() > 0) {
                            BasicData.EvidenceOMIMs.putAll(EOMIMs);
                            BasicData.SearchedOMIMIDs.addAll(EOMIMs.keySet());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure ends the run here, keeping whatever was cached or written so far, and goes
            // on to the task manager without the progress set to complete.
            e.printStackTrace();
            throw e;
        }
        // This is reached only when the loop ran to the end. A cancel or an exception leaves
        // before it.
        taskMonitor.setProgress(100);
    }

    public void cancel() {
        interrupted = true;
    }
    
}
