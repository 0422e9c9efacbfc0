// Stand-in for the host platform's task API (org.cytoscape.work), which no registry here serves.
package org.cytoscape.work;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The task list is fixed at construction, while Cytoscape's TaskIterator also takes tasks appended
 * or inserted while running.
 */
public final class TaskIterator {

    private final Deque<Task> tasks;

    public TaskIterator(Task... tasks) {
        this.tasks = new ArrayDeque<>(Arrays.asList(tasks));
    }

    public boolean hasNext() {
        return !tasks.isEmpty();
    }

    public Task next() {
        return tasks.poll();
    }
}
