/*
 * Stores the delivered value before raising the flag, so a poller that sees the flag can read the
 * value.
 */
package obvotec.asynctask

import kotlin.jvm.internal.Ref

internal class AwaitCallback<T>(private var result : Ref.ObjectRef<T>,
                                private var isGetResult: Ref.BooleanRef): (T?) -> Unit{
    override fun invoke(it: T?) {
        result.element = it
        isGetResult.element = true
    }
}
