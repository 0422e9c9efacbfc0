// Stand-in for the host platform's task API (org.cytoscape.work), which no registry here serves.
package org.cytoscape.work;

public interface ObservableTask extends Task {

    <R> R getResults(Class<? extends R> type);
}
