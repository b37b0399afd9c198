/*
 * Turns change descriptions into one composite z0.p_2 through three passes, each collecting one
 * group of child transitions and adding it with Z4.i_2.a. buildTransition and buildAnimator walk
 * their sealed inputs recursively, making a nested z0.p_2 for composite cases and a leaf for each
 * concrete case, with every value read through the given resolver. context is used only for
 * display metrics when a side-based leaf has a distance.
 */
package app.transition

import android.content.Context

class TransitionBuilder(
    val context: Context,
    val idResolver: F5.e_2,
) {
    fun buildTransitions(
        fromChanges: m7.d_2<z5.c_2>?,
        toChanges: m7.d_2<z5.c_2>?,
        fromResolver: Q5.d_2,
        toResolver: Q5.d_2,
    ): z0.p_2 {
        val set = z0.p_2()
        set.M(0)

        // Outgoing pass: takes each item's u() with mode 2 and the from resolver; an item lacking
        // an id or that value is skipped.
        if (fromChanges != null) {
            val transitions = ArrayList<z0.k_2>()
            for (it in fromChanges) {
                val id = it.a.c().id
                val visibility = it.a.c().u()
                if (id != null && visibility != null) {
                    val transition = buildAnimator(visibility, 2, fromResolver)
                    // Each child is pointed at the id as mapped by idResolver.p.
                    transition.c(idResolver.p(id))
                    transitions.add(transition)
                }
            }
            Z4.i_2.a(set, transitions)
        }

        // This pass runs only when both lists exist, yet it iterates only fromChanges, reading v()
        // through buildTransition.
        if (fromChanges != null && toChanges != null) {
            val transitions = ArrayList<z0.k_2>()
            for (it in fromChanges) {
                val id = it.a.c().id
                val visibility = it.a.c().v()
                if (id != null && visibility != null) {
                    val transition = buildTransition(visibility, fromResolver)
                    transition.c(idResolver.p(id))
                    transitions.add(transition)
                }
            }
            Z4.i_2.a(set, transitions)
        }

        // Incoming pass mirrors the first with q(), mode 1 and the to resolver.
        if (toChanges != null) {
            val transitions = ArrayList<z0.k_2>()
            for (it in toChanges) {
                val id = it.a.c().id
                val visibility = it.a.c().q()
                if (id != null && visibility != null) {
                    val transition = buildAnimator(visibility, 1, toResolver)
                    transition.c(idResolver.p(id))
                    transitions.add(transition)
                }
            }
            Z4.i_2.a(set, transitions)
        }

        return set
    }

    companion object {
        @JvmStatic
        fun buildTransition(
            transition: c6.l0_2,
            resolver: Q5.d_2,
        ): z0.k_2 {
            // The when is exhaustive over the sealed type, so a new subclass fails to compile
            // until it gets a branch here.
            return when (transition) {
                is c6.l0_2.c_2 -> {
                    val result = z0.p_2()
                    for (item in transition.c.b) {
                        // Nested items recurse, so groups of any depth become nested sets.
                        result.K(buildTransition(item, resolver))
                    }
                    result
                }
                is c6.l0_2.a_2 -> {
                    val result = z0.b_2()
                    result.e = transition.c.a_6.a(resolver).toLong()
                    result.d = transition.c.c.a(resolver).toLong()
                    result.f = U4.e_2.b(transition.c.b.a(resolver))
                    result
                }
            }
        }
    }

    fun buildAnimator(
        visibility: c6.V_2,
        mode: Int,
        resolver: Q5.d_2,
    ): z0.k_2 {
        return when (visibility) {
            is c6.V_2.d_2 -> {
                val result = z0.p_2()
                for (item in visibility.c.b) {
                    val it = buildAnimator(item, mode, resolver)
                    // Before each child is added, L receives the larger of result.e and that
                    // child's d + e; with result.e at 0 and a child with d = 100 and e = 200, L
                    // gets 300.
                    result.L(maxOf(result.e, it.d + it.e))
                    result.K(it)
                }
                result
            }
            is c6.V_2.b_2 -> {
                Z4.e_2(visibility.c.a_6.a(resolver).toFloat())
                    .apply {
                        Q(mode)
                        e = visibility.c.b_5.a(resolver).toLong()
                        d = visibility.c.d.a(resolver).toLong()
                        f = U4.e_2.b(visibility.c.c.a(resolver))
                    }
            }
            is c6.V_2.c_2 -> {
                Z4.g_2(
                    visibility.c.e.a(resolver).toFloat(),
                    visibility.c.c.a(resolver).toFloat(),
                    visibility.c.d.a(resolver).toFloat(),
                )
                    .apply {
                        Q(mode)
                        e = visibility.c.a_6.a(resolver).toLong()
                        d = visibility.c.f.a(resolver).toLong()
                        f = U4.e_2.b(visibility.c.b.a(resolver))
                    }
            }
            is c6.V_2.e_2 -> {
                Z4.h_2(
                    visibility.c.a_6?.let { b5.b_2.Y(it, context.resources.displayMetrics, resolver) } ?: (-1),
                    when (visibility.c.c.a(resolver)) {
                        // These side codes equal the LEFT, TOP, RIGHT and BOTTOM constants of
                        // android.view.Gravity.
                        c6.a3_2.d_2.LEFT -> 3
                        c6.a3_2.d_2.TOP -> 48
                        c6.a3_2.d_2.RIGHT -> 5
                        c6.a3_2.d_2.BOTTOM -> 80
                    }
                )
                    .apply {
                        Q(mode)
                        e = visibility.c.b_5.a(resolver).toLong()
                        d = visibility.c.e.a(resolver).toLong()
                        f = U4.e_2.b(visibility.c.d.a(resolver))
                    }
            }
        }
    }
}
