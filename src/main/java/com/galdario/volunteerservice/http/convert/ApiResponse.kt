package com.galdario.volunteerservice.http.convert

/** The reply envelope, read first to check the code. */
class ApiResponse(val code: String, val message: String?)
