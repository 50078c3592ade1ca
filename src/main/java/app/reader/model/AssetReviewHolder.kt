/*
 * Pairs an AssetTypeForReview with a folioId string, both read-only after construction.
 */
package app.reader.model

import com.rentalio.commons.renderClient.bus.AssetTypeForReview

class AssetReviewHolder(val assetType: AssetTypeForReview, val folioId: String)
