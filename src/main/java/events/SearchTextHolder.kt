package events

/**
 * The text searched for.
 */
class SearchTextHolder(val searchText: String)
