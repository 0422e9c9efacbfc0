/*
 * Searches PubMed or OMIM for a term and fetches titles for lists of IDs through esearch.fcgi and
 * esummary.fcgi, parsing each XML reply into a DOM. Searches return sorted ID sets, and summaries
 * return maps from ID to a new PubMed or OMIM record. Each call opens its own connection and reads
 * the server base from the system property at that moment, so changing the property affects the
 * next call.
 */
package org.cytoscape.hgpec.internal;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cytoscape.hgpec.Base.OMIM;
import org.cytoscape.hgpec.Base.PubMed;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Client of NCBI's E-utilities. The system property hgpec.eutils may point it at another server.
class NCBIWS {

    public static Set<String> getPubMedIDFromPubMedSearch(String term) throws Exception {
        return search("pubmed", term);
    }

    public static Set<String> getOMIMIDFromOMIMSearch(String term) throws Exception {
        return search("omim", term);
    }

    // ids is a comma-separated list, e.g. "123,456,".
    public static Map<String, PubMed> searchPubMedByPubMedID_Ver2(String ids) throws Exception {
        Map<String, PubMed> pubmeds = new HashMap<>();
        // Keys come from the reply's Id elements, so IDs the server doesn't return are simply
        // absent from the map.
        summarize("pubmed", ids, (id, title) -> {
            PubMed pubmed = new PubMed();
            pubmed.PubMedID = id;
            pubmed.Title = title;
            pubmeds.put(id, pubmed);
        });
        return pubmeds;
    }

    public static Map<String, OMIM> searchOMIMByOMIMID_Ver2(String ids) throws Exception {
        Map<String, OMIM> omims = new HashMap<>();
        summarize("omim", ids, (id, title) -> {
            OMIM omim = new OMIM();
            omim.OMIMID = id;
            omim.Title = title;
            omims.put(id, omim);
        });
        return omims;
    }

    private static Set<String> search(String db, String term) throws Exception {
        // retmax=100000 asks for up to that many IDs in one reply, where esearch would otherwise
        // return 20.
        NodeList idNodes = get("esearch.fcgi?db=" + db + "&retmax=100000&term=" + encode(term)).getElementsByTagName("Id");
        // The TreeSet drops repeated IDs and orders them as strings.
        Set<String> ids = new TreeSet<>();
        for (int i = 0; i < idNodes.getLength(); i++) {
            ids.add(idNodes.item(i).getTextContent().trim());
        }
        return ids;
    }

    private static void summarize(String db, String ids, BiConsumer<String, String> idAndTitle) throws Exception {
        // Each DocSum holds its Id and Item elements, and the loop below keeps the text of the
        // last Item named Title.
        NodeList docSums = get("esummary.fcgi?db=" + db + "&id=" + ids).getElementsByTagName("DocSum");
        for (int i = 0; i < docSums.getLength(); i++) {
            Element docSum = (Element) docSums.item(i);
            NodeList items = docSum.getElementsByTagName("Item");
            // A DocSum without a Title item still yields a record, with title "".
            String title = "";
            for (int j = 0; j < items.getLength(); j++) {
                if (((Element) items.item(j)).getAttribute("Name").equals("Title")) {
                    title = items.item(j).getTextContent();
                }
            }
            // A DocSum with no Id element makes item(0) null and throws, which ends the whole
            // summary.
            idAndTitle.accept(docSum.getElementsByTagName("Id").item(0).getTextContent().trim(), title);
        }
    }

    // Percent-encodes what a URL can't hold as it is. '+' and '%' stay, as the terms already
    // carry encoded spaces ('+' and %20).
    private static String encode(String term) {
        // Works on UTF-8 bytes: an ASCII letter, digit or listed symbol is copied, and any other
        // byte becomes %XX. E.g. "lung cancer" becomes "lung%20cancer", and "é" (bytes C3 A9)
        // becomes "%C3%A9".
        StringBuilder encoded = new StringBuilder();
        for (byte b : term.getBytes(StandardCharsets.UTF_8)) {
            // The mask turns a negative byte into 128 to 255, and the c < 128 test below stops a
            // byte such as 0xC3, which reads as a Latin-1 letter, from being copied raw.
            char c = (char) (b & 0xff);
            if ((c < 128 && Character.isLetterOrDigit(c)) || "+%-_.~()/:,'".indexOf(c) >= 0) {
                encoded.append(c);
            } else {
                // "%%" prints a literal '%', followed by two upper-case hex digits.
                encoded.append(String.format("%%%02X", b & 0xff));
            }
        }
        return encoded.toString();
    }

    private static Document get(String query) throws Exception {
        // The property is read on every call, so a test can point searches at another server
        // between calls.
        String base = System.getProperty("hgpec.eutils", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // NCBI's replies name a DTD; it isn't needed to read them.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Connection, HTTP error and parse failures all reach the caller as exceptions, and
        // try-with-resources closes the stream either way.
        try (InputStream in = URI.create(base + query).toURL().openStream()) {
            return factory.newDocumentBuilder().parse(in);
        }
    }
}
