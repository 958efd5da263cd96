package w4

/**
 * The scope DeepRecursionRunner runs its block in: a recursive call suspends through [callRecursive].
 */
internal abstract class DeepRecursionScope {
   abstract suspend fun callRecursive(value: Any?): Any?
}
