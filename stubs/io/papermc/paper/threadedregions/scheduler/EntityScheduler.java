// Paper server API stand-in.
package io.papermc.paper.threadedregions.scheduler;

public class EntityScheduler {
    public void run(org.bukkit.plugin.Plugin plugin, java.util.function.Consumer<ScheduledTask> task, Runnable retired) {
        // Runs the task at once with a null task, unlike Paper, which schedules it on the entity's
        // thread.
        task.accept(null);
    }
}
