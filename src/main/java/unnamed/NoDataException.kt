package unnamed

/**
 * 请求成功但没有数据
 */
class NoDataException : RuntimeException()

typealias EmptyResultException = NoDataException
