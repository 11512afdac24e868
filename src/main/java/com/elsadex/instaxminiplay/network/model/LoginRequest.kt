package com.elsadex.instaxminiplay.network.model

/** Body of the login request. */
data class LoginRequest(val userName: String, val password: String)
