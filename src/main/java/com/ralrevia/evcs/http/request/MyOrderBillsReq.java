/*
 * Body for ChargingApi.getMyOrderList: a nullable Integer status, a page number and size, and an
 * OrderTypeEnum; only pageNo and orderType have setters, so one instance can be re-sent for later
 * pages or another order type while status and pageSize stay as constructed.
 */
package com.ralrevia.evcs.http.request;

import com.ralrevia.evcs.base.menum.OrderTypeEnum;

public class MyOrderBillsReq {

    private Integer status;
    private int pageNo;
    private int pageSize;
    private OrderTypeEnum orderType;

    public MyOrderBillsReq(Integer status, int pageNo, int pageSize, OrderTypeEnum orderType) {
        this.status = status;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.orderType = orderType;
    }

    public Integer getStatus() {
        return status;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public OrderTypeEnum getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderTypeEnum orderType) {
        this.orderType = orderType;
    }
}
