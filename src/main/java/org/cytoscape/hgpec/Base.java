/*
 * Plain public-field records for a PubMed article, an OMIM entry and a GeneRIF, filled by the NCBI
 * client and the GeneRIF loader.
 */
package org.cytoscape.hgpec;

public class Base {

    public static class PubMed {
        public String PubMedID;
        public String Title;
    }

    public static class OMIM {
        public String OMIMID;
        public String Title;
    }

    public static class GeneRIF {
        public String EntrezID;
        public String PubMedID;
        public String GeneRIFsText;
        public String OfficialSymbol;
    }
}
