/*
 * Runs the app end to end against a local HTTP server that answers as E-utilities from files under
 * stubs/ncbi. Each test starts the app with the keyword "lung cancer", selects rows, presses the
 * dialog buttons as a user would, and checks the evidence columns and the titles kept in
 * BasicData. The server starts once per class on a free port, and static state is reset before
 * each test. Checks run right after the clicks, so they rely on the task running on the event
 * thread before doClick returns.
 */
package org.cytoscape.hgpec.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.cytoscape.hgpec.Base.GeneRIF;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import eutils.EUtilsStub;

public class EvidenceSearchTest {

    private static HttpServer ncbi;
    private static String eutils;

    @BeforeClass
    public static void startNCBI() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line to build
        // the base URL.
        ncbi = EUtilsStub.start(0, Path.of("stubs/ncbi"));
        eutils = "http://localhost:" + ncbi.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopNCBI() {
        ncbi.stop(0);
    }

    @Before
    public void startApp() throws Exception {
        // This is set before every test because the unreachable-server test overrides it.
        System.setProperty("hgpec.eutils", eutils);
        // Static maps outlive a test, so without clearing them, titles fetched earlier would
        // satisfy a later test's checks.
        BasicData.EvidencePubMeds.clear();
        BasicData.SearchedPubMedIDs.clear();
        BasicData.EvidenceOMIMs.clear();
        BasicData.SearchedOMIMIDs.clear();
        // main queues the frame with invokeLater, and the empty invokeAndWait returns only after
        // that queued work, so the static tables exist when the test begins.
        HostMain.main(new String[] {"lung cancer"});
        SwingUtilities.invokeAndWait(() -> { });
    }

