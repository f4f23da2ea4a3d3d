package agesignals

/**
 * What was learned from age signals, kept by AgeSignalsHelper.saveResult. Only the status is known
 * when no full result was returned.
 */
data class AgeSignalsData(
    val status: String,
    val ageLower: Int? = null,
    val ageUpper: Int? = null,
    val ageRangeSource: Int? = null,
    val installId: String? = null,
    val significantChangeStatus: Int? = null,
    // epoch milliseconds
    val significantChangeApprovalDate: Long? = null
)
