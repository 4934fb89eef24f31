/*
 * Unchecked exception with an optional message, also usable under the alias EmptyResultException.
 */
package unnamed

/**
 * 请求成功但没有数据
 */
class NoDataException(message: String? = null) : RuntimeException(message)

typealias EmptyResultException = NoDataException
