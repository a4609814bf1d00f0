// Stand-in of the server API: runs tasks on the tick they are due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private record Task(long due, Runnable runnable) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(tick + Math.max(1, delay), task));
    }

    /** One tick passes; a task scheduled while the due ones run waits for a later tick. */
    public void tick() {
        tick++;
        List<Task> due = tasks.stream().filter(task -> task.due() <= tick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.runnable().run());
    }
}
