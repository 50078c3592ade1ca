package app.reader.model

/**
 * Posted by ReaderEventBridge; it carries no data.
 */
class SaveStateAction
