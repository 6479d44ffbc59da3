package com.snappy.core.database.entitiy

/** A favourite NFT asset, kept as its JSON. */
class NFTFavouriteEntity(val id: Int) {
    var assetJson: String? = null
}
