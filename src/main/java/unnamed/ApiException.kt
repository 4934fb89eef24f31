/*
 * Carries the server's result code and message as a runtime exception.
 */
package unnamed

/**
 * 接口返回的业务错误：result 为错误码，message 为服务端提示
 */
class ApiException(val result: String?, override val message: String?) : RuntimeException(message)

typealias ResponseException = ApiException
