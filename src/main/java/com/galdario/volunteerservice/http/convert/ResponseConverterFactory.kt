/*
 * Makes Retrofit parse every response body with one shared Gson instance, through
 * GsonResponseBodyConverter, typed by the API method's declared return type and whatever its
 * annotations.
 */
package com.galdario.volunteerservice.http.convert

import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/** Hands every reply to GsonResponseBodyConverter. */
class ResponseConverterFactory : Converter.Factory() {
    private val gson = Gson()

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
        GsonResponseBodyConverter<Any>(gson, type)
}
