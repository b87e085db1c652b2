package com.selvaria.apotheke.utils

import com.selvaria.apotheke.core.util.normalizePznOrNull

/**
 * The PZN padded to 8 digits with leading zeros, as the legacy code stores it; input that is no
 * PZN of 1 to 8 digits comes back trimmed.
 */
fun normalizePzn8(pzn: String): String = pzn.normalizePznOrNull() ?: pzn.trim()
