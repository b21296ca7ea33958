/*
 * Wraps Task: async starts body on a new task; await blocks until the returned task delivers.
 */
package obvotec.asynctask

fun <T> async(body: () -> T): Task<T>
{
    var task = Task<T>()
    return task.async(body)
}

fun <T> await(body: () -> Task<T>): T?
{
	var task = body()
	return task.await(task)
}
