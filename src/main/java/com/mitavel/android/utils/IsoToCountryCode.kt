/*
 * A fixed in-memory table answers each lookup; nothing is computed or loaded at run time.
 */
package com.mitavel.android.utils

/**
 * Maps an upper-case ISO 3166 alpha-2 country code to its international dialling prefix,
 * e.g. "DE" -> "+49". Unknown codes give null.
 */
object IsoToCountryCode {

    /**
     * Several codes share a prefix; for example, "US" and "CA" both map to "+1", so a prefix
     * cannot be turned back into one country. Countries not listed here, such as "AD", give null.
     */
    private val dialCodes = mapOf(
        "AE" to "+971", "AR" to "+54", "AT" to "+43", "AU" to "+61", "BD" to "+880",
        "BE" to "+32", "BG" to "+359", "BR" to "+55", "CA" to "+1", "CH" to "+41",
        "CL" to "+56", "CN" to "+86", "CO" to "+57", "CY" to "+357", "CZ" to "+420",
        "DE" to "+49", "DK" to "+45", "EE" to "+372", "EG" to "+20", "ES" to "+34",
        "FI" to "+358", "FR" to "+33", "GB" to "+44", "GR" to "+30", "HK" to "+852",
        "HR" to "+385", "HU" to "+36", "ID" to "+62", "IE" to "+353", "IL" to "+972",
        "IN" to "+91", "IS" to "+354", "IT" to "+39", "JP" to "+81", "KE" to "+254",
        "KR" to "+82", "LT" to "+370", "LU" to "+352", "LV" to "+371", "MA" to "+212",
        "MT" to "+356", "MX" to "+52", "MY" to "+60", "NG" to "+234", "NL" to "+31",
        "NO" to "+47", "NZ" to "+64", "PE" to "+51", "PH" to "+63", "PK" to "+92",
        "PL" to "+48", "PT" to "+351", "QA" to "+974", "RO" to "+40", "RS" to "+381",
        "RU" to "+7", "SA" to "+966", "SE" to "+46", "SG" to "+65", "SI" to "+386",
        "SK" to "+421", "TH" to "+66", "TR" to "+90", "TW" to "+886", "UA" to "+380",
        "US" to "+1", "VN" to "+84", "ZA" to "+27"
    )

    /**
     * The key must match exactly, so "de" or " DE" gives null; the code has to be upper-case and
     * trimmed before the call.
     */
    fun getPhone(iso: String): String? = dialCodes[iso]
}
