/*
 * A static holder for the search keyword, which start-up sets from its first argument.
 */
package org.cytoscape.hgpec.internal;

class UserData {

    // The keyword that evidences are collected for.
    public static String term = "";
}
