package app.reader.model

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface

/**
 * Asks the reader to open the given book.
 */
class OpenBookAction(val book: ClientBookInfoInterface?)
