/*
 * Runs a recursive suspend block as a loop instead of on the thread stack. Each callRecursive
 * saves the caller's continuation and new argument and suspends; runCallLoop then runs the block
 * again with them and resumes that caller with the value or exception. The runner is the outermost
 * continuation, so its resumeWith ends the loop.
 */
package w4

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The "no result yet" marker kept in the result slot between calls. */
private val UNDEFINED_RESULT: Result<Any?> = Result.success(COROUTINE_SUSPENDED)

internal class DeepRecursionRunner(
   private var block: suspend DeepRecursionScope.(Any?) -> Any?,
   private var value: Any?
) : DeepRecursionScope(), Continuation<Any?> {
   // Null only after the outermost call has finished.
   private var cont: Continuation<Any?>? = this
   private var result: Result<Any?> = UNDEFINED_RESULT

   /**
    * Saves the caller and the new argument, then suspends; the loop in runCallLoop picks them up.
    */
   override suspend fun callRecursive(value: Any?): Any? = suspendCoroutineUninterceptedOrReturn {
      cont = it
      this.value = value
      COROUTINE_SUSPENDED
   }

   fun runCallLoop(): Any? {
      while (true) {
         val result = this.result
         // Example: a block returning 5 directly resumes the runner, which sets cont to null; the
         // next pass returns 5, or rethrows a failure.
         val cont = this.cont ?: return result.getOrThrow()
         if (UNDEFINED_RESULT == result) {
            // A nested callRecursive returns COROUTINE_SUSPENDED here, so the stack stays flat.
            val out = try {
               (block as Function3<DeepRecursionScope, Any?, Continuation<Any?>, Any?>).invoke(this, value, cont)
            } catch (e: Throwable) {
               cont.resumeWith(Result.failure(e))
               continue
            }
            if (out !== COROUTINE_SUSPENDED)
               cont.resumeWith(Result.success(out))
         } else {
            this.result = UNDEFINED_RESULT
            cont.resumeWith(result)
         }
      }
   }

   override fun resumeWith(result: Result<Any?>) {
      cont = null
      this.result = result
   }

   override val context: CoroutineContext
      get() = EmptyCoroutineContext
}
