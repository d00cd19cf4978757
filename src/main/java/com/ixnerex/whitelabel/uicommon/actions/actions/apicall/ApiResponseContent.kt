package com.ixnerex.whitelabel.uicommon.actions.actions.apicall

/**
 * An API call's response, parsed for the screen that handles it.
 */
interface ApiResponseContent
