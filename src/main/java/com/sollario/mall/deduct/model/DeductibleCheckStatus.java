/*
 * Names three integer status codes, each constant holding the number in its own name.
 */
package com.sollario.mall.deduct.model;

public class DeductibleCheckStatus {

    public static final int STATUS_500039 = 500039;
    public static final int STATUS_500040 = 500040;
    public static final int STATUS_6811212 = 6811212;
}
