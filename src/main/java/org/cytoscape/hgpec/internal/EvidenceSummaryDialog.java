/*
 * Only a static holder for matched GeneRIFs; it declares no window.
 */
package org.cytoscape.hgpec.internal;

import java.util.ArrayList;
import java.util.List;

import org.cytoscape.hgpec.Base.GeneRIF;

class EvidenceSummaryDialog {

    // The GeneRIFs matched by the latest GeneRIF search.
    public static List<GeneRIF> EvidencedInGeneRIFs = new ArrayList<>();
}
