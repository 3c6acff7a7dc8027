/*
 * Drives an elevation animator toward a target elevation as a two-argument suspend lambda. invoke
 * builds a fresh copy through create and runs invokeSuspend. invokeSuspend picks an animation spec
 * from the requested shape, or from the shape inferred from the current elevation, and then either
 * animates or snaps, suspending at most once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Moves [holder] to [targetElevation]. The animation spec comes from the target [shape] or, without one,
 * from the shape that matches the current elevation; with no spec the value is snapped.
 */
class ElevationAnimationContinuation(
    val holder: ElevationAnimator,
    val spec: ElevationConfig,
    val targetElevation: Float,
    val shape: ElevationShape?,
    `$completion`: Continuation<*>?
) : SuspendLambda(2, `$completion` as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Tracks progress through the body: 0 means not yet started, and 1 means the single animate or
     * snap call has been made.
     */
    var label: Int = 0

    override fun create(value: Any?, `$completion`: Continuation<*>): Continuation<Unit> {
        return ElevationAnimationContinuation(holder, spec, targetElevation, shape, `$completion`)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as ElevationAnimationContinuation)
            .invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        // Resumed after the animation or snap finished
        if (label != 0) {
            // When the animate or snap call resumes this coroutine, a failure carried in the
            // result is rethrown here, and success ends the lambda with Unit.
            if (label == 1) {
                `$result`.getOrThrow()
                return Unit
            }
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        // Reads the holder's current elevation to infer its present shape; this local shape
        // shadows the constructor's target shape.
        val currentElevation = (holder.elevationState.value as ElevationDp).value
        val shape: ElevationShape? = when {
            ElevationDp.isEqual(
                currentElevation,
                8.0f
            ) -> RoundedShape(OffsetUtils.origin)

            ElevationDp.isEqual(
                currentElevation,
                4.0f
            ) -> RectangularShape()

            ElevationDp.isEqual(
                currentElevation,
                4.0f
            ) -> BeveledShape()

            else -> null
        }

        // Set before the call so that if the call suspends, the later resume takes the label 1
        // branch instead of starting over.
        label = 1

        // A target shape of a known kind uses the enter spec. Without a target, the inferred shape
        // picks an exit spec: a current elevation of 8.0 gives RoundedShape and exitSpec, while
        // 4.0 gives RectangularShape and altExitSpec. No spec at all leads to a snap.
        val animationSpec = if (this.shape != null) {
            when (this.shape) {
                is RoundedShape, is RectangularShape, is BeveledShape -> ElevationSpecs.enterSpec
                else -> null
            }
        } else {
            when (shape) {
                is RoundedShape -> {
                    ElevationSpecs.exitSpec
                }
                is RectangularShape -> {
                    ElevationSpecs.altExitSpec
                }
                is BeveledShape -> {
                    ElevationSpecs.exitSpec
                }
                else -> null
            }
        }

        val outcome = if (animationSpec != null) {
            ElevationAnimator.animateTo(holder, ElevationDp(targetElevation), animationSpec, this)
        } else {
            holder.snapTo(ElevationDp(targetElevation), this)
        }
        // Passes suspension up to the caller so that the result arrives later through
        // invokeSuspend with label 1.
        if (outcome === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }
}
