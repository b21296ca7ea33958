/*
 * Runs body under the task's lock and stores its value or exception. It then marks the task ended
 * and passes data to any registered callback, outside the lock, at most once via isSendResult.
 */
package obvotec.asynctask

internal class AsyncJob<T>(private var task: Task<T>, private var body: () -> T): () -> Unit {
    override fun invoke() {
        task.lock.lock()
        try {
            task.data = body()
        } catch (e: Exception) {
            task.e = e
        } finally {
            task.isEnded.set(true)
            task.lock.unlock()
        }
        if(task.result != null && task.isSendResult.compareAndSet(false, true)){
            task.result!!(task.data as T)
        }
    }
}
