/*
 * Holds the string key that names an A/B test feature, as a compile-time constant.
 */
package com.ixnerex.whitelabel.commons.constants

object AbTestFeaturesNames {

    const val FEATURE_SHIFU_ACCESS_BENEFITS = "SHIFU_ACCESS_BENEFITS"

}
