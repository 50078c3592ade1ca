/*
 * AnalyticsManager maps each constant's own name to the list name its records are stored under.
 */
package com.rentalio.Analytics;

/**
 * The names of the reading events the reader reports to its analytics (AnalyticsManager.TrackEvent)
 * and KitabooAnalytics counts: a book opened, time spent on a page, a highlight and an important
 * highlight created.
 */
public enum EventName {
    BOOKOPEN,
    TIMESPENTON_PAGE,
    HIGHLIGHT_CREATED,
    IMP_HIGHLIGHT_CREATED
}
