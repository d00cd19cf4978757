package com.ixnerex.whitelabel.tripmode.navigation

/**
 * https://reels?url=<page>: the reels page.
 */
class TripModeReelsResolver : TripModeLinkResolver("reels")
