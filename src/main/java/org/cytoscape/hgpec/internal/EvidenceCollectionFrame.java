/*
 * Builds a window with two tabs: a table of ranked genes and a table of ranked diseases, each with
 * a button that opens that table's search option dialog. The tables live in static fields so code
 * elsewhere reaches them without a reference to the frame, and a new frame overwrites them. Rows
 * come in without evidence columns, which are filled with empty strings.
 */
package org.cytoscape.hgpec.internal;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.cytoscape.work.TaskManager;

// Shows the ranked genes and ranked diseases; the evidence tasks read the selected rows and
// write the evidence columns, which are the last columns of each table.
class EvidenceCollectionFrame extends JFrame {

    /**
     * Eight columns, of which the last three (GeneRIF, PubMed, OMIM at 5 to 7) hold evidence.
     */
    public static JTable tblRankedGenes;
    /**
     * PubMed and OMIM evidence sit in columns 6 and 7.
     */
    public static JTable tblRankedPhenotypes;
    // Rows with evidence found by the latest search.
    public static int numofevidenced;

    public EvidenceCollectionFrame(TaskManager taskManager, List<String[]> rankedGenes, List<String[]> rankedPhenotypes) {
        super("Evidence collection");
        tblRankedGenes = createTable(rankedGenes, "Rank", "Entrez ID", "Score", "Official Symbol", "Alternate Symbols",
                "GeneRIF", "PubMed", "OMIM");
        tblRankedPhenotypes = createTable(rankedPhenotypes, "Rank", "Disease ID", "Score", "Disease Name",
                "Alternative Names", "Symbols", "PubMed", "OMIM");
        JTabbedPane tabs = new JTabbedPane();
        // The supplier builds a fresh dialog on every press, and each dialog disposes itself after
        // Search.
        tabs.addTab("Ranked Genes", createTab(tblRankedGenes, () -> new EvidenceSearchOptionDialog(this, taskManager)));
        tabs.addTab("Ranked Diseases", createTab(tblRankedPhenotypes, () -> new EvidenceSearchOptionPhenotypeDialog(this, taskManager)));
        add(tabs);
        // Closing disposes only this window and leaves the process running.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(900, 400);
    }

    // Rows hold the columns before the evidence columns, which start empty.
    private static JTable createTable(List<String[]> rows, String... columns) {
        DefaultTableModel model = new DefaultTableModel(columns, 0);
        for (String[] row : rows) {
            // The cells array always has the column count. A longer row is cut, and a shorter one
            // is padded with null, which the next line replaces. E.g. a 5-field gene row gets ""
            // in columns 5 to 7.
            Object[] cells = Arrays.copyOf(row, columns.length, Object[].class);
            // The min keeps the fill start within range when a row has more fields than there are
            // columns.
            Arrays.fill(cells, Math.min(row.length, columns.length), columns.length, "");
            model.addRow(cells);
        }
        // DefaultTableModel reports every cell as editable, so users can edit these cells in
        // place.
        return new JTable(model);
    }

    private static JPanel createTab(JTable table, Supplier<JDialog> optionDialog) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        JButton btnFindEvidences = new JButton("Find evidences...");
        btnFindEvidences.addActionListener(e -> optionDialog.get().setVisible(true));
        panel.add(btnFindEvidences, BorderLayout.SOUTH);
        return panel;
    }
}
