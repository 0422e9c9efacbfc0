// Stand-in for the host platform's task API (org.cytoscape.work), which no registry here serves.
package org.cytoscape.work;

public interface Task {

    void run(TaskMonitor taskMonitor) throws Exception;

    void cancel();
}
