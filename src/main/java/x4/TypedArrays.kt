/*
 * Builds a null-filled array of the reference array's runtime component type.
 */
package x4

internal object TypedArrays {
   @JvmStatic
   fun <T> arrayOfNulls(reference: Array<T>, size: Int): Array<T> =
      java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>
}
