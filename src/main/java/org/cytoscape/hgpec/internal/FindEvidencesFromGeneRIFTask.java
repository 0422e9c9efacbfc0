/*
 * Searches the GeneRIF entries for the selected rows of the ranked-gene table and keeps those
 * whose text contains the user's term. Each match is recorded in shared static lists, and its
 * PubMed IDs are written into the row's GeneRIF cell. Once every row is done, details are fetched
 * for any of the collected PubMed IDs that are not yet in the searched-ID cache, in batches of at
 * most 200. The GeneRIF list is sorted before any row lookup runs on it.
 */
package org.cytoscape.hgpec.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.cytoscape.hgpec.Base.PubMed;
import org.cytoscape.work.ObservableTask;
import org.cytoscape.work.TaskMonitor;

class FindEvidencesFromGeneRIFTask implements ObservableTask {

    /**
     * Set by cancel and read only at the top of each row. A row already in progress still
     * finishes, and the detail fetch at the end does not check this flag.
     */
    private volatile boolean interrupted = false;

    public void run(TaskMonitor taskMonitor) throws Exception {
        taskMonitor.setProgress(0.1);
        taskMonitor.setTitle("Find evidences in GeneRIF database");
        try {
            taskMonitor.setStatusMessage("Finding evidences in GeneRIF database...");
            // The summary list is replaced on each run. BasicData.EvidenceGeneRIFs and
            // numofevidenced are not reset here, so they keep adding up across runs.
            EvidenceSummaryDialog.EvidencedInGeneRIFs = new ArrayList<>();
            // The list is sorted before the per-row searchUsingBinaryGeneRIFs calls below, which
            // look up entries in it.
            Common.sortQuickGeneRIFsListInAsc(BasicData.AllGeneRIFs);
            
            int ri[] = EvidenceCollectionFrame.tblRankedGenes.getSelectedRows();
            Set<String> EvidenceIDs = new TreeSet<String>();
            for (int srindex = 0; srindex < ri.length; srindex++) {
                if (interrupted) {
                    return;
                }
                // Column 1 holds the Entrez ID used for the lookup, and column 3 holds the symbol
                // stamped onto the matched entries.
                String EntrezID = EvidenceCollectionFrame.tblRankedGenes.getValueAt(ri[srindex], 1).toString();
                String OfficialSymbol = EvidenceCollectionFrame.tblRankedGenes.getValueAt(ri[srindex], 3).toString();
                ArrayList<Integer> posarr = Common.searchUsingBinaryGeneRIFs(EntrezID, BasicData.AllGeneRIFs);
                Set<String> pubmedids = new TreeSet<String>();
                boolean found = false;
                for (int i = 0; i < posarr.size(); i++) {
                    // This is a case-insensitive substring test. For example, the term "Lung"
                    // matches an entry whose text contains "lung cancer".
                    if (BasicData.AllGeneRIFs.get(posarr.get(i)).GeneRIFsText.toLowerCase().contains(UserData.term.toLowerCase())) {
                        // This overwrites the symbol on the shared GeneRIF object itself, not on a
                        // copy.
                        BasicData.AllGeneRIFs.get(posarr.get(i)).OfficialSymbol = OfficialSymbol;
                        EvidenceSummaryDialog.EvidencedInGeneRIFs.add(BasicData.AllGeneRIFs.get(posarr.get(i)));
                        pubmedids.add(BasicData.AllGeneRIFs.get(posarr.get(i)).PubMedID);
                        EvidenceIDs.add(BasicData.AllGeneRIFs.get(posarr.get(i)).PubMedID);
                        found = true;
                        BasicData.EvidenceGeneRIFs.add(BasicData.AllGeneRIFs.get(posarr.get(i)));
                    }
                }
                if (pubmedids.size() > 0) {
                    // Strip the brackets of the set's string form
                    String pubmedidstr = pubmedids.toString().substring(1, pubmedids.toString().length() - 1);

                    // A set such as {123, 456} prints as "[123, 456]" and goes into the cell as
                    // "123, 456". The cell is the third column from the end.
                    EvidenceCollectionFrame.tblRankedGenes.setValueAt(pubmedidstr, ri[srindex], EvidenceCollectionFrame.tblRankedGenes.getColumnCount() - 3);//Put in GeneRIF column

                    EvidenceCollectionFrame.numofevidenced++;
                }
            }
            Set<String> NeedToSearchIDs = new TreeSet<String>();
            NeedToSearchIDs.addAll(EvidenceIDs);
            // Only IDs that a lookup actually returns are added to SearchedPubMedIDs. An ID the
            // service does not return is asked for again on a later run.
            NeedToSearchIDs.removeAll(BasicData.SearchedPubMedIDs);
            if (NeedToSearchIDs.size() > 0) {
                taskMonitor.setStatusMessage("Updating information for " + NeedToSearchIDs.size() + " IDs...");
                // With 450 new IDs, this branch makes three calls of 200, 200 and 50 IDs. With 200
                // or fewer, the else branch makes one call. Each ID list ends with a comma.
                if (NeedToSearchIDs.size() > 200) {
                    // Fetch details in batches of 200 IDs
                    StringBuilder IDList = new StringBuilder("");
                    int total = 0;
                    for (Iterator<String> it = NeedToSearchIDs.iterator(); it.hasNext();) {
                        IDList.append(it.next() + ",");
                        total++;
                        if (total == 200 || !it.hasNext()) {
                            Map<String, PubMed> EPubMeds = NCBIWS.searchPubMedByPubMedID_Ver2(IDList.toString());
                            if (EPubMeds.size() > 0) {
                                BasicData.EvidencePubMeds.putAll(EPubMeds);
                                BasicData.SearchedPubMedIDs.addAll(EPubMeds.keySet());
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
                    Map<String, PubMed> EPubMeds = NCBIWS.searchPubMedByPubMedID_Ver2(IDList.toString());
                    if (EPubMeds.size() > 0) {
                        BasicData.EvidencePubMeds.putAll(EPubMeds);
                        BasicData.SearchedPubMedIDs.addAll(EPubMeds.keySet());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the run here and goes on to the task manager. Entries and cells
            // written before it stay.
            e.printStackTrace();
            throw e;
        }
    }

    public void cancel() {
        interrupted = true;
    }

    @Override
    public <R> R getResults(Class<? extends R> type) {
        // Callers that ask this task for results get an exception.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
