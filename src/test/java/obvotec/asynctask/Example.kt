package obvotec.asynctask

/**
 * Prints the sum of the numbers given as arguments, and their count through a callback.
 */
fun main(args: Array<String>) {
    // A task has one consumer, so the callback and the await get a task each.
    async { args.size }.result { println("count $it") }
    try {
        println("sum " + await { async { args.sumOf { it.toInt() } } })
    } catch (e: Exception) {
        println("error: $e")
    }
}
