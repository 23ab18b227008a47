/*
 * Runs submitted tasks on a shared cached thread pool; reset interrupts running tasks and replaces
 * the pool for later submissions.
 */
package jalvanex.jssdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void runTask(Runnable r){
        executor.execute(r);
    }

    public static void reset(){
        executor.shutdownNow();
        executor = Executors.newCachedThreadPool();
    }
}
