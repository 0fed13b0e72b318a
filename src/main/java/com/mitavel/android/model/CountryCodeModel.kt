package com.mitavel.android.model

/**
 * Country names with their ISO 3166 alpha-2 codes, built by ProfileViewModel.getCountry() from the
 * Countries list. cca2 holds the entries; an entry's cca2 is null when its name matches no ISO
 * country.
 */
data class CountryCodeModel(val cca2: List<CountryCode>?)

data class CountryCode(val name: String?, val cca2: String?)
