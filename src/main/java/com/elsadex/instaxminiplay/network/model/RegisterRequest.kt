package com.elsadex.instaxminiplay.network.model

/** Body of the user registration request. */
data class RegisterRequest(val userName: String, val password: String, val country: String)
