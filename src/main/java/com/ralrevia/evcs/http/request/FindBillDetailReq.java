/*
 * Paging request whose pageNo can be changed through setPageNo, while pageSize, having no setter,
 * keeps the value the constructor gave it.
 */
package com.ralrevia.evcs.http.request;

public class FindBillDetailReq {

    private int pageNo;
    private int pageSize;

    public FindBillDetailReq(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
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
}
