/*
 * Shows a modeless dialog of database radio buttons and a Search button. Pressing Search asks the
 * supplier for a task, runs it through the task manager and disposes the dialog. The gene dialog
 * offers PubMed, OMIM and GeneRIF, and the package-level constructor lets the disease dialog reuse
 * the layout with its own buttons and task.
 */
package org.cytoscape.hgpec.internal;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.function.Supplier;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.cytoscape.work.Task;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskManager;

// Asks where to look for evidences of the selected ranked genes, then runs the search.
class EvidenceSearchOptionDialog extends JDialog {

    /**
     * These are static, so every gene dialog shares the same buttons and the last choice stays
     * selected. A component has one parent, so adding them to a new dialog moves them there.
     */
    public static JRadioButton radInPubMed = new JRadioButton("PubMed", true);
    public static JRadioButton radInOMIM = new JRadioButton("OMIM");
    public static JRadioButton radInGeneRIF = new JRadioButton("GeneRIF");

    static {
        // The group makes the three exclusive, and PubMed starts selected.
        ButtonGroup group = new ButtonGroup();
        group.add(radInPubMed);
        group.add(radInOMIM);
        group.add(radInGeneRIF);
    }

    public EvidenceSearchOptionDialog(Frame owner, TaskManager taskManager) {
        // The choice is read when Search is pressed, not when the dialog opens: GeneRIF gets its
        // own task, and PubMed and OMIM share one.
        this(owner, "Find evidences for Ranked Genes", taskManager,
                () -> radInGeneRIF.isSelected() ? new FindEvidencesFromGeneRIFTask() : new FindEvidencesFromOMIMnPubMedTask(),
                radInPubMed, radInOMIM, radInGeneRIF);
    }

    EvidenceSearchOptionDialog(Frame owner, String title, TaskManager taskManager, Supplier<Task> task, JRadioButton... databases) {
        super(owner, title);
        setLayout(new FlowLayout());
        add(new JLabel("Search in:"));
        for (JRadioButton database : databases) {
            add(database);
        }
        JButton btnSearch = new JButton("Search");
        btnSearch.addActionListener(e -> {
            // The supplier is called only here, and execute returns before dispose, which matters
            // when the manager runs tasks on this thread.
            taskManager.execute(new TaskIterator(task.get()));
            dispose();
        });
        add(btnSearch);
        pack();
        setLocationRelativeTo(owner);
    }
}
