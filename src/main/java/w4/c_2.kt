package w4

/**
 * The scope d_2 runs its block in: a recursive call suspends through [a].
 */
internal abstract class c_2 {
   abstract suspend fun a(value: Any?): Any?
}
