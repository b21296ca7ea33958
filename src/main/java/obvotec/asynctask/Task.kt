/*
 * Runs a body on a new thread and passes its value to a callback. Whichever of finishing or
 * registering comes second triggers delivery, and isSendResult allows only one. await polls a flag
 * set by its callback, takes the lock to wait out the worker, and rethrows any stored exception as
 * a cause.
 */
package obvotec.asynctask

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread

class Task<T>() {

    internal val lock: Lock = ReentrantLock()
    @Volatile internal var result : ((T)->Unit)? = null
    internal var e : Exception? = null
    internal var data: T? = null
    internal val isSendResult = AtomicBoolean(false)
    internal val isEnded = AtomicBoolean(false)

    fun result(result: (T) -> Unit) {
        this.result = result
        // If the body already ended, deliver now on a fresh thread; the flag stops the worker
        // delivering too.
        if(this.isEnded.get() && this.isSendResult.compareAndSet(false, true)){
            thread{
                result(this.data as T)
            }
        }
    }

    fun async(body : ()-> T): Task<T>{
        thread{
            lock.lock()
            try{
                this.data = body()
            }catch (e: Exception){
                this.e = e
            }finally {
                isEnded.set(true)
                lock.unlock()
            }
            if(result != null && isSendResult.compareAndSet(false, true)){
                result!!(this.data as T)
            }

        }
        return this
    }

    fun await(task : Task<T>): T?{
        var result : T? = null
        val isGetResult = AtomicBoolean(false)
        task.result {
            it: T? ->
            result = it
            isGetResult.set(true)
        }
        while(!isGetResult.get())
            Thread.sleep(1)
        // wait until the worker thread has left its critical section
        task.lock.lock()
        task.lock.unlock()
        // When body threw, the callback still ran, with null data, so the loop ended and the
        // exception surfaces here.
        if(task.e != null) {
            throw Exception(task.e)
        }
        return result
    }

}
