package com.ixnerex.whitelabel.tripmode.navigation

/**
 * https://searchbox?url=<page>: the search box page.
 */
class TripModeSearchBoxNavResolver : TripModeLinkResolver("searchbox")
