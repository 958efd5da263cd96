package w4

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * The "no result yet" marker d_2 keeps in its result slot between calls.
 */
internal object b_2 {
   private val undefined: Result<Any?> = Result.success(COROUTINE_SUSPENDED)

   fun a(): Result<Any?> = undefined
}
