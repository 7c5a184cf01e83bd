// Stand-in for Minecraft's ThreadExecutor: tasks given to execute() run on the next tick.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public abstract class class_1255 implements Executor {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued before this tick; returns whether there were any. */
    public boolean method_5383() {
        Queue<Runnable> due;
        synchronized (this) {
            due = new ArrayDeque<>(tasks);
            tasks.clear();
        }
        due.forEach(Runnable::run);
        return !due.isEmpty();
    }
}
