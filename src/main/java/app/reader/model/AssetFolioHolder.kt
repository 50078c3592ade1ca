/*
 * Pairs an AssetType with a folioId string, both read-only after construction.
 */
package app.reader.model

import com.rentalio.commons.renderClient.bus.AssetType

class AssetFolioHolder(val assetType: AssetType, val folioId: String)
