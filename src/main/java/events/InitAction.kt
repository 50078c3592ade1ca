package events

/**
 * Posted by ReaderEventBridge; it carries no data.
 */
class InitAction
