package app.network

import retrofit2.Converter

/**
 * The converter factory of the geo-IP client. Its calls read the raw body, so it converts nothing
 * itself and Retrofit's own converters apply.
 */
class RequestInterceptor : Converter.Factory()
