/*
 * Sorts GeneRIFs by Entrez ID and then finds every entry of one gene in the sorted list with a
 * lower-bound binary search, so the two methods must be called in that order.
 */
package org.cytoscape.hgpec.internal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.cytoscape.hgpec.Base.GeneRIF;

class Common {

    public static void sortQuickGeneRIFsListInAsc(List<GeneRIF> generifs) {
        // IDs compare as strings, so "10" sorts before "9", and the search below relies on this
        // same order.
        generifs.sort(Comparator.comparing(generif -> generif.EntrezID));
    }

    // Positions of every GeneRIF of the gene in a list sorted by sortQuickGeneRIFsListInAsc.
    public static ArrayList<Integer> searchUsingBinaryGeneRIFs(String entrezID, List<GeneRIF> sortedGeneRIFs) {
        // Lower bound: low ends at the first index whose ID is not less than entrezID, and high
        // starts at size so an ID above all gives low == size. E.g. sorted 1000, 1956, 1956, 7157
        // and "1956" gives low = 1.
        int low = 0;
        int high = sortedGeneRIFs.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (sortedGeneRIFs.get(mid).EntrezID.compareTo(entrezID) < 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        ArrayList<Integer> positions = new ArrayList<>();
        // Equal IDs sit together from the lower bound on, so the walk stops at the first different
        // ID, and an absent gene gives an empty list.
        for (int i = low; i < sortedGeneRIFs.size() && sortedGeneRIFs.get(i).EntrezID.equals(entrezID); i++) {
            positions.add(i);
        }
        return positions;
    }
}
