// Stand-in for the host platform's task manager: runs each task in turn on the calling thread
// and prints what the tasks report, and a task's failure, to standard output.
package org.cytoscape.work;

/**
 * This is a concrete class, whereas Cytoscape's TaskManager is a generic interface implemented by
 * the platform.
 */
public class TaskManager {

    public void execute(TaskIterator iterator) {
        TaskMonitor monitor = new TaskMonitor() {
            public void setTitle(String title) {
                System.out.println("Task: " + title);
            }

            public void setProgress(double progress) {
                System.out.println("Progress: " + progress);
            }

            public void setStatusMessage(String statusMessage) {
                System.out.println("Status: " + statusMessage);
            }
        };
        try {
            while (iterator.hasNext()) {
                iterator.next().run(monitor);
            }
        } catch (Exception e) {
            System.out.println("Failed: " + e);
        }
    }
}