    @After
    public void closeApp() {
        // Disposing every window keeps an earlier test's dialog from being picked up as the first
        // showing JDialog.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    // Selects the rows, opens the table's option dialog, chooses the database and presses Search.
    private static void search(JTable table, String database, int... rows) throws Exception {
        // Everything runs on the event thread, as Swing requires, and with no rows given nothing
        // gets selected.
        SwingUtilities.invokeAndWait(() -> {
            for (int row : rows) {
                table.addRowSelectionInterval(row, row);
            }
            // The table's parents are a viewport and a scroll pane, so its nearest JPanel ancestor
            // is the tab panel that holds the button.
            click(SwingUtilities.getAncestorOfClass(JPanel.class, table), "Find evidences...");
            // A modeless dialog's setVisible returns at once, so the new dialog is already showing
            // here.
            Window dialog = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().get();
            click(dialog, database);
            // doClick runs the listener straight away, so the search has finished and the dialog
            // is disposed before this returns.
            click(dialog, "Search");
        });
    }

    /**
     * Depth-first, it presses the first button whose text matches exactly and reports whether one
     * was found, which the callers ignore.
     */
    private static boolean click(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                ((AbstractButton) component).doClick();
                return true;
            }
            // Every Swing component is a Container, so this recursion reaches buttons nested in
            // panels.
            if (component instanceof Container && click((Container) component, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Values are read in view order, which equals model order because no row sorter is set.
     */
    private static List<Object> column(JTable table, int column) {
        List<Object> cells = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            cells.add(table.getValueAt(row, column));
        }
        return cells;
    }

    @Test
    public void rankedGenesInGeneRIF() throws Exception {
        // Row 2 is left unselected, so its GeneRIF cell must stay empty, and row 0's two PubMed
        // IDs are joined with ", ".
        search(EvidenceCollectionFrame.tblRankedGenes, "GeneRIF", 0, 1, 3);
        assertEquals(Arrays.asList("1000001, 1000003", "1000002", "", ""), column(EvidenceCollectionFrame.tblRankedGenes, 5));
        // A GeneRIF search also fetches titles for the PubMed IDs it finds.
        assertEquals("Loss of p53 function in tumours of smokers", BasicData.EvidencePubMeds.get("1000002").Title);
    }

    @Test
    public void rankedGenesInPubMed() throws Exception {
        search(EvidenceCollectionFrame.tblRankedGenes, "PubMed", 0, 1, 2, 3);
        // Row 3 is selected but has no hit, so a row without evidence keeps "".
        assertEquals(Arrays.asList("1000001, 1000003", "1000002", "1000003", ""), column(EvidenceCollectionFrame.tblRankedGenes, 6));
        assertEquals("KRAS and EGFR mutations are mutually exclusive", BasicData.EvidencePubMeds.get("1000003").Title);
    }

    @Test
    public void rankedGenesInOMIM() throws Exception {
        search(EvidenceCollectionFrame.tblRankedGenes, "OMIM", 0, 1, 2, 3);
        // Column 7 is the OMIM column.
        assertEquals(Arrays.asList("900001, 900004", "900002", "900001", ""), column(EvidenceCollectionFrame.tblRankedGenes, 7));
        assertEquals("PULMONARY ADENOCARCINOMA WITH ERBB1 AMPLIFICATION", BasicData.EvidenceOMIMs.get("900004").Title);
    }

    @Test
    public void rankedDiseasesInPubMed() throws Exception {
        search(EvidenceCollectionFrame.tblRankedPhenotypes, "PubMed", 0, 1, 2, 3);
        // Only the first disease has PubMed hits for this keyword.
        assertEquals(Arrays.asList("1000001, 1000003", "", "", ""), column(EvidenceCollectionFrame.tblRankedPhenotypes, 6));
        assertEquals("EGFR mutations and response to gefitinib", BasicData.EvidencePubMeds.get("1000001").Title);
    }

    @Test
    public void rankedDiseasesInOMIM() throws Exception {
        search(EvidenceCollectionFrame.tblRankedPhenotypes, "OMIM", 0, 1, 2, 3);
        assertEquals(Arrays.asList("900001", "900002", "", ""), column(EvidenceCollectionFrame.tblRankedPhenotypes, 7));
        assertEquals("LI-FRAUMENI SYNDROME", BasicData.EvidenceOMIMs.get("900002").Title);
    }

    @Test
    public void noSelectedRowOrNoReachableNCBIChangesNothing() throws Exception {
        // With no row selected, the PubMed search must change neither the table nor the maps.
        search(EvidenceCollectionFrame.tblRankedGenes, "PubMed");
        // Nothing listens on port 1, so the OMIM request fails, the task manager catches the
        // failure, and the cells stay empty.
        System.setProperty("hgpec.eutils", "http://localhost:1/");
        search(EvidenceCollectionFrame.tblRankedPhenotypes, "OMIM", 0, 1);
        assertEquals(Arrays.asList("", "", "", ""), column(EvidenceCollectionFrame.tblRankedGenes, 6));
        assertEquals(Arrays.asList("", "", "", ""), column(EvidenceCollectionFrame.tblRankedPhenotypes, 7));
        assertTrue(BasicData.EvidencePubMeds.isEmpty() && BasicData.EvidenceOMIMs.isEmpty());
    }

    @Test
    public void binarySearchFindsEveryGeneRIFOfAGeneAndNoneOfAnAbsentOne() {
        List<GeneRIF> generifs = new ArrayList<>();
        // After sorting the order is 1000, 1956, 1956, 7157, 7157, 7157, 9999.
        for (String entrezID : new String[] {"7157", "1956", "9999", "7157", "1000", "7157", "1956"}) {
            GeneRIF generif = new GeneRIF();
            generif.EntrezID = entrezID;
            generifs.add(generif);
        }
        Common.sortQuickGeneRIFsListInAsc(generifs);
        assertEquals(Arrays.asList(1, 2), Common.searchUsingBinaryGeneRIFs("1956", generifs));
        assertEquals(Arrays.asList(3, 4, 5), Common.searchUsingBinaryGeneRIFs("7157", generifs));
        // The first and last entries check both ends of the search range.
        assertEquals(Arrays.asList(0), Common.searchUsingBinaryGeneRIFs("1000", generifs));
        assertEquals(Arrays.asList(6), Common.searchUsingBinaryGeneRIFs("9999", generifs));
        // "672" sorts between "1956" and "7157" as a string, so the lower bound lands on index 3,
        // whose ID differs, and no positions come back.
        assertTrue(Common.searchUsingBinaryGeneRIFs("672", generifs).isEmpty());
    }
}
