package com.elsadex.instaxminiplay.network.model

/** Body of the push-token registration: the country, the push system and the device's handle. */
data class PushRegisterRequest(val country: String, val type: String, val handle: String)
