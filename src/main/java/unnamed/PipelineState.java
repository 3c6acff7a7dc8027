/*
 * The constructor fills a mutable state holder with its defaults: a retry policy, an executor
 * config, a request queue, level 3, connection options and a scheduled executor.
 */
package unnamed;

public final class PipelineState {

    public final RetryPolicy retryPolicy;

    public Executor2 executor;

    public RequestQueue requestQueue;

    public int level;

    public ConnectionOptions connectionOptions;

    public ScheduledExecutor scheduledExecutor;

    public PipelineState() {
        RetryPolicy retryPolicy = new RetryPolicy(2, null);
        this.retryPolicy = retryPolicy;
        this.executor = new ThreadPoolConfig(8);
        this.requestQueue = new RequestQueue();
        ConnectionOptions connectionOptions = new ConnectionOptions(false);
        this.level = 3;
        this.connectionOptions = connectionOptions;
        // This ThreadPoolConfig receives the partly built object: every other field is already
        // assigned, but scheduledExecutor is still null at this point.
        ThreadPoolConfig coroutineFileResult = new ThreadPoolConfig(this);
        this.scheduledExecutor = new ScheduledExecutor(0, coroutineFileResult);
    }
}
