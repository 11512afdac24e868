package com.elsadex.instaxminiplay.network.model

/** The uid of one sound cheki. */
data class UidModel(val uid: String)
