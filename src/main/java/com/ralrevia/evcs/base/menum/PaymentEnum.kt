/*
 * Constant names match OrderTypeEnum, so valueOf(name) maps between them.
 */
package com.ralrevia.evcs.base.menum

/**
 * 企业充电的支付方：个人支付 / 企业支付
 */
enum class PaymentEnum {
    CUSTOMER, ENTERPRISE
}
