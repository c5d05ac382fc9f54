// Stand-in for xUtils3's PriorityExecutor (not served): a fixed pool of worker threads that runs
// tasks first in, first out (fifo) or last in, first out.
package org.xutils.common.task;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {
    private final ThreadPoolExecutor pool;
    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
        @Override
        public boolean offer(Runnable r) {
            if (fifo)
                return super.offerLast(r);
            return super.offerFirst(r);
        }
    };
    private final boolean fifo;

    public PriorityExecutor(int poolSize, boolean fifo) {
        this.fifo = fifo;
        pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, queue);
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
