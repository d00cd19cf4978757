/*
 * Resource ids for the brand's sign-in logo and app name.
 */
package com.ixnerex.whitelabel.commons.domain

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class BrandConfig(@DrawableRes val authLogoResId: Int, @StringRes val appNameResID: Int)
