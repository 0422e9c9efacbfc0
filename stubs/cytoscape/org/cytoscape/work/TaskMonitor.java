// Stand-in for the host platform's task API (org.cytoscape.work), which no registry here serves.
package org.cytoscape.work;

/**
 * It lacks Cytoscape's showMessage method.
 */
public interface TaskMonitor {

    void setTitle(String title);

    void setProgress(double progress);

    void setStatusMessage(String statusMessage);
}
