/*
 * Pairs a direct and an indirect source body, either possibly null, for printing.
 */
package app.outcome

class OutcomeSources(@JvmField var directBody: OutcomeSourceBody?, @JvmField var indirectBody: OutcomeSourceBody?) {

    override fun toString(): String {
        return "OSOutcomeSource{" +
                "directBody=" + directBody +
                ", indirectBody=" + indirectBody +
                '}'
    }
}
