/*
 * Holds dictionary family code strings as compile-time constants; the private constructor blocks
 * instances.
 */
package unnamed

/**
 * 字典家族表-code
 */
class DictFamilyConstant private constructor() {
    companion object {
        /**
         * 支持的充电类型
         */
        const val SITE_CHARGE_TYPE = "site_charge_type"

        /**
         * 站点服务多选
         */
        const val SITE_TAG_SERVICE_MULTI = "siteTag_service_multi"
    }
}
