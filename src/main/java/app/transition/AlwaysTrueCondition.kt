package app.transition

class AlwaysTrueCondition : z5.d_2<Boolean>() {
    /**
     * Ignores both data and resolver, so the condition holds for every input.
     */
    override fun a(data: c6.p_2, resolver: Q5.d_2): Boolean = true
}
