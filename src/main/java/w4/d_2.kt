package w4

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class d_2(
   private var block: suspend c_2.(Any?) -> Any?,
   private var w: Any?
) : c_2(), Continuation<Any?> {
   private var x: Continuation<Any?>? = this
   private var y: Result<Any?> = b_2.a()

   /**
    * Saves the caller and the new argument, then suspends; the loop in b picks them up.
    */
   override suspend fun a(value: Any?): Any? = suspendCoroutineUninterceptedOrReturn {
      x = it
      w = value
      COROUTINE_SUSPENDED
   }

   fun b(): Any? {
      while (true) {
         val y = this.y
         // A null continuation means resumeWith has stored a final result, so the loop ends and
         // returns or throws it.
         val x = this.x ?: return y.getOrThrow()
         if (b_2.a() == y) {
            val out = try {
               // An exception thrown while starting the block is passed to the current
               // continuation as a failure instead of escaping the loop.
               (block as Function3<c_2, Any?, Continuation<Any?>, Any?>).invoke(this, w, x)
            } catch (e: Throwable) {
               x.resumeWith(Result.failure(e))
               continue
            }
            if (out !== COROUTINE_SUSPENDED)
               x.resumeWith(Result.success(out))
         } else {
            // The stored result is cleared before resuming, so each result is delivered only once.
            this.y = b_2.a()
            x.resumeWith(y)
         }
      }
   }

   override fun resumeWith(result: Result<Any?>) {
      x = null
      y = result
   }

   override val context: CoroutineContext
      get() = EmptyCoroutineContext
}
