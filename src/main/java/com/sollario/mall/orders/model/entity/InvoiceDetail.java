/*
 * Extends Invoice with four more values: a status code, a URL, a sequence string and a creation
 * time held as a long. Each has plain accessors and no validation.
 */
package com.sollario.mall.orders.model.entity;

public class InvoiceDetail extends Invoice{


    /**
     * Unset, this reads 0; the class defines no constants for its codes.
     */
    private int invoiceStatus;
    private String url;
    private String invoiceSeq;
    private long createdAt;

    public int getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInvoiceSeq() {
        return invoiceSeq;
    }

    public void setInvoiceSeq(String invoiceSeq) {
        this.invoiceSeq = invoiceSeq;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }


}
