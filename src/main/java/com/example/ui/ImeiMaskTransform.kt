package com.example.ui

import kotlin.text.MatchResult

// Keeps the matched prefix and shows only the last four characters of the value
internal object ImeiMaskTransform : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val prefix = match.groupValues[1]
        val imeiValue = match.groupValues[2].trim()
        // Values of four characters or fewer are shown whole after the stars, so "1234" becomes
        // "****1234".
        val masked = if (imeiValue.length > 4) {
            "****" + imeiValue.takeLast(4)
        } else {
            "****$imeiValue"
        }
        return "$prefix$masked"
    }
}
