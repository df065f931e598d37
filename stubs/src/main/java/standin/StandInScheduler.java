// Stand-in: the scheduler of the stand-in server, not a real Bukkit server's.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Tasks may be added from any thread; they run on the server thread when it ticks. */
final class StandInScheduler implements BukkitScheduler {

    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private volatile long currentTick;
    private int lastId;

    private static final class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextTick;

        Task(Plugin plugin, Runnable runnable, long nextTick, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private synchronized Task add(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        lastId++;
        return task;
    }

    @Override
    public synchronized int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        add(plugin, task, delay, period);
        return lastId;
    }

    /** Runs once, on the next tick. */
    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, 0);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Counts one tick and runs the tasks that are due, in the order they were scheduled. */
    void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.nextTick > currentTick)
                continue;
            // An exception here leaves tick and skips the tick's remaining tasks; a Bukkit server
            // logs it and goes on.
            task.runnable.run();
            if (task.period > 0)
                task.nextTick += task.period;
            else
                tasks.remove(task);
        }
    }
}
