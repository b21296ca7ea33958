/*
 * Checks the async, await and result helpers, using latches and blocking queues to control when a
 * task's body may finish. The five-second timeouts make a missed hand-off fail rather than hang.
 */
package obvotec.asynctask

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotSame
import kotlin.test.assertNull
import kotlin.test.assertSame

class AsyncTest {

    /** A task whose worker thread has finished, body, delivery check and all. */
    private fun <T> endedTask(value: T): Task<T> {
        val worker = ArrayBlockingQueue<Thread>(1)
        val task = async { worker.put(Thread.currentThread()); value }
        // take blocks until the body has run, and join then waits for that worker thread to exit,
        // so the task is fully ended when returned.
        worker.take().join()
        return task
    }

    @Test(timeout = 5000)
    fun asyncReturnsWhileBodyRunsOnAnotherThread() {
        val gate = CountDownLatch(1)
        // The body blocks on the gate until countDown, so async must return before its body
        // finishes, or the test times out.
        val task = async { gate.await(); Thread.currentThread() }
        gate.countDown()
        assertNotSame(Thread.currentThread(), await { task })
    }

    @Test(timeout = 5000)
    fun awaitReturnsValueOrThrowsWithBodysExceptionAsCause() {
        assertEquals(6, await { async { 1 + 2 + 3 } })
        val error = IllegalStateException("bad")
        val thrown = assertFailsWith<Exception> { await { async<Int> { throw error } } }
        assertSame(error, thrown.cause)
        // A null result from an already-ended task must come back as null.
        assertNull(await { endedTask<String?>(null) })
    }

    @Test(timeout = 5000)
    fun resultHandsValueToCallbackRegisteredBeforeOrAfterEnd() {
        val values = ArrayBlockingQueue<Int>(2)
        val gate = CountDownLatch(1)
        // This callback is registered while the body is still blocked, before the task ends.
        async { gate.await(); 1 }.result { values.put(it) }
        gate.countDown()
        assertEquals(1, values.take())
        endedTask(2).result { values.put(it) }
        assertEquals(2, values.take())
    }
}
