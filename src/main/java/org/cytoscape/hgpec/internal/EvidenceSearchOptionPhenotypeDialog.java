/*
 * Reuses the gene dialog for ranked diseases with only PubMed and OMIM buttons, and always builds
 * the disease PubMed/OMIM task, whichever button is selected.
 */
package org.cytoscape.hgpec.internal;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import org.cytoscape.work.TaskManager;

// Asks where to look for evidences of the selected ranked diseases, then runs the search.
class EvidenceSearchOptionPhenotypeDialog extends EvidenceSearchOptionDialog {

    /**
     * These hide the parent's fields of the same names, so the gene and disease dialogs have
     * separate buttons with separate selections.
     */
    public static JRadioButton radInPubMed = new JRadioButton("PubMed", true);
    public static JRadioButton radInOMIM = new JRadioButton("OMIM");

    static {
        ButtonGroup group = new ButtonGroup();
        group.add(radInPubMed);
        group.add(radInOMIM);
    }

    public EvidenceSearchOptionPhenotypeDialog(Frame owner, TaskManager taskManager) {
        // A new task is made by its no-argument constructor on each Search press.
        super(owner, "Find evidences for Ranked Diseases", taskManager, FindEvidencesFromOMIMnPubMedPhenotypeTask::new,
                radInPubMed, radInOMIM);
    }
}
